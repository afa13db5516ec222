/*
 * Lets the user create or edit a looping timer for the switch position it is given: a start and
 * end time, a duration, an interval and the weekdays. The timer is held in a TimerBean, taken from
 * ValueUtils.timerBean when that is set, otherwise built new; getBundleExtras fills it before
 * initView sets defaults and shows its fields. One shared time picker writes whichever field
 * setTimeType names, and the weekday buttons toggle entries in map1. Saving checks the fields in
 * minutes, and pushDb then sends data point 103. Replies arrive as JSON strings over EventBus and
 * close the screen; on firmware 1.3.2 a new timer is sent a second time with the slot the device
 * returned.
 */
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
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.CurrencyDpHandle;
import com.cydaria.smartaquariumpro.i8.m.TimerBean;
import com.cydaria.smartaquariumpro.manager.CommandManager;
import com.cydaria.smartaquariumpro.utils.DateUtil;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.TimerCircleView;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.TuyaDataUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新添加或编辑循环定时
 */

public class ArrangementLoopTimerActivity extends BaseActivity implements View.OnClickListener {


    private TimerBean timerBean;
    /**
     * Each flag turns true once its field holds a default or a picked value. setTimer will not
     * save until the start, end, duration and interval flags are all true. In edit mode all five
     * start as true.
     */
    private boolean isStartTimeEdit, isEndTimeEdit, isDurationEdit, isIntervalEdit, isTaskEdit = false;
    private int editType = 0; //0,新建定时，1为编辑定时
    private QMUIBottomSheet qmuiBottomSheet;
    private TextView openTv;
    private TextView closeTv;
    private TextView backTv;
    private TextView bottomTv;
    private TextView okTv;
    private boolean isClose = false;
    private HashMap<Integer, String> map = new HashMap<>();
    private CommandManager commandManager;
    private TimePickerView pv2Time;
    /**
     * Tells the shared picker's submit callback which field to write: 0 start, 1 end, 2 duration,
     * 3 interval. Each row's click listener sets it just before it opens the picker.
     */
    private int setTimeType;
    private QMUITipDialog tipDialog;
    private QMUIBottomSheet taskSheet;
    private TimerCircleView timerCircleView;
    /**
     * Firmware version from CurrencyDpHandle. "1.3.2" selects the two-send save flow. While it is
     * still empty, saving uses the single send.
     */
    private String mcuVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_arrangement_loop_timer;
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A non-null shared bean means an existing timer is being edited, so every field counts as
        // already set. Otherwise a new bean is made for the switch position passed in the extras.
        timerBean = ValueUtils.timerBean;
        if (timerBean != null) {//编辑计划任务
            editType = 1;
            isStartTimeEdit = true;

            isEndTimeEdit = true;
            isIntervalEdit = true;
            isDurationEdit = true;
            isTaskEdit = true;

            if (timerBean.state.contains("1")) {
                isClose = true;
            } else {
                isClose = false;
            }
            // Ensures weekday keys 0 to 6 exist as "false" when an edited timer has none, so
            // showWeekView and setWeekMap find entries.
            if (timerBean.map1 == null || timerBean.map1.toString().equals("{}")) {
                initMap();
            }
        } else {//新建计划任务
            editType = 0;
            timerBean = new TimerBean();
            String switchPosition = extras.getString("position");
            timerBean.switchPosition = switchPosition;

            // A new timer starts at slot "00" with enable "01". On firmware 1.3.2 setTimer
            // overrides both for the first send, and the 103 reply supplies the real slot.
            timerBean.timerPosition = "00";

            timerBean.timerEnable = "01";

            //初始化周期map
            initMap();
        }

    }

    TextView start_time_text, end_time_text, star_time_text, en_time_text;
    TextView week_1, week_2, week_3, week_4, week_5, week_6, week_7, saveTv;
    LinearLayout ll_right;

    @Override
    protected void initView(Bundle savedInstanceState) {
        start_time_text = findViewById(R.id.start_time_text);
        end_time_text = findViewById(R.id.end_time_text);
        star_time_text = findViewById(R.id.star_time_text);
        en_time_text = findViewById(R.id.en_time_text);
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
            setTitle(getString(R.string.edit_cycle_timing), Color.WHITE);
        } else {
            setTitle(getString(R.string.add_loop_timing), Color.WHITE);
        }

        //设置默认时间
        setDefTime();
        // The defaults are applied before the fields are shown, so an empty bean still displays
        // and saves valid "HH:mm" strings.
        if (TextUtils.isEmpty(timerBean.typeTv)) {
            timerBean.typeTv = getString(R.string.jxyc);
        }
        if (TextUtils.isEmpty(timerBean.state)) {
            timerBean.state = getString(R.string.open2);
        }

        leftVisible(R.drawable.back_white);
        rightVisible(R.drawable.timer_detail);
        ll_right.setOnClickListener(v -> {
            showCircleView();
        });

        setRlColor(R.color.c_00000);

        //获取固件版本号
        mcuVersion = "";
        CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(getApplicationContext());
        // The callback stores the first element as the version. Later comparisons assume it has
        // arrived before save is pressed, and until then mcuVersion is the empty string.
        currencyDpHandle.getFirmwareVersion(v -> mcuVersion = v[0]);

        findViewById(R.id.start_time_view).setOnClickListener(v -> {
            setTimeType = 0;
            setTime2Label(getString(R.string.start_time));
        });

        findViewById(R.id.end_time_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimeType = 1;
                setTime2Label(getString(R.string.dnding_time));
            }
        });

        findViewById(R.id.star_time_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimeType = 2;
                setTime2Label(getString(R.string.opening_time2));
            }
        });

        findViewById(R.id.en_time_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimeType = 3;
                setTime2Label(getString(R.string.closing_time2));
            }
        });

        initWeekView();

        //计划任务参数信息显示
        start_time_text.setText(timerBean.starTime);
        end_time_text.setText(timerBean.endTime);
        star_time_text.setText(timerBean.durationS);
        en_time_text.setText(timerBean.cycleTimeS);
        showWeekView();
    }

    /**
     * Fills only empty fields, so values from an edited timer are kept. Start and end come from
     * DateUtil on Android O and later, and are "00:00" below it. When DateUtil's hour reads "23"
     * the end takes the same value as the start, otherwise the shifted value. Duration and
     * interval default to five minutes, and every filled field has its flag set.
     */
    private void setDefTime() {

        if (TextUtils.isEmpty(timerBean.starTime)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isStartTimeEdit = true;
                timerBean.starTime = DateUtil.getTimeShor();
            } else {
                isStartTimeEdit = true;
                timerBean.starTime = "00:00";
            }
        }

        if (TextUtils.isEmpty(timerBean.endTime)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isEndTimeEdit = true;
                if (DateUtil.getTimeShor_HH().equals("23")) {
                    timerBean.endTime = DateUtil.getTimeShor();
                } else {
                    timerBean.endTime = DateUtil.getTimeShor(DateUtil.addTimeOfDate(0, 1, 0));
                }
            } else {
                isEndTimeEdit = true;
                timerBean.endTime = "00:00";
            }
        }

        if (TextUtils.isEmpty(timerBean.durationS)) {
            isDurationEdit = true;
            timerBean.durationS = "00:05";
        }

        if (TextUtils.isEmpty(timerBean.cycleTimeS)) {
            isIntervalEdit = true;
            timerBean.cycleTimeS = "00:05";
        }

    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        setViewListener();
        isShowHintView();
    }

    /**
     * Shows the timer help dialog automatically only on the first visit, then stores a preference
     * so that later visits show it only from the toolbar button.
     */
    private void isShowHintView() {
        Boolean b = ShareUtils.getBoolean(this, ValueUtils.TIMER_CIRCLE, false);
        if (!b) {
            showCircleView();
            ShareUtils.put(this, ValueUtils.TIMER_CIRCLE, true);
        }
    }

    private void showCircleView() {
        if (timerCircleView == null) {
            timerCircleView = new TimerCircleView(this);
        }
        timerCircleView.showDialog();
    }

    private void setViewListener() {
        saveTv.setOnClickListener(this);
    }

    /**
     * Sets all seven weekdays to "false", creating the map first if needed; existing keys are
     * overwritten.
     */
    private void initMap() {
        if (timerBean.map1 == null) {
            timerBean.map1 = new HashMap<>();
        }
        for (int i = 0; i < 7; i++) {
            timerBean.map1.put(i, "false");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the picker once, with hours and minutes only, and reuses it. Each open retitles it
     * and resets it to 00:00:00, so the chosen value never carries over from another field.
     */
    private void setTime2Label(String txt) {

        if (pv2Time == null) {
            pv2Time = new TimePickerBuilder(this,
                    (date, v) -> {
                        //小时
                        String h = (date.getHours() < 10) ? "0" + date.getHours() : "" + date.getHours();
                        //分钟
                        String m = (date.getMinutes() < 10) ? "0" + date.getMinutes() : "" + date.getMinutes();
                        // h and m are zero-padded, so stored times are always five characters,
                        // "HH:mm", which the substring parsing in setTimer relies on.
                        if (setTimeType == 0) {
                            isStartTimeEdit = true;
                            timerBean.starTime = h + ":" + m;
                            start_time_text.setText(timerBean.starTime);
                        } else if (setTimeType == 1) {
                            isEndTimeEdit = true;
                            // A picked midnight end is stored as "24:00", giving 1440 minutes in
                            // setTimer, so a window such as 22:00 to midnight passes the
                            // start-before-end check.
                            if ((h + ":" + m).equals("00:00")) {
                                timerBean.endTime = "24:00";
                            } else {
                                timerBean.endTime = h + ":" + m;
                            }
                            end_time_text.setText(timerBean.endTime);
                        } else if (setTimeType == 2) {
                            // A zero duration, and likewise a zero interval, is ignored: the field
                            // and its flag stay as they were. Otherwise both a localized text and
                            // the "HH:mm" form are stored.
                            if (!(h + ":" + m).equals("00:00")) {
                                isDurationEdit = true;
                                timerBean.duration = date.getHours() + getString(R.string.label_hour) + date.getMinutes() + getString(R.string.label_minute);
                                timerBean.durationS = h + ":" + m;
                                star_time_text.setText(timerBean.durationS);
                            }
                        } else if (setTimeType == 3) {
                            if (!(h + ":" + m).equals("00:00")) {
                                isIntervalEdit = true;
                                timerBean.cycleTime = date.getHours() + getString(R.string.label_hour) + date.getMinutes() + getString(R.string.label_minute);
                                timerBean.cycleTimeS = h + ":" + m;
                                en_time_text.setText(timerBean.cycleTimeS);
                            }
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

        //设置默认日期
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        pv2Time.setDate(calendar);

        pv2Time.show();
    }

    int enter = 0;

    /**
     * Handles device status JSON posted as a string; the device-name hint string is ignored. Only
     * messages with fewer than six entries are scanned, and only key "103" with a value longer
     * than three characters is used. A value starting "01" triggers a timer reload, then either
     * closes the screen or runs the 1.3.2 second-send step.
     */
    @Subscribe
    public void helloEventBus(String message) {
        if (!message.equals(getString(R.string.ez_device_name_hint))) {
            if (gson == null) {
                gson = new Gson();
            }
            // Gson turns the JSON object into a map, and a null result becomes an empty map, so
            // the loop simply does nothing.
            Map<String, Object> statusMap = gson.fromJson(message, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            if (statusMap == null) {
                statusMap = new HashMap<>();
            }
            if (statusMap.size() < 6) {
                for (Map.Entry<String, Object> entry : statusMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue() + "";
                    if (key.equals("103")) {
                        if (value.length() > 3) {
                            if (tipDialog != null) {
                                tipDialog.dismiss();
                            }
                            String timerType = value.substring(0, 2);
                            if (timerType.equals("01")) {
                                TuyaDataUtil.getInstance(this).requestZkSmartSocketTimerReloadAfter103(this);
                                // Two-send flow, used only for a timer sent with slot "00" after
                                // setTimer subscribed. Characters 4 to 6 of the reply give the
                                // slot the device chose, and enable becomes "01". The first such
                                // reply emits "next" so the observer sends 103 again with that
                                // slot; the second reply closes the screen.
                                if (mcuVersion.equals("1.3.2") && timerBean.timerPosition.equals("00") && emitte != null) {
                                    timerBean.timerPosition = value.substring(4, 6);
                                    timerBean.timerEnable = "01";
                                    enter++;
                                    if (enter == 1) {
                                        emitte.onNext("next");
                                        emitte.onComplete();
                                    }
                                    if (enter == 2) {
                                        finish();
                                    }
                                } else {
                                    finish();
                                }
                            }
                        }
                    }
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

    /**
     * Paints each weekday blue when its map entry is "true" and grey otherwise, including a
     * missing entry.
     */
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
        if (setWeekMap(position)) {
            textView.setBackgroundResource(R.drawable.blue_bg3);
        } else {
            textView.setBackgroundResource(R.drawable.grey_bg3);
        }
    }

    /**
     * Toggles one weekday and returns the new state. A missing entry counts as "false", so the
     * first tap turns it on.
     */
    private boolean setWeekMap(int position) {
        String s = timerBean.map1.get(position);
        if (s == null) {
            timerBean.map1.put(position, "true");
            return true;
        }
        if (s.equals("false")) {
            timerBean.map1.put(position, "true");
            return true;
        } else {
            timerBean.map1.put(position, "false");
            return false;
        }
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
        // Checks run in this order: start and end set, duration set, interval set, then the parsed
        // minutes. A start at or after the end returns with no toast. Example: start 23:00 is 1380
        // and end 23:30 is 1410, a window of 30; a duration of 00:45, which is 45, fails with
        // timer_test7.
        if (isStartTimeEdit && isEndTimeEdit) {
            if (!isDurationEdit) {
                showToast(getString(R.string.timer_test9));
                return;
            }
            if (!isIntervalEdit) {
                showToast(getString(R.string.timer_test8));
                return;
            }

            //循环间隔(分)
            int parseInt1 = 0;
            try {
                // "HH:mm" becomes minutes as hours times 60 plus minutes: "01:30" gives 90. A
                // malformed interval string shows the interval toast instead of saving.
                parseInt1 = Integer.parseInt(timerBean.cycleTimeS.substring(0, 2)) * 60 + Integer.parseInt(timerBean.cycleTimeS.substring(3, 5));
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getString(R.string.timer_test8));
                return;
            }
            //持续时间(分)
            int parseInt = 0;
            try {
                parseInt = Integer.parseInt(timerBean.durationS.substring(0, 2)) * 60 + Integer.parseInt(timerBean.durationS.substring(3, 5));
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getString(R.string.timer_test9));
                return;
            }
            //开始时间(分)
            final int parseInt2 = Integer.parseInt(timerBean.starTime.substring(0, 2)) * 60 + Integer.parseInt(timerBean.starTime.substring(3, 5));
            final int endTime;
            endTime = Integer.parseInt(timerBean.endTime.substring(0, 2)) * 60 + Integer.parseInt(timerBean.endTime.substring(3, 5));

            if (parseInt2 < endTime) {//开始时间应早于结束时间
                ifNextDay = false;
            } else {
                return;
            }

            int pars = endTime - parseInt2;
            //时间间隔不够设置
            if (pars < parseInt) {
                showToast(getString(R.string.timer_test7));
                return;
            }
            if (pars < parseInt1) {
                showToast(getString(R.string.timer_test6));
                return;
            }
            setting();
            // On 1.3.2 a timer without the edit mark is first sent with slot "00" and enable "00".
            // The reply handler then takes the device's slot for the second send.
            if (mcuVersion.equals("1.3.2")) {
                if (!timerBean.edit) {
                    timerBean.timerPosition = "00";
                    timerBean.timerEnable = "00";
                }
            }
            final int interTime = parseInt1;
            // The first command is sent before the subscription below. On 1.3.2 the reply can only
            // trigger the resend once subscribing has stored the emitter.
            pushDb(parseInt2, endTime, interTime);

            // Subscribing runs the create lambda at once, which stores the emitter in emitte.
            // onNext resends only while exactly one reply has been counted, reusing the same
            // start, end and interval minutes.
            if (mcuVersion.equals("1.3.2")) {
                emitObservable.subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (enter == 1) {
                            pushDb(parseInt2, endTime, interTime);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

        } else {
            showToast(getString(R.string.please_x_set_time));
            return;
        }
    }

    private Gson gson;
    private boolean ifNextDay = false;
    private ObservableEmitter<String> emitte;
    /**
     * A cold Observable: each subscribe replaces emitte with the new subscriber's emitter. It
     * stays null until setTimer subscribes, which keeps the reply handler on the single-send path.
     */
    private Observable<String> emitObservable = Observable.create(emitter -> {
        emitte = emitter;
    });

    /**
     * 数据配置
     *
     * @param parseInt2 开始时间
     * @param endTime   结束时间
     * @param parseInt1 间隔时间
     */
    private void pushDb(int parseInt2, int endTime, int parseInt1) {
        // dp_103 builds the data point value from the bean, the minute values and a day of "1". A
        // result of "-1" sends nothing and only dismisses any tip dialog. Any other result goes
        // out as data point "103" through a CommandManager for ValueUtils.devId, which is created
        // once and reused.
        CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(getApplicationContext());
        String day = "1";
        String rv = currencyDpHandle.dp_103(this, timerBean, parseInt2, endTime, parseInt1, day);
        if (rv.equals("-1")) {
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
        } else {
            if (commandManager == null) {
                commandManager = new CommandManager(ValueUtils.devId);
            }
            commandManager.sendCommand("103", rv);
        }
    }

    /**
     * 设置中
     */
    private void setting() {
        ToastUtils.showToast(this, getString(R.string.setting_up));
    }


}
