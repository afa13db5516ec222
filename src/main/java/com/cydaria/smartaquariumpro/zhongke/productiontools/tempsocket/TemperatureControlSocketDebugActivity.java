/*
 * Debug screen for a single device, opened through start() with the device id in the "devId"
 * extra; onCreate uses that id to get a device handle and the cached device bean. A calibration
 * offset can come from the input field or from the text of any preset view; it is converted to
 * tenths and published as data point "102". The frequency field publishes a whole number as data
 * point "104". Incoming updates that carry "103" are shown as the current RSSI. Each publish
 * reports its result in toasts, and onDestroy releases the device handle.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.R;

import java.text.MessageFormat;
import java.util.HashMap;

public class TemperatureControlSocketDebugActivity extends AppCompatActivity {
    private static final String TAG = "TC-SocketDebug";

    private ITuyaDevice tuyaDevice;
    private DeviceBean deviceBean;

    private AppCompatEditText mViewCalibrationValue;
    private TextView mViewCalibrationPublish;
    /**
     * Preset views. Each id that resolves to a TextView publishes its own displayed text, so a
     * label that does not parse as a float gets the input prompt and nothing is sent.
     */
    private int[] viewIds = {
            R.id.view_0,
            R.id.view_10,
            R.id.view_add_1,
            R.id.view_add_2,
            R.id.view_add_3,
            R.id.view_add_4,
            R.id.view_add_5,
            R.id.view_add_6,
            R.id.view_add_7,
            R.id.view_add_8,
            R.id.view_add_9,
            R.id.view_add_10,
            R.id.view_add_11,
            R.id.view_add_12,
            R.id.view_add_13,
            R.id.view_add_14,
            R.id.view_add_15,
            R.id.view_sub_1,
            R.id.view_sub_2,
            R.id.view_sub_3,
            R.id.view_sub_4,
            R.id.view_sub_5,
            R.id.view_sub_6,
            R.id.view_sub_7,
            R.id.view_sub_8,
            R.id.view_sub_9,
            R.id.view_sub_10,
            R.id.view_sub_11,
            R.id.view_sub_12,
            R.id.view_sub_13,
            R.id.view_sub_14,
            R.id.view_sub_15,
    };

    private TextView mViewCurRssi;
    private EditText mViewRssiFreqValue;
    private View mViewSetRssiFreq;

    /**
     * onCreate reads the id back under the same "devId" key, so both places must use the same key.
     */
    public static void start(Context context, String devId) {
        Intent intent = new Intent(context, TemperatureControlSocketDebugActivity.class);
        intent.putExtra("devId", devId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_temperature_control_socket_debug);

        final String devId = getIntent().getStringExtra("devId");
        tuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);

        // The listener is registered on this activity's device handle. Only onDpUpdate acts: the
        // dps string is parsed as a JSON object and checked for key "103". Other callbacks are
        // ignored.
        tuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String dps) {
                JSONObject jsonObject = JSON.parseObject(dps);
                if (jsonObject.containsKey("103")) {
                    onDpRssiUpdate(jsonObject.getInteger("103"));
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
        });

        mViewCalibrationValue = ((AppCompatEditText) findViewById(R.id.view_calibration_value));
        mViewCalibrationPublish = ((TextView) findViewById(R.id.view_calibration_publish));
        mViewCalibrationPublish.setOnClickListener((v) -> {
            publishCalibrationValue(mViewCalibrationValue.getEditableText().toString());
        });

        // An id that is missing from the layout, or that is not a TextView, is skipped without
        // error.
        for (int id : viewIds) {
            View view = findViewById(id);
            if (view instanceof TextView) {
                view.setOnClickListener((v) -> {
                    publishCalibrationValue(((TextView) v).getText().toString());
                });
            }
        }


        mViewCurRssi = (TextView) findViewById(R.id.view_cur_rssi);
        mViewRssiFreqValue = (EditText) findViewById(R.id.view_rssi_freq);
        mViewSetRssiFreq = findViewById(R.id.view_setting_rssi_freq);

        mViewSetRssiFreq.setOnClickListener((v) -> {
            publishSetRssiFreq(mViewRssiFreqValue.getEditableText().toString());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The device handle was created in onCreate and is released here so the registered
        // listener stops receiving updates.
        if (tuyaDevice != null) {
            tuyaDevice.onDestroy();
        }
    }

    private void onDpRssiUpdate(int rssi) {
        // Skips the update if the RSSI view has not been bound yet.
        if (mViewCurRssi != null) {
            mViewCurRssi.setText(MessageFormat.format("当前Rssi : {0}", rssi));
        }
    }

    private void publishCalibrationValue(final String valueString) {
        if (TextUtils.isEmpty(valueString)) {
            showToast("请输入补偿温度");
            return;
        }

        // The offset is sent in tenths and the cast truncates toward zero: "1.5" becomes 15,
        // "-0.25" becomes -2. Text that is not a number shows the same prompt and sends nothing.
        int temperature;
        try {
            temperature = (int) (Float.parseFloat(valueString) * 10);
        } catch (NumberFormatException e) {
            showToast("请输入补偿温度");
            return;
        }
        // A single-key map serialised by fastjson, e.g. input "1.5" gives {"102":15}.
        HashMap<String, Object> dps = new HashMap<>();
        dps.put("102", temperature);
        publishDps(JSON.toJSONString(dps));
    }

    private void publishSetRssiFreq(final String valueString) {
        if (TextUtils.isEmpty(valueString)) {
            showToast("请输入RSSI上报频率");
            return;
        }

        // Truncates toward zero: "2.7" is sent as 2, so the published JSON is {"104":2}.
        int value = (int) Float.parseFloat(valueString);
        HashMap<String, Object> dps = new HashMap<>();
        dps.put("104", value);
        publishDps(JSON.toJSONString(dps));
    }

    private void publishDps(final String dpsStr) {
        // Both toasts include the sent JSON, so the operator can see which command succeeded or
        // failed. On error, a second toast shows the SDK code and message.
        tuyaDevice.publishDps(dpsStr, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                showToast(deviceBean.getName() + " : 下发指令失败 :" + dpsStr + " : ");
                showToast(code + " : " + error);
            }

            @Override
            public void onSuccess() {
                showToast(deviceBean.getName() + " : 下发指令成功 : " + dpsStr);
            }
        });
    }

    /**
     * All user feedback in this activity, both input prompts and publish results, goes through
     * this short toast.
     */
    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
