/*
 * Shows a menu screen whose four buttons each open one production or debug tool through that
 * tool's static start helper. The screen holds no state of its own.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.TemperatureControlSocketAppTempCompensatorActivity;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.TemperatureControlSocketProductionToolActivity;

public class ProductionToolActivity extends AppCompatActivity {

    /**
     * Opens this menu from any Context with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProductionToolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_tool);
        // Each button passes this activity as the Context, so the chosen tool opens on top of this
        // menu.
        findViewById(R.id.view_generic_production_tool).setOnClickListener(v -> {
            GenericProductionActivity.start(this);
        });
        findViewById(R.id.view_pair_production_tool).setOnClickListener(v -> {
            PairDeviceUpgradeActivity.start(this);
        });
        findViewById(R.id.view_tempsocket_production_tool).setOnClickListener(v -> {
            TemperatureControlSocketProductionToolActivity.start(this);
        });

        findViewById(R.id.view_tempsocket_debug_tool).setOnClickListener(v -> {
            TemperatureControlSocketAppTempCompensatorActivity.start(this);
        });
    }
}
