package com.cydaria.smartaquariumpro.zhongke;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.CurrencyDpHandle;
import com.cydaria.smartaquariumpro.i8.m.TimerBean;
import com.cydaria.smartaquariumpro.manager.CommandManager;
import com.cydaria.smartaquariumpro.utils.DateUtil;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.TimerCommonView;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.TuyaDataUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新添加或编辑基础定时: the socket (or outlet) opens, or closes, from the start to the end time,
 * once or on the chosen weekdays. Counterpart of ArrangementLoopTimerActivity.
 */

public class ArrangementBaseTimerActivity extends BaseActivity implements View.OnClickListener {


    private TimerBean timerBean;
    private int editType = 0; //0,新建定时，1为编辑定时
    /**
     * The timer's action: false opens ("00"), true closes ("01") in the time range.
     */
    private boolean isClose = false;
    private CommandManager commandManager;
    private TimePickerView pv2Time;
    private int setTimeType;
    private TimerCommonView timerCommonView;
    private String mcuVersion;
    private Gson gson;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_arrangement_base_timer;
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // As in the loop editor, a non-null shared bean means an existing timer is being edited,
        // and this activity changes that same object.
        timerBean = ValueUtils.timerBean;
        if (timerBean != null) {//编辑计划任务
            editType = 1;
            // Chars 16-17 of the command are the action; TuyaDataUtil shows any "1" there as close.
            isClose = timerBean.command.substring(16, 18).contains("1");
            if (timerBean.map1.isEmpty()) {
                initMap();
            }
        } else {//新建计划任务
            editType = 0;
            timerBean = new TimerBean();
            timerBean.switchPosition = extras.getString("position");
            // A new timer starts with slot "00" and enable "01".
            timerBean.timerPosition = "00";
            timerBean.timerEnable = "01";
            //初始化周期map
            initMap();
        }
    }

    TextView start_time_text, end_time_text, open_tv, close_tv;
    TextView week_1, week_2, week_3, week_4, week_5, week_6, week_7, saveTv;
    LinearLayout ll_right;

    @Override
    protected void initView(Bundle savedInstanceState) {
        start_time_text = findViewById(R.id.start_time_text);
        end_time_text = findViewById(R.id.end_time_text);
        open_tv = findViewById(R.id.open_tv);
        close_tv = findViewById(R.id.close_tv);
        week_1 = findViewById(R.id.week_1);
        week_2 = findViewById(R.id.week_2);
        week_3 = findViewById(R.id.week_3);
        week_4 = findViewById(R.id.week_4);
        week_5 = findViewById(R.id.week_5);
        week_6 = findViewById(R.id.week_6);
        week_7 = findViewById(R.id.week_7);
        saveTv = findViewById(R.id.save_tv);
        ll_right = findViewById(R.id.ll_right);

        ImmersionBar.with(this).statusBarColor(R.color.transparent).init();

        if (editType == 1) {
            setTitle(getString(R.string.edit_ordinary_timing), Color.WHITE);
        } else {
            setTitle(getString(R.string.add_ordinary_timing), Color.WHITE);
        }

        //设置默认时间
        setDefTime();

        leftVisible(R.drawable.back_white);
        rightVisible(R.drawable.timer_detail);
        ll_right.setOnClickListener(v -> showCommonView());

        setRlColor(R.color.c_00000);

        //获取固件版本号
        mcuVersion = "";
        new CurrencyDpHandle(getApplicationContext()).getFirmwareVersion(v -> mcuVersion = v[0]);

        findViewById(R.id.start_time_view).setOnClickListener(v -> {
            setTimeType = 0;
            setTime2Label(getString(R.string.start_time));
        });
        findViewById(R.id.end_time_view).setOnClickListener(v -> {
            setTimeType = 1;
            setTime2Label(getString(R.string.dnding_time));
        });
        open_tv.setOnClickListener(v -> {
            isClose = false;
            showTaskView();
        });
        close_tv.setOnClickListener(v -> {
            isClose = true;
            showTaskView();
        });

        initWeekView();

        start_time_text.setText(timerBean.starTime);
        end_time_text.setText(timerBean.endTime);
        showTaskView();
        showWeekView();
    }

    /**
     * Same defaults as the loop editor: from now to an hour later.
     */
    private void setDefTime() {
        if (TextUtils.isEmpty(timerBean.starTime)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                timerBean.starTime = DateUtil.getTimeShor();
            } else {
                timerBean.starTime = "00:00";
            }
        }
        if (TextUtils.isEmpty(timerBean.endTime)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (DateUtil.getTimeShor_HH().equals("23")) {
                    timerBean.endTime = DateUtil.getTimeShor();
                } else {
                    timerBean.endTime = DateUtil.getTimeShor(DateUtil.addTimeOfDate(0, 1, 0));
                }
            } else {
                timerBean.endTime = "00:00";
            }
        }
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        saveTv.setOnClickListener(this);
        // The help dialog opens once automatically. The stored flag stops it on later visits.
        if (!ShareUtils.getBoolean(this, ValueUtils.TIMER_COMMON, false)) {
            showCommonView();
            ShareUtils.put(this, ValueUtils.TIMER_COMMON, true);
        }
    }

    private void showCommonView() {
        if (timerCommonView == null) {
            timerCommonView = new TimerCommonView(this);
        }
        timerCommonView.showDialog();
    }

    /**
     * Indices 0–6 match week_1 to week_7, and the values are the strings "true" and "false".
     */
    private void initMap() {
        for (int i = 0; i < 7; i++) {
            timerBean.map1.put(i, "false");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setTime2Label(String txt) {
        // Built once and reused; setTimeType tells the callback which field to fill.
        if (pv2Time == null) {
            pv2Time = new TimePickerBuilder(this,
                    (date, v) -> {
                        String h = (date.getHours() < 10) ? "0" + date.getHours() : "" + date.getHours();
                        String m = (date.getMinutes() < 10) ? "0" + date.getMinutes() : "" + date.getMinutes();
                        if (setTimeType == 0) {
                            timerBean.starTime = h + ":" + m;
                            start_time_text.setText(timerBean.starTime);
                        } else {
                            // A picked 00:00 end is stored as "24:00", the end of the same day,
                            // as the loop editor does.
                            if ((h + ":" + m).equals("00:00")) {
                                timerBean.endTime = "24:00";
                            } else {
                                timerBean.endTime = h + ":" + m;
                            }
                            end_time_text.setText(timerBean.endTime);
                        }
                    })
                    .setLabel("", "", "",
                            getString(R.string.label_hour),
                            getString(R.string.label_minute),
                            getString(R.string.label_second))
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .setSubmitColor(getResources().getColor(R.color.new_blue))
                    .setCancelColor(getResources().getColor(R.color.new_blue))
                    .build();
        }
        pv2Time.setTitleText(txt);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        pv2Time.setDate(calendar);

        pv2Time.show();
    }

    @Subscribe
    public void helloEventBus(String message) {
        // The name-change signal shares this bus and is not JSON status.
        if (!message.equals(getString(R.string.ez_device_name_hint))) {
            if (gson == null) {
                gson = new Gson();
            }
            Map<String, Object> statusMap = gson.fromJson(message, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            if (statusMap == null) {
                statusMap = new HashMap<>();
            }
            String value = statusMap.get("103") + "";
            // As in the loop editor, only a short status whose "103" starts with "01" ends the
            // save.
            if (statusMap.size() < 6 && statusMap.get("103") != null && value.length() > 3
                    && value.substring(0, 2).equals("01")) {
                TuyaDataUtil.getInstance(this).requestZkSmartSocketTimerReloadAfter103(this);
                // Firmware "1.3.2" answers a new timer (slot "00") with the slot it assigned in
                // chars 4-6; the timer is then sent again in that slot, and the next reply closes
                // the screen.
                if (mcuVersion.equals("1.3.2") && timerBean.timerPosition.equals("00")) {
                    timerBean.timerPosition = value.substring(4, 6);
                    timerBean.timerEnable = "01";
                    pushDb();
                } else {
                    finish();
                }
            }
        }
    }

    private void initWeekView() {
        week_1.setOnClickListener(v -> weekClock(0, week_1));
        week_2.setOnClickListener(v -> weekClock(1, week_2));
        week_3.setOnClickListener(v -> weekClock(2, week_3));
        week_4.setOnClickListener(v -> weekClock(3, week_4));
        week_5.setOnClickListener(v -> weekClock(4, week_5));
        week_6.setOnClickListener(v -> weekClock(5, week_6));
        week_7.setOnClickListener(v -> weekClock(6, week_7));
    }

    private void showTaskView() {
        open_tv.setBackgroundResource(isClose ? R.drawable.grey_bg3 : R.drawable.blue_bg3);
        close_tv.setBackgroundResource(isClose ? R.drawable.blue_bg3 : R.drawable.grey_bg3);
    }

    private void showWeekView() {
        TextView[] texts = {week_1, week_2, week_3, week_4, week_5, week_6, week_7};
        for (int i = 0; i < 7; i++) {
            String w = timerBean.map1.get(i);
            if (w != null && w.equals("true")) {
                texts[i].setBackgroundResource(R.drawable.blue_bg3);
            } else {
                texts[i].setBackgroundResource(R.drawable.grey_bg3);
            }
        }
    }

    private void weekClock(int position, TextView textView) {
        // A missing day counts as off, so the first tap turns it on.
        boolean on = !"true".equals(timerBean.map1.get(position));
        timerBean.map1.put(position, on ? "true" : "false");
        textView.setBackgroundResource(on ? R.drawable.blue_bg3 : R.drawable.grey_bg3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv://保存定时
                setTimer();
                break;
            default:
        }
    }

    //新建/编辑定时
    private void setTimer() {
        // The start must be strictly earlier than the end. Otherwise nothing is sent, as in the
        // loop editor.
        if (toMinutes(timerBean.starTime) >= toMinutes(timerBean.endTime)) {
            return;
        }
        ToastUtils.showToast(this, getString(R.string.setting_up));
        // On this firmware a new timer goes out with slot "00" and enable "00", so the device
        // assigns the slot itself.
        if (mcuVersion.equals("1.3.2") && !timerBean.edit) {
            timerBean.timerPosition = "00";
            timerBean.timerEnable = "00";
        }
        pushDb();
    }

    /**
     * "HH:mm" to minutes since midnight, e.g. "01:30" -> 90.
     */
    private int toMinutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    private void pushDb() {
        CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(getApplicationContext());
        // The action is dp_103's mode: "00" opens, "01" closes.
        String rv = currencyDpHandle.dp_103(this, timerBean, toMinutes(timerBean.starTime),
                toMinutes(timerBean.endTime), 0, isClose ? "01" : "00");
        // "-1": the range overlaps a stored timer (dp_103 has said so); nothing is sent.
        if (!rv.equals("-1")) {
            if (commandManager == null) {
                commandManager = new CommandManager(ValueUtils.devId);
            }
            commandManager.sendCommand("103", rv);
        }
    }

}
