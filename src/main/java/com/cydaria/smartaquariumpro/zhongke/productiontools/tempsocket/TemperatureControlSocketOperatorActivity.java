/*
 * Shows and edits the state of one cloud-connected temperature socket through data points (dps)
 * keyed by numeric strings. onCreate looks up the device by the id passed to start and renders its
 * cached dps with handleDps. It then wires each switch and seek bar to send one or more dps with
 * publishDp or publishDps. Device reports come back through mDevListener, which runs the same
 * handleDps path with applyingDeviceDps set so that switch changes made by the code are not sent
 * back. Alarm limits travel in hundredths of a degree and calibration in tenths, and the seek bars
 * map these onto 0-100 progress.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.BingoDoubleSeekBar;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.BingoSingleSeekBar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class TemperatureControlSocketOperatorActivity extends AppCompatActivity {

    public static final String PARAMS_DEV_ID = "devId";

    /**
     * Passes the device id as the only extra. onCreate reads that device's cached dps at once, so
     * the id must name a device the SDK's data instance already holds.
     */
    public static void start(Context context, String devId) {
        Intent intent = new Intent(context, TemperatureControlSocketOperatorActivity.class);
        intent.putExtra(PARAMS_DEV_ID, devId);
        context.startActivity(intent);
    }

    /**
     * Both come from the same devId. The bean supplies the cached dps shown at startup, while the
     * device instance receives listener callbacks and carries every publish.
     */
    private DeviceBean curDeviceBean;
    private ITuyaDevice curTuyaDevice;

    private TextView mViewCurTemperature;
    private TextView mViewTempUnitConvert;
    private TextView mViewCurFault;
    private BingoDoubleSeekBar mViewAlarmTempRange;
    private BingoSingleSeekBar mViewTempCalibration;
    private SwitchCompat mViewSwitch;
    private SwitchCompat mViewLowerAlarmTempSwitch;
    private SwitchCompat mViewUpperAlarmTempSwitch;
    private SwitchCompat mViewLowerAlarmPowerSwitch;
    private SwitchCompat mViewUpperAlarmPowerSwitch;
    private View mViewSheShiTemp;
    private View mViewHuaShiTemp;

    /**
     * Last values reported by the device, kept so the current-temperature line can be rebuilt
     * whenever any one of them changes.
     */
    private String curTempUnit = "c";
    private int curTemp = 25;
    private int curCalibrationTemp = 0;
    /**
     * True only while mDevListener applies a device report. The switch listeners check it so that
     * a report-driven setChecked is not published back as a user change.
     */
    private boolean applyingDeviceDps = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_temperature_control_socket_operator);

        mViewCurTemperature = findViewById(R.id.view_cur_temp);
        mViewTempUnitConvert = findViewById(R.id.view_temp_unit);
        mViewSwitch = findViewById(R.id.view_switch);
        mViewAlarmTempRange = findViewById(R.id.view_alarm_temperature);
        mViewLowerAlarmTempSwitch = findViewById(R.id.view_lower_alarm_switch);
        mViewLowerAlarmPowerSwitch = findViewById(R.id.view_lower_alarm_power);
        mViewUpperAlarmTempSwitch = findViewById(R.id.view_upper_alarm_switch);
        mViewUpperAlarmPowerSwitch = findViewById(R.id.view_upper_alarm_power);
        mViewSheShiTemp = findViewById(R.id.view_temp_unit_sheshi);
        mViewHuaShiTemp = findViewById(R.id.view_temp_unit_huashi);
        mViewTempCalibration = findViewById(R.id.view_temp_calibration);
        mViewCurFault = findViewById(R.id.view_cur_fault);

        String devId = getIntent().getStringExtra(PARAMS_DEV_ID);
        curDeviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        curTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        curTuyaDevice.registerDevListener(mDevListener);

        // The initial render happens before any change listener is attached, so it cannot trigger
        // a publish even though applyingDeviceDps is false here.
        handleDps(curDeviceBean.getDps());

        mViewSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!applyingDeviceDps) publishDp(Constants.DP_SWITCH_ALL, b);
        });
        // Label text for the two thumbs: percent 0.3 gives (int) 30 + -20 = 10, matching the
        // 100-degree span from -20 to 80 used when sending.
        mViewAlarmTempRange.setFormatter((info, isStart) -> {
            if (isStart) {
                float percent = (info.startPercent);
                String val = String.valueOf(((int) (100 * percent)) + Constants.MIN_TEMPERATURE);
                return val;
            } else {
                float percent = (info.endPercent);
                String val = String.valueOf(((int) (100 * percent)) + Constants.MIN_TEMPERATURE);
                return val;
            }

        });
        mViewAlarmTempRange.setOnBingoSeekBarChangeListener(new BingoDoubleSeekBar.OnBingoDoubleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(BingoDoubleSeekBar sb, BingoDoubleSeekBar.ProgressInfo progressInfo, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(BingoDoubleSeekBar sb) {

            }

            @Override
            public void onStopTrackingTouch(BingoDoubleSeekBar sb) {
                // Converts progress to hundredths of a degree. Start progress 30 gives 100 * 0.3 +
                // -20 = 10, sent as 1000; end progress 80 gives 60, sent as 6000. Both limits go
                // out in one request.
                float start = sb.getStartProgress() / 100f;
                float end = sb.getEndProgress() / 100f;
                int range = Constants.MAX_TEMPERATURE - Constants.MIN_TEMPERATURE;
                int realStart = (int) ((range * start + Constants.MIN_TEMPERATURE) * 100);
                int realEnd = (int) ((range * end + Constants.MIN_TEMPERATURE) * 100);

                Map<String, Object> dps = new HashMap<>();
                dps.put(Constants.DP_LOWER_ALARM_TEMP, realStart);
                dps.put(Constants.DP_UPPER_ALARM_TEMP, realEnd);

                publishDps(dps);
            }
        });
        // Each alarm switch sends its own dp: 105 and 106 for the lower limit, 107 and 108 for the
        // upper limit.
        mViewLowerAlarmTempSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!applyingDeviceDps) publishDp(Constants.DP_LOWER_ALARM_SWITCH, b);
        });
        mViewLowerAlarmPowerSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!applyingDeviceDps) publishDp(Constants.DP_LOWER_ALARM_POWER, b);
        });
        mViewUpperAlarmTempSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!applyingDeviceDps) publishDp(Constants.DP_UPPER_ALARM_SWITCH, b);
        });
        mViewUpperAlarmPowerSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!applyingDeviceDps) publishDp(Constants.DP_UPPER_ALARM_POWER, b);
        });
        // These send the unit but do not change curTempUnit. The unit label updates only when the
        // device reports dp 5 back through handleDps.
        mViewSheShiTemp.setOnClickListener(view -> publishDp(Constants.DP_TEMP_UNIT_CONVERT, "c"));
        mViewHuaShiTemp.setOnClickListener(view -> publishDp(Constants.DP_TEMP_UNIT_CONVERT, "f"));
        // The label maps percent onto -3..3 and rounds to one decimal with HALF_DOWN, so percent
        // 0.75 shows 1.5.
        mViewTempCalibration.setFormatter(info -> {
            float calcValue = (6 * info.percent) - 3;
            BigDecimal bigDecimal = new BigDecimal(calcValue).setScale(1, RoundingMode.HALF_DOWN);
            float fValue = bigDecimal.floatValue();
            Log.d("calibration-temp", calcValue + " : " + fValue);
            return String.valueOf(fValue);
        });
        mViewTempCalibration.setOnBingoSeekBarChangeListener(new BingoSingleSeekBar.OnBingoSingleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(BingoSingleSeekBar sb, BingoSingleSeekBar.ProgressInfo progressInfo, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(BingoSingleSeekBar sb) {

            }

            @Override
            public void onStopTrackingTouch(BingoSingleSeekBar sb) {
                // Progress 75 gives 6 * 0.75 - 3 = 1.5 degrees, which is sent as 15. The value is
                // rounded to the nearest tenth.
                float p = sb.getProgress();
                int range = Constants.MAX_CALIBRATION - Constants.MIN_CALIBRATION;
                float realPercent = (p / 100);
                float calcValue = ((range) * realPercent + Constants.MIN_CALIBRATION);
                // the device expects tenths of a degree
                calcValue *= 10;
                // Math.round gives the nearest whole number of tenths, so the dp value is always
                // an integer.
                int value = Math.round(calcValue);

                publishDp(Constants.DP_TEMP_CORRECTION, value);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors from unregistering or destroying the device instance are discarded so that
        // teardown of the activity is not interrupted.
        try {
            curTuyaDevice.unRegisterDevListener();
            curTuyaDevice.onDestroy();
        } catch (Exception e) {

        }
    }

    /**
     * Only dp updates are handled. The second argument is the JSON text of the changed dps; it is
     * parsed into a map and goes through handleDps just like the cached dps at startup.
     */
    private final IDevListener mDevListener = new IDevListener() {
        @Override
        public void onDpUpdate(String s, String s1) {
            JSONObject jsonObject = JSON.parseObject(s1);
            applyingDeviceDps = true;
            // The finally block clears the flag even if a cast in handleDps throws, so later user
            // changes are still published.
            try {
                handleDps(jsonObject);
            } finally {
                applyingDeviceDps = false;
            }
        }

        @Override
        public void onRemoved(String s) {

        }

        @Override
        public void onStatusChanged(String s, boolean b) {

        }

        @Override
        public void onNetworkStatusChanged(String s, boolean b) {

        }

        @Override
        public void onDevInfoUpdate(String s) {

        }
    };

    /**
     * Data point ids are stored as strings because they serve as keys of the dps maps and of the
     * JSON sent to the device. MIN/MAX_TEMPERATURE span 100 degrees, so one percent of the alarm
     * slider equals one degree.
     */
    public static class Constants {

        //常数
        public static final int MAX_TEMPERATURE = 80;
        public static final int MIN_TEMPERATURE = -20;
        public static final int MAX_CALIBRATION = 3;
        public static final int MIN_CALIBRATION = -3;

        // COMMON
        public static final String DP_SWITCH_ALL = String.valueOf(1);
        public static final String DP_TEMP_UNIT_CONVERT = String.valueOf(5);
        public static final String DP_CURRENT_TEMP = String.valueOf(6);
        public static final String DP_UPPER_ALARM_TEMP = String.valueOf(9);
        public static final String DP_LOWER_ALARM_TEMP = String.valueOf(12);
        public static final String DP_TEMP_CORRECTION = String.valueOf(18);
        public static final String DP_TEMP_ALARM_TYPE = String.valueOf(101);
        public static final String DP_LOWER_ALARM_SWITCH = String.valueOf(105);
        public static final String DP_LOWER_ALARM_POWER = String.valueOf(106);
        public static final String DP_UPPER_ALARM_SWITCH = String.valueOf(107);
        public static final String DP_UPPER_ALARM_POWER = String.valueOf(108);
        public static final String DP_FAULT_TYPE = String.valueOf(111);


    }

    private void setCurTemp(int value) {
        curTemp = value;
        updateCurTempView();
    }

    private void setCurTempUnit(String unit) {
        curTempUnit = unit;
        updateCurTempUnitView();
        updateCurTempView();
    }

    /**
     * Calibration changes both the slider position and the displayed temperature, because that
     * temperature is the raw reading plus the offset.
     */
    private void setCurCalibrationTemp(int temp) {
        curCalibrationTemp = temp;
        updateCalibrationView();
        updateCurTempView();
    }

    private void updateCurTempView() {
        // Adds the calibration to the raw reading and divides by ten. A reading of 250 with
        // calibration 15 shows 26.5℃, and c2f gives 79.7℉.
        float temp = (curTemp + curCalibrationTemp) / 10f;
        float fTemp = c2f(temp);
        mViewCurTemperature.setText(MessageFormat.format("当前温度： {0}℃, {1}℉", temp, fTemp));
    }

    private void updateCurTempUnitView() {
        mViewTempUnitConvert.setText(MessageFormat.format("当前温标 ：{0}", curTempUnit));
    }

    private void updateCalibrationView() {
        // calibration is stored in tenths of a degree
        int range = (Constants.MAX_CALIBRATION - Constants.MIN_CALIBRATION) * 10;
        // Shifts the offset so that -3 degrees maps to 0. With range 60, a value of 15 gives (15 +
        // 30) / 60 * 100 = 75, -30 gives 0 and 30 gives 100.
        int value = (int) (((curCalibrationTemp + -Constants.MIN_CALIBRATION * 10) / (range * 1f)) * 100);
        mViewTempCalibration.setProgress(value);
    }

    /**
     * Applies only the keys present, so a partial report leaves the other views unchanged. Each
     * value is cast to the type its dp carries (Boolean, Integer or String), and a value of
     * another type makes the cast throw.
     */
    private void handleDps(Map<String, Object> dps) {
        if (dps.containsKey(Constants.DP_SWITCH_ALL)) {
            Object val = dps.get(Constants.DP_SWITCH_ALL);
            mViewSwitch.setChecked((Boolean) val);
        }
        if (dps.containsKey(Constants.DP_CURRENT_TEMP)) {
            Integer temp = (Integer) dps.get(Constants.DP_CURRENT_TEMP);
            setCurTemp(temp);
        }
        if (dps.containsKey(Constants.DP_TEMP_UNIT_CONVERT)) {
            String unitVal = (String) dps.get(Constants.DP_TEMP_UNIT_CONVERT);
            setCurTempUnit(unitVal);
        }
        if (dps.containsKey(Constants.DP_LOWER_ALARM_SWITCH)) {
            Object obj = dps.get(Constants.DP_LOWER_ALARM_SWITCH);
            Boolean val = (Boolean) obj;
            mViewLowerAlarmTempSwitch.setChecked(val);
        }
        if (dps.containsKey(Constants.DP_LOWER_ALARM_POWER)) {
            Object obj = dps.get(Constants.DP_LOWER_ALARM_POWER);
            Boolean val = (Boolean) obj;
            mViewLowerAlarmPowerSwitch.setChecked(val);
        }
        if (dps.containsKey(Constants.DP_UPPER_ALARM_SWITCH)) {
            Object obj = dps.get(Constants.DP_UPPER_ALARM_SWITCH);
            Boolean val = (Boolean) obj;
            mViewUpperAlarmTempSwitch.setChecked(val);
        }
        if (dps.containsKey(Constants.DP_UPPER_ALARM_POWER)) {
            Object obj = dps.get(Constants.DP_UPPER_ALARM_POWER);
            Boolean val = (Boolean) obj;
            mViewUpperAlarmPowerSwitch.setChecked(val);
        }
        if (dps.containsKey(Constants.DP_LOWER_ALARM_TEMP)) {
            Integer temp = (Integer) dps.get(Constants.DP_LOWER_ALARM_TEMP);
            // Reverses the send conversion: 1000 becomes 10.0, and (10 - -20) / 100 * 100 gives 30
            // percent.
            float realTemp = (temp / 100f);
            int range = Constants.MAX_TEMPERATURE - Constants.MIN_TEMPERATURE;
            int percent = (int) (((realTemp - Constants.MIN_TEMPERATURE) / range) * 100);
            mViewAlarmTempRange.setStartProgress(percent);

        }
        if (dps.containsKey(Constants.DP_UPPER_ALARM_TEMP)) {
            Integer temp = (Integer) dps.get(Constants.DP_UPPER_ALARM_TEMP);
            float realTemp = (temp / 100f);
            int range = Constants.MAX_TEMPERATURE - Constants.MIN_TEMPERATURE;
            int percent = (int) (((realTemp - Constants.MIN_TEMPERATURE) / range) * 100);
            mViewAlarmTempRange.setEndProgress(percent);
        }
        if (dps.containsKey(Constants.DP_TEMP_CORRECTION)) {
            Integer calibrationTemp = (Integer) dps.get(Constants.DP_TEMP_CORRECTION);
            setCurCalibrationTemp(calibrationTemp);
        }

        // The fault type is shown as the raw string the device reports.
        if (dps.containsKey(Constants.DP_FAULT_TYPE)) {
            String faultType = (String) dps.get(Constants.DP_FAULT_TYPE);
            mViewCurFault.setText("当前故障:" + faultType);
        }


    }

    /**
     * Wraps one dp in a single-entry map and serializes it, for example {"1":true}, so
     * single-value sends use the same JSON object form as multi-dp sends.
     */
    private void publishDp(String dp, Object obj, IResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put(dp, obj);
        String dps = JSON.toJSONString(params);
        curTuyaDevice.publishDps(dps, callback);
    }

    /**
     * Same conversion as the overload above, but the result is reported by a toast that shows the
     * JSON that was sent.
     */
    private void publishDp(String dp, Object obj) {

        Map<String, Object> params = new HashMap<>();
        params.put(dp, obj);
        String dps = JSON.toJSONString(params);

        curTuyaDevice.publishDps(dps, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                showToast("下发失败 : " + dps);
            }

            @Override
            public void onSuccess() {
                showToast("下发成功" + dps);
            }
        });


    }

    private void publishDps(Map<String, Object> dps, IResultCallback callback) {
        String dpsStr = JSON.toJSONString(dps);
        curTuyaDevice.publishDps(dpsStr, callback);
    }

    /**
     * Sends several dps in one JSON object. The alarm range uses it so that both limits change in
     * a single request, and the toast shows the whole object.
     */
    private void publishDps(Map<String, Object> dps) {
        String dpsStr = JSON.toJSONString(dps);

        curTuyaDevice.publishDps(dpsStr, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                showToast("下发失败 : " + dpsStr);
            }

            @Override
            public void onSuccess() {
                showToast("下发成功" + dpsStr);
            }
        });

    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Standard Celsius-to-Fahrenheit formula; 25 gives 77.
     */
    public static float c2f(float celsius) {
        return (float) (celsius * 1.8 + 32);
    }
}
