/*
 * Lets the user pick a tank temperature from 0 to 40 and hands it back to the caller as an
 * activity result. start() opens the screen with startActivityForResult and passes the current
 * value in ARGS_CUR_TEMP, and the matching cell is shown as selected. Tapping any cell returns
 * that cell's number under the same key with RESULT_OK and closes the screen.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydaria.smartaquariumpro.R;

public class TemperatureControlSocketTankTempActivity extends AppCompatActivity {
    public static final String ARGS_CUR_TEMP = "curTemp";
    public static final int REQUEST_CODE = 100;

    public static final int MIN_TEMP_VAL = 0;
    public static final int MAX_TEMP_VAL = 40;

    /**
     * The index equals the value: viewIds[t] is the cell for t. The 41 entries cover MIN_TEMP_VAL
     * to MAX_TEMP_VAL, so setCurTankTemp indexes the array directly, and any added or reordered
     * cell must keep that match.
     */
    private final int[] viewIds = {
            R.id.view_temp_0,
            R.id.view_temp_1,
            R.id.view_temp_2,
            R.id.view_temp_3,
            R.id.view_temp_4,
            R.id.view_temp_5,
            R.id.view_temp_6,
            R.id.view_temp_7,
            R.id.view_temp_8,
            R.id.view_temp_9,
            R.id.view_temp_10,
            R.id.view_temp_11,
            R.id.view_temp_12,
            R.id.view_temp_13,
            R.id.view_temp_14,
            R.id.view_temp_15,
            R.id.view_temp_16,
            R.id.view_temp_17,
            R.id.view_temp_18,
            R.id.view_temp_19,
            R.id.view_temp_20,
            R.id.view_temp_21,
            R.id.view_temp_22,
            R.id.view_temp_23,
            R.id.view_temp_24,
            R.id.view_temp_25,
            R.id.view_temp_26,
            R.id.view_temp_27,
            R.id.view_temp_28,
            R.id.view_temp_29,
            R.id.view_temp_30,
            R.id.view_temp_31,
            R.id.view_temp_32,
            R.id.view_temp_33,
            R.id.view_temp_34,
            R.id.view_temp_35,
            R.id.view_temp_36,
            R.id.view_temp_37,
            R.id.view_temp_38,
            R.id.view_temp_39,
            R.id.view_temp_40,
    };

    /**
     * Integer.MAX_VALUE also serves as the default when no extra was passed.
     */
    private int curTankTemp = Integer.MAX_VALUE;

    /**
     * The caller receives the choice in onActivityResult under REQUEST_CODE and reads
     * ARGS_CUR_TEMP from the result Intent.
     */
    public static void start(Activity activity, int curTemp) {
        Intent intent = new Intent(activity, TemperatureControlSocketTankTempActivity.class);
        intent.putExtra(ARGS_CUR_TEMP, curTemp);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_temperature_control_socket_tank_temp);
        for (int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(this::onViewTankTempItemClick);
        }
        // Without the extra, MAX_VALUE lies outside 0 to 40, so no cell is selected.
        int intExtra = getIntent().getIntExtra(ARGS_CUR_TEMP, Integer.MAX_VALUE);
        setCurTankTemp(intExtra);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The returned value is parsed from the tapped cell's text, so every cell's text must be a
     * plain integer or parseInt throws.
     */
    private void onViewTankTempItemClick(View v) {
        TextView viewItem = (TextView) v;
        String text = viewItem.getText().toString();
        int curTemp = Integer.parseInt(text);
        Intent intent = new Intent();
        intent.putExtra(ARGS_CUR_TEMP, curTemp);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Values outside the range are stored but select nothing. For a value in range, every cell is
     * cleared first so only one stays selected; for example, 26 selects viewIds[26].
     */
    private void setCurTankTemp(int curTemp) {
        curTankTemp = curTemp;
        if (curTemp < MIN_TEMP_VAL || curTemp > MAX_TEMP_VAL) {
            return;
        }
        for (int viewId : viewIds) {
            TextView viewItem = findViewById(viewId);
            viewItem.setSelected(false);
        }
        TextView viewItem = findViewById(viewIds[curTemp]);
        viewItem.setSelected(true);
    }
}
