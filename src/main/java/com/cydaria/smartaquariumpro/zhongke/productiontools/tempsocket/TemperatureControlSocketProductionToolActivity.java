/*
 * Offers a menu screen of production tools for the temperature control socket. Each button in its
 * layout opens one tool screen through that screen's static start method, passing this activity as
 * the context. The activity keeps no state and does nothing beyond this routing.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cydaria.smartaquariumpro.R;

public class TemperatureControlSocketProductionToolActivity extends AppCompatActivity {

    /**
     * Needs no extras, because the menu does not depend on any particular device.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TemperatureControlSocketProductionToolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_temperature_control_socket_production_tool);

        // The lambda can pass this directly, because inside a lambda this is the activity. The
        // anonymous listeners below must use the qualified
        // TemperatureControlSocketProductionToolActivity.this, since their own this is the
        // listener.
        findViewById(R.id.view_reset_calibration_tool).setOnClickListener(view -> TemperatureControlSocketCalibrationRestActivity.start(this));
        findViewById(R.id.view_firmware_tool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemperatureControlSocketFirmwareCheckActivity.start(TemperatureControlSocketProductionToolActivity.this);
            }
        });
        findViewById(R.id.view_compensator_tool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemperatureControlSocketHardwareTempCompensatorActivity.start(TemperatureControlSocketProductionToolActivity.this);
            }
        });
        findViewById(R.id.view_ng_check_tool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemperatureControlSocketTemperatureJumpCheckActivity.start(TemperatureControlSocketProductionToolActivity.this);
            }
        });
        findViewById(R.id.view_rssi_tool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemperatureControlSocketRssiCheckActivity.start(TemperatureControlSocketProductionToolActivity.this);
            }
        });
        findViewById(R.id.view_robot_test_tool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemperatureControlSocketRobotFunTestActivity.start(TemperatureControlSocketProductionToolActivity.this);
            }
        });
        findViewById(R.id.view_user_test_tool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemperatureControlSocketUserFunTestActivity.start(TemperatureControlSocketProductionToolActivity.this);
            }
        });
        // Each listener is bound to one view id in the layout. If an id is missing from
        // production_activity_temperature_control_socket_production_tool, findViewById returns
        // null and setting the listener throws during onCreate.
        findViewById(R.id.view_reset_factory_tool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemperatureControlRestFactoryActivity.start(TemperatureControlSocketProductionToolActivity.this);

            }
        });


    }


}
