/*
 * Shows and controls a temperature-controlled socket through its numbered data points (DPs). The
 * device's cached DP map from TuyaHomeSdk is decoded into fields, and those fields then drive the
 * gauge, the threshold sliders, the correction slider and the alarm views. Each control that
 * changes the device only publishes one DP through PublicCommandManager and leaves local state
 * alone. The screen is redrawn when a JSON string arrives on EventBus or, after a failed publish,
 * by re-reading the cache. Temperatures are held in Celsius, converted to the selected unit for
 * display and back to Celsius when sent, and initData starts a once-a-day firmware check.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.OnClickListener;
import com.cydaria.smartaquariumpro.manager.PublicCommandManager;
import com.cydaria.smartaquariumpro.update.CheckFirmwareUpdate;
import com.cydaria.smartaquariumpro.utils.ActivityManagerUtils;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.TemperatureUtil;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.view.ProgressLine;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.view.ProgressLoop;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.view.ProgressTwowayLine;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemperatureControlSocketActivity extends BaseActivity {
    View warning_ll;
    ImageView warning_img, disk_img, switch_img;
    TextView warning_text, type_desc, max_temperature, min_temperature, now_wd, celsiusText, fahrenheitText, switch_text, cancel_warning;
    private ProgressLoop progressLoop;
    private ProgressLine progress1, progress2;
    private ProgressTwowayLine progress3;
    /**
     * Unit code from DP "5". It is passed to TemperatureUtil.transformation as source or target
     * unit, and setTemperatureView treats any value other than "c" as Fahrenheit.
     */
    String temperatureType = "c";
    /**
     * Power state from DP "1". The power click handler sends its negation, so it has to reflect
     * the last device report.
     */
    boolean switchType = false;
    /**
     * Measured temperature from DP "6", in Celsius with one decimal. The displayed reading is this
     * value plus tempCorrection.
     */
    float nowCentigrade = 0.0f;
    /**
     * Calibration offset from DP "18", kept within -3 to 3 by dpToData to match the correction
     * slider's span.
     */
    float tempCorrection = 0.0f;
    /**
     * Gauge position derived in dpToView from the corrected reading; only its integer part reaches
     * progressLoop.
     */
    float percentage = 0.0f;
    /**
     * Threshold fields hold Celsius values decoded from DP "12" (lower) and DP "9" (upper).
     */
    float lowerThreshold = 0.0f;
    float upperThreshold = 0.0f;
    /**
     * Celsius bounds of the gauge and of the sliders' outer ends; they are also shown, converted,
     * as the scale labels.
     */
    int min = -20;
    int max = 80;
    /**
     * Alarm state from DP "101": "cancel_alarm", "upper_alarm" or "lower_alarm". It drives the
     * banner, gauge colour, disk image, label and reading colour, and it gates the power-on
     * confirmation.
     */
    String type101 = "cancel_alarm";
    private CheckFirmwareUpdate checkFirmwareUpdate;


    /**
     * Receives DP reports posted as JSON strings, on the main thread. Only the key set is used,
     * because initDefaultData re-reads the values from the SDK cache. Alarm handling runs only
     * when the report contains "101", so unrelated reports do not reopen an alarm dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String s) {
        Gson gson = new Gson();

        HashMap<String, Object> dps = gson.fromJson(s, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        boolean aBoolean = false;
        // Gson returns null for an empty string; the empty map then means no "101" and a plain
        // refresh.
        if (dps == null) dps = new HashMap<>();
        Set<String> strings = dps.keySet();
        for (String string : strings) {
            if (string.equals("101")) {
                aBoolean = true;
            }
        }
        initDefaultData(aBoolean);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_temperature_control_socket;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy. Until then every String posted on the default
        // bus triggers a full refresh.
        EventBus.getDefault().register(this);
        leftVisible(R.drawable.back_white);
        setTitle(ValueUtils.devName, -1);
        setRlColor(R.color.c_00000);
        rightVisible(R.drawable.setting_white);
        findViewById(R.id.ll_right).setOnClickListener(v -> {
            readyGo(TemperatureControlSocketSettingActivity.class);
        });
        cancel_warning = findViewById(R.id.cancel_warning);
        cancel_warning.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Asks the device to clear its alarm; the banner changes only once the device reports DP
        // "101" back. On failure the screen is redrawn from the cached DPs with alarm handling on.
        cancel_warning.setOnClickListener(v -> {
            PublicCommandManager.getInstance(ValueUtils.devId)
                    .put("101", "cancel_alarm")
                    .publishDps(new PublicCommandManager.Result() {
                        @Override
                        public void ok() {
                            ToastUtils.showToast(getApplicationContext(), getString(R.string.issued_successfully));
                        }

                        @Override
                        public void err() {
                            ToastUtils.showToast(getApplicationContext(), getString(R.string.distribution_failed));
                            initDefaultData(true);
                        }
                    });
        });
        warning_ll = findViewById(R.id.warning_ll);
        warning_img = findViewById(R.id.warning_img);
        warning_text = findViewById(R.id.warning_text);
        progressLoop = findViewById(R.id.progressLoop);
        disk_img = findViewById(R.id.disk_img);
        type_desc = findViewById(R.id.type_desc);
        now_wd = findViewById(R.id.now_wd);
        celsiusText = findViewById(R.id.c);
        fahrenheitText = findViewById(R.id.f);
        // The unit buttons only publish DP "5". Colours, labels and converted values change when
        // the new value is read back by initDefaultData.
        celsiusText.setOnClickListener(v -> {
            PublicCommandManager.getInstance(ValueUtils.devId)
                    .put("5", "c")
                    .publishDps(new PublicCommandManager.Result() {
                        @Override
                        public void ok() {
                            ToastUtils.showToast(getApplicationContext(), getString(R.string.issued_successfully));
                        }

                        @Override
                        public void err() {
                            ToastUtils.showToast(getApplicationContext(), getString(R.string.distribution_failed));
                            initDefaultData(true);
                        }
                    });
        });
        fahrenheitText.setOnClickListener(v -> {
            PublicCommandManager.getInstance(ValueUtils.devId)
                    .put("5", "f")
                    .publishDps(new PublicCommandManager.Result() {
                        @Override
                        public void ok() {
                            ToastUtils.showToast(getApplicationContext(), getString(R.string.issued_successfully));
                        }

                        @Override
                        public void err() {
                            ToastUtils.showToast(getApplicationContext(), getString(R.string.distribution_failed));
                            initDefaultData(true);
                        }
                    });
        });
        min_temperature = findViewById(R.id.min_temperature);
        max_temperature = findViewById(R.id.max_temperature);
        switch_img = findViewById(R.id.switch_img);
        switch_text = findViewById(R.id.switch_text);
        // If an upper or lower alarm is active and the socket is off, turning it on first needs
        // confirmation in SwitchWarningDialog, and cancelling sends nothing. In every other case
        // the inverted power state is sent directly.
        switch_img.setOnClickListener(v -> {
            if ((type101.equals("upper_alarm") || type101.equals("lower_alarm"))
                    && !switchType) {
                SwitchWarningDialog switchWarningDialog = new SwitchWarningDialog(this);
                switchWarningDialog.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick() {
                        PublicCommandManager.getInstance(ValueUtils.devId)
                                .put("1", !switchType)
                                .publishDps(new PublicCommandManager.Result() {
                                    @Override
                                    public void ok() {
                                        ToastUtils.showToast(getApplicationContext(), getString(R.string.issued_successfully));
                                    }

                                    @Override
                                    public void err() {
                                        ToastUtils.showToast(getApplicationContext(), getString(R.string.distribution_failed));
                                        initDefaultData(true);
                                    }
                                });
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).showDialog();
            } else {
                PublicCommandManager.getInstance(ValueUtils.devId)
                        .put("1", !switchType)
                        .publishDps(new PublicCommandManager.Result() {
                            @Override
                            public void ok() {
                                ToastUtils.showToast(getApplicationContext(), getString(R.string.issued_successfully));
                            }

                            @Override
                            public void err() {
                                ToastUtils.showToast(getApplicationContext(), getString(R.string.distribution_failed));
                                initDefaultData(true);
                            }
                        });
            }
        });
        progress1 = findViewById(R.id.progress1);
        // Lower-threshold slider (DP "12"), drawn in the same blue as the low-alarm styling.
        progress1.setColor("#004EFF");
        progress1.setReturnData(new ProgressLine.ReturnData() {
            @Override
            public void returnData(float temperature) {
                // The slider reports in the displayed unit. The value is converted to Celsius and
                // sent in hundredths, truncated by the int cast; for example 25.5 °C becomes 2550,
                // which dpToData divides back to 25.5.
                float tmp = TemperatureUtil.transformation(temperature, temperatureType, "c");
                tmp *= 100;
                int p = (int) tmp;
                PublicCommandManager.getInstance(ValueUtils.devId)
                        .put("12", p)
                        .publishDps(new PublicCommandManager.Result() {
                            @Override
                            public void ok() {
                                ToastUtils.showToast(getApplicationContext(), getString(R.string.issued_successfully));
                            }

                            @Override
                            public void err() {
                                ToastUtils.showToast(getApplicationContext(), getString(R.string.distribution_failed));
                                initDefaultData(true);
                            }
                        });
            }
        });
        progress2 = findViewById(R.id.progress2);
        // Upper-threshold slider (DP "9"), drawn in the high-alarm red and using the same encoding
        // as progress1.
        progress2.setColor("#D01D1D");
        progress2.setReturnData(new ProgressLine.ReturnData() {
            @Override
            public void returnData(float temperature) {
                float tmp = TemperatureUtil.transformation(temperature, temperatureType, "c");
                tmp *= 100;
                int p = (int) tmp;
                PublicCommandManager.getInstance(ValueUtils.devId)
                        .put("9", p)
                        .publishDps(new PublicCommandManager.Result() {
                            @Override
                            public void ok() {
                                ToastUtils.showToast(getApplicationContext(), getString(R.string.issued_successfully));
                            }

                            @Override
                            public void err() {
                                ToastUtils.showToast(getApplicationContext(), getString(R.string.distribution_failed));
                                initDefaultData(true);
                            }
                        });
            }
        });
        progress3 = findViewById(R.id.progress3);
        progress3.setReturnData(new ProgressTwowayLine.ReturnData() {
            @Override
            public void returnData(float temperature) {
                // The correction is sent in tenths without unit conversion and truncated toward
                // zero. For example -1.56 becomes -15, which reads back as -1.5.
                PublicCommandManager.getInstance(ValueUtils.devId)
                        .put("18", (int) (temperature * 10))
                        .publishDps(new PublicCommandManager.Result() {
                            @Override
                            public void ok() {
                                ToastUtils.showToast(getApplicationContext(), getString(R.string.issued_successfully));
                            }

                            @Override
                            public void err() {
                                ToastUtils.showToast(getApplicationContext(), getString(R.string.distribution_failed));
                                initDefaultData(true);
                            }
                        });
            }
        });
        // Draws the correction slider at zero with a span of 3 before any DP has been decoded.
        progress3.progress(0, 3);
        findViewById(R.id.history_ll).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The history screen receives the current unit.
            bundle.putString("temperatureType", temperatureType);
            readyGo(HistoryActivity.class, bundle);
        });
        // The first render applies DP "101", so an alarm already pending on the device shows its
        // banner and dialog when the screen opens.
        initDefaultData(true);
    }

    /**
     * Redraws everything from the SDK's cached DP map. Every DP is decoded into fields before any
     * view is drawn, because drawing one DP needs others and map order is not fixed: the reading
     * needs tempCorrection and temperatureType, and the sliders need the unit. aBoolean decides
     * whether DP "101" is applied.
     */
    private void initDefaultData(boolean aBoolean) {
        try {
            Map<String, Object> dps = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps();
            Set<Map.Entry<String, Object>> entries = dps.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String k = entry.getKey();
                Object v = entry.getValue();
                dpToData(k, v, aBoolean);
            }
            // The scale labels depend on temperatureType, so they are set only after the decoding
            // pass.
            min_temperature.setText("" + TemperatureUtil.transformation(min, "c", temperatureType));
            max_temperature.setText("" + TemperatureUtil.transformation(max, "c", temperatureType));
            for (Map.Entry<String, Object> entry : entries) {
                String k = entry.getKey();
                Object v = entry.getValue();
                dpToView(k, v, aBoolean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes one DP into its field without touching views. Integer DPs are scaled (tenths for "6"
     * and "18", hundredths for "9" and "12") and rounded half-up to one decimal. The values must
     * be Integer, or the cast throws and the rest of the refresh is abandoned.
     */
    private void dpToData(String k, Object v, boolean aBoolean) {
        switch (k) {
            case "1":
                switchType = (boolean) v;
                break;
            case "5":
                temperatureType = (String) v;
                break;
            case "6":
                // For example, 253 becomes 25.3.
                float tmp6 = (float) (((int) v) / 10.0);
                BigDecimal bigDecimal6 = new BigDecimal(tmp6);
                nowCentigrade = bigDecimal6.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                break;

            case "9":
                // For example, 2567 hundredths give 25.67, which is rounded to 25.7.
                float tmp9 = (float) (((int) v) / 100.0);
                BigDecimal bigDecimal9 = new BigDecimal(tmp9);
                upperThreshold = bigDecimal9.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                break;
            case "12":
                float tmp12 = (float) (((int) v) / 100.0);
                BigDecimal bigDecimal12 = new BigDecimal(tmp12);
                lowerThreshold = bigDecimal12.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                break;
            case "18":
                float tmp18 = (float) (((int) v) / 10.0);
                BigDecimal bigDecimal18 = new BigDecimal(tmp18);
                tempCorrection = bigDecimal18.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                if (tempCorrection > 3f) tempCorrection = 3f;
                else if (tempCorrection < -3f) tempCorrection = -3f;
                break;
            case "101":
                // type101 is taken over only when the caller allows it, so refreshes from reports
                // without "101" keep the current alarm state.
                if (aBoolean) type101 = (String) v;
                break;
        }
    }

    /**
     * Pushes one decoded DP into its views. It relies on dpToData having already run for every
     * key, since several cases read fields set by other DPs.
     */
    private void dpToView(String k, Object v, boolean aBoolean) {
        switch (k) {
            case "1":
                switchType = (boolean) v;
                setSwitchView();
                break;
            case "5":
                setTemperatureView();
                break;
            case "6":
                int tmp = 0;
                int tmp3 = 0;
                // With the default bounds -20 and 80, the span tmp is 100 and tmp3 is the
                // corrected reading shifted up by 20, truncated. Because 100 / tmp is integer
                // division, a reading of 25.3 with correction 0.5 gives tmp3 = 45 and a 45% gauge.
                if (min < 0) {
                    tmp = Math.abs(min) + max;
                    tmp3 = (int) (nowCentigrade + tempCorrection + Math.abs(min));
                } else if (min > 0) {
                    tmp = max - min;
                    tmp3 = (int) (0 + tempCorrection - min);
                }
                tmp3 = 100 / tmp * tmp3;
                BigDecimal bigDecimal = new BigDecimal(tmp3);
                percentage = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                progressLoop.progress((int) percentage);
                // The number shown is the corrected reading converted to the selected unit and
                // rounded half-up to one decimal.
                BigDecimal bigDecimal1 = new BigDecimal(TemperatureUtil.transformation(nowCentigrade + tempCorrection, "c", temperatureType));
                String s = "" + bigDecimal1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                now_wd.setText(s);
                setTempTextSize();
                break;
            case "9":
                // The upper slider spans 27 °C to max. Both bounds are converted to the display
                // unit and truncated to int, while the threshold value keeps its fraction.
                progress2.progress((int) TemperatureUtil.transformation(27f, "c", temperatureType), (int) TemperatureUtil.transformation(max, "c", temperatureType), TemperatureUtil.transformation(upperThreshold, "c", temperatureType));
                break;
            case "12":
                // The lower slider spans min to 26 °C, using the same conversion and truncation as
                // the upper slider.
                progress1.progress((int) TemperatureUtil.transformation(min, "c", temperatureType), (int) TemperatureUtil.transformation(26f, "c", temperatureType), TemperatureUtil.transformation(lowerThreshold, "c", temperatureType));
                break;
            case "18":
                // The correction is drawn unconverted on its own span of 3, matching the clamp in
                // dpToData.
                progress3.progress(tempCorrection, 3);
                break;
            case "101":
                // The alarm views refresh only when DP "101" is being applied, and all of them
                // follow type101, which dpToData has just set from the same value v.
                if (aBoolean) {
                    setWarning();
                    progressLoop.setColorType(type101);
                    setdiskImg();
                    setTypeDesc();
                    setNowWdStyle();
                    // For an active alarm, an open dialog is updated in place with the new type
                    // and reading; otherwise a new dialog is built. The return leaves only this
                    // dpToView call, so initDefaultData goes on with the remaining DPs.
                    if (!v.equals("cancel_alarm")) {
                        String s1 = "" + new BigDecimal(TemperatureUtil.transformation(nowCentigrade + tempCorrection, "c", temperatureType)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                        if (overtemperatureWarningDialog != null) {
                            overtemperatureWarningDialog.setOvertemperatureWarning((String) v, temperatureType, s1);
                            return;
                        }
                        // The dialog is kept in a field so that later reports update it instead of
                        // stacking a second one. Both of its buttons dismiss it and clear the
                        // field, so the next alarm builds a fresh dialog.
                        overtemperatureWarningDialog = new OvertemperatureWarningDialog(this, (String) v, temperatureType, s1);
                        overtemperatureWarningDialog.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick() {
                                // Confirming also asks the device to clear the alarm. The dialog
                                // closes at once, without waiting for the publish result.
                                PublicCommandManager.getInstance(ValueUtils.devId)
                                        .put("101", "cancel_alarm")
                                        .publishDps(new PublicCommandManager.Result() {
                                            @Override
                                            public void ok() {
                                                ToastUtils.showToast(getApplicationContext(), getString(R.string.issued_successfully));
                                            }

                                            @Override
                                            public void err() {
                                                ToastUtils.showToast(getApplicationContext(), getString(R.string.distribution_failed));
                                                initDefaultData(true);
                                            }
                                        });
                                overtemperatureWarningDialog.dismissDialog();
                                overtemperatureWarningDialog = null;
                            }

                            @Override
                            public void onCancelClick() {
                                overtemperatureWarningDialog.dismissDialog();
                                overtemperatureWarningDialog = null;
                            }
                        });
                        overtemperatureWarningDialog.showDialog();
                    } else {
                        // A cleared alarm closes any dialog that is still open.
                        if (overtemperatureWarningDialog != null) {
                            overtemperatureWarningDialog.dismissDialog();
                            overtemperatureWarningDialog = null;
                        }
                    }
                }
                break;
        }
    }

    private void setTempTextSize() {
        // Readings of 100 or more in the display unit get text size 60 instead of 80.
        if (TemperatureUtil.transformation(nowCentigrade + tempCorrection, "c", temperatureType) < 100) {
            now_wd.setTextSize(80);
        } else {
            now_wd.setTextSize(60);
        }
    }

    /**
     * The alarm dialog currently shown, or null. Only dpToView's "101" handling and the dialog's
     * own buttons set or clear it.
     */
    private OvertemperatureWarningDialog overtemperatureWarningDialog;

    private void setSwitchView() {
        if (switchType) {
            switch_img.setImageResource(R.drawable.tcs_on);
            switch_text.setText("ON");
        } else {
            switch_img.setImageResource(R.drawable.tcs_off);
            switch_text.setText("OFF");
        }
    }

    private void setTemperatureView() {
        // The selected unit is drawn white and the other dimmed.
        if (temperatureType.equals("c")) {
            celsiusText.setTextColor(Color.parseColor("#ffffff"));
            fahrenheitText.setTextColor(Color.parseColor("#434248"));
        } else {
            fahrenheitText.setTextColor(Color.parseColor("#ffffff"));
            celsiusText.setTextColor(Color.parseColor("#434248"));
        }
    }

    private void setTypeDesc() {
        // An alarm string other than the three known ones leaves the previous label unchanged. The
        // same holds for the image, banner and colour setters below.
        if (type101.equals("cancel_alarm")) {
            type_desc.setText(getResources().getString(R.string.label_current_temp));
        } else if (type101.equals("upper_alarm")) {
            type_desc.setText(getResources().getString(R.string.too_high_temp));
        } else if (type101.equals("lower_alarm")) {
            type_desc.setText(getResources().getString(R.string.too_low_temp));
        }
    }

    private void setdiskImg() {
        if (type101.equals("cancel_alarm")) {
            disk_img.setImageResource(R.drawable.tcs_3);
        } else if (type101.equals("upper_alarm")) {
            disk_img.setImageResource(R.drawable.tcs_2);
        } else if (type101.equals("lower_alarm")) {
            disk_img.setImageResource(R.drawable.tcs_1);
        }
    }

    private void setWarning() {
        // Upper alarms use red and lower alarms use blue, the same colours as the upper and lower
        // threshold sliders.
        if (type101.equals("cancel_alarm")) {
            warning_ll.setVisibility(View.GONE);
        } else if (type101.equals("upper_alarm")) {
            warning_ll.setVisibility(View.VISIBLE);
            warning_img.setImageResource(R.drawable.tcs_tl1);
            warning_text.setText(R.string.tcs_warning1);
            warning_text.setTextColor(Color.parseColor("#D01D1D"));
            cancel_warning.setTextColor(Color.parseColor("#D01D1D"));
        } else if (type101.equals("lower_alarm")) {
            warning_ll.setVisibility(View.VISIBLE);
            warning_img.setImageResource(R.drawable.tcs_tl2);
            warning_text.setText(R.string.tcs_warning2);
            warning_text.setTextColor(Color.parseColor("#004EFF"));
            cancel_warning.setTextColor(Color.parseColor("#004EFF"));
        }
    }

    private void setNowWdStyle() {
        if (type101.equals("cancel_alarm")) {
            now_wd.setTextColor(Color.parseColor("#57D6E0"));
        } else if (type101.equals("upper_alarm")) {
            now_wd.setTextColor(Color.parseColor("#D01D1D"));
        } else if (type101.equals("lower_alarm")) {
            now_wd.setTextColor(Color.parseColor("#004EFF"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep calling helloEventBus on a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        // Firmware checking is rate-limited inside check().
        check();
    }


    @Override
    protected void back() {
        finish();
    }

    /**
     * Runs the firmware update check at most once per calendar day per device. The date string is
     * saved under a per-device key before the check starts, so a check that fails is not repeated
     * that day.
     */
    private void check() {
        try {
            Calendar c = Calendar.getInstance();
            // Concatenates the year, the 1-based month and the day without separators.
            String s = "" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH);
            String string = ShareUtils.getString(TemperatureControlSocketActivity.this, "TcsFirmwareUpdate" + ValueUtils.devId);
            if (TextUtils.isEmpty(string) || !string.equals(s)) {
                ShareUtils.put(TemperatureControlSocketActivity.this, "TcsFirmwareUpdate" + ValueUtils.devId, s);
                checkFirmwareUpdate = new CheckFirmwareUpdate(this, true);
                checkFirmwareUpdate.check(new CheckFirmwareUpdate.Updata() {
                    @Override
                    public void ok() {
                        // An available update is shown first. Both outcomes then release and clear
                        // the OTA handle.
                        checkFirmwareUpdate.show();
                        if (checkFirmwareUpdate.iTuyaOta != null) {
                            checkFirmwareUpdate.iTuyaOta.onDestroy();
                            checkFirmwareUpdate.iTuyaOta = null;
                        }
                    }

                    @Override
                    public void no() {
                        if (checkFirmwareUpdate.iTuyaOta != null) {
                            checkFirmwareUpdate.iTuyaOta.onDestroy();
                            checkFirmwareUpdate.iTuyaOta = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
