/*
 * Runs the control screen for one smart socket: its on/off state, power, electricity use, and one
 * list that mixes timers, a power-on delay and a live countdown. Device data points arrive two
 * ways: as JSON strings over EventBus, and from the SDK's cached device bean in onStart. Both go
 * to TuyaDataUtil.analysisDp, which calls the DpReturn set in initData, and that callback updates
 * jackState, the labels and the shared smartSocketAdapterBeans list. User actions pass through
 * vChipEnter, which drops them while the per-device child-lock flag is set; otherwise they send
 * commands through TuyaDataUtil or open an editor screen.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.MainActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.CurrencyDpHandle;
import com.cydaria.smartaquariumpro.i8.m.TimerBean;
import com.cydaria.smartaquariumpro.update.CheckFirmwareUpdate;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.TimerDeleteView;
import com.cydaria.smartaquariumpro.zhongke.ArrangementBaseTimerActivity;
import com.cydaria.smartaquariumpro.zhongke.ArrangementLoopTimerActivity;
import com.cydaria.smartaquariumpro.zhongke.bean.SmartSocketAdapterBean;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.ProtectionSystemActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartSocketActivity extends BaseActivity {
    private RecyclerView rv;
    private ImageView img_switch, vChip, dev_icon;
    private NestedScrollView nsv;
    /**
     * Intent extra key for the layout. SOCKET_NORMAL, which is also the value used when the extra
     * is missing, shows the plain layout and hides the history entry. Any other value, such as
     * SOCKET_SMART, shows the metering layout and history.
     */
    public static final String SOCKET_TYPE = "type";
    public static final int SOCKET_NORMAL = 0;
    public static final int SOCKET_SMART = 1;
    private TextView tv_electricity_consumption, tv_power;
    private ImageView dev_switch_icon;


    /**
     * Filled only by the countDown callback, as seconds times 1000. For example, a reported 90
     * becomes 90000.
     */
    private int countDownSecond = 0;//当前倒计时毫秒数

    /**
     * The scroll listener checks this so the hide or show animation starts only when the direction
     * changes, not on every scroll event.
     */
    private int scrollDirection = 1;//0-向下滚动 1-向上滚动 默认-向上

    private SmartSocketAdapter smartSocketAdapter;


    /**
     * "--" means no state has been reported yet. The DpReturn callbacks set it to "01" for on or
     * "00" for off, and the floating switch ignores taps while it is still "--".
     */
    private String jackState = "--";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_socket;
    }

    /**
     * Power-on delay settings for jack "00", taken from the last powerOnDelay callback. It stays
     * null until one arrives, so editPowerOnDelay falls back to "00:00" and "00".
     */
    private TuyaDataUtil.DelayTimeBean delayTimeBean;
    private CheckFirmwareUpdate checkFirmwareUpdate;

    private TimerDeleteView timerDeleteView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        rv = findViewById(R.id.rv);
        img_switch = findViewById(R.id.img_switch);
        vChip = findViewById(R.id.vChip);
        dev_icon = findViewById(R.id.dev_icon);
        dev_switch_icon = findViewById(R.id.socket_normal_switch);
        tv_electricity_consumption = findViewById(R.id.tv_electricity_consumption);
        tv_power = findViewById(R.id.tv_power);
        nsv = findViewById(R.id.nsv);

        // Compared only with SOCKET_NORMAL, so every other value selects the smart layout.
        int type = getIntent().getIntExtra(SOCKET_TYPE, SOCKET_NORMAL);
        if (type == SOCKET_NORMAL) {
            findViewById(R.id.socket_normal).setVisibility(View.VISIBLE);
            findViewById(R.id.socket).setVisibility(View.GONE);
            findViewById(R.id.history_ll).setVisibility(View.GONE);
        } else {
            findViewById(R.id.socket_normal).setVisibility(View.GONE);
            findViewById(R.id.socket).setVisibility(View.VISIBLE);
            findViewById(R.id.history_ll).setVisibility(View.VISIBLE);
        }


        // Paired with unregister in onDestroy. While registered, helloEventBus receives data-point
        // JSON on the main thread.
        EventBus.getDefault().register(this);
        TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps();


        setTitle(ValueUtils.devName);

        findViewById(R.id.setting).setOnClickListener(v -> {
            //设置
            readyGo(SmartSocketSettingActivity.class);

        });

        findViewById(R.id.history_ll).setOnClickListener(v -> {
            //查看历史
            readyGo(SmartSocketHistoryActivity.class);

        });

        // Goes through vChipEnter, so with the child lock on the user sees a toast instead of the
        // add-timer sheet.
        findViewById(R.id.add_time).setOnClickListener(v -> vChipEnter(() -> {
            //添加定时
            addTimePop();

        }));

        getVChipStyle();
        // Flips the stored child-lock flag and redraws its icon. This button does not go through
        // vChipEnter, so the lock can always be turned off again.
        vChip.setOnClickListener(v -> {
            ShareUtils.put(mContext, vChipKey, !ShareUtils.getBoolean(mContext, vChipKey, false));
            getVChipStyle();
        });

        // Opens the protection screen with emergencyProtection set to false.
        findViewById(R.id.safe_img).setOnClickListener(v -> vChipEnter(() -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("emergencyProtection", false);
            readyGo(ProtectionSystemActivity.class, bundle);
        }));


        //列表
        rv.setLayoutManager(new LinearLayoutManager(mContext));


        //悬浮按钮动画
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(img_switch, "translationY", DipToPxUtils.dipToPx(mContext, 136));
        // The three animators share one 500 ms AnimatorSet. start() slides the floating switch 136
        // dp down while it shrinks to zero scale, and reverse() plays it back to full size.
        ObjectAnimator s = ObjectAnimator.ofFloat(img_switch, "scaleY", 1, 0);
        ObjectAnimator s2 = ObjectAnimator.ofFloat(img_switch, "scaleX", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(objectAnimator, s2, s);

        // The cast picks View's listener overload; without it the lambda would be ambiguous with
        // NestedScrollView's own listener type. A growing scrollY hides the button, and any other
        // change, including no change, shows it.
        nsv.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY > oldScrollY) {

                //向下滚动
                if (scrollDirection != 0) {
                    scrollDirection = 0;
                    animatorSet.start();
                }

            } else {

                //向上滚动
                if (scrollDirection != 1) {
                    scrollDirection = 1;
                    animatorSet.reverse();
                }

            }
        });


        // Sends the opposite of the last reported state for jack "00": "01" sends "00", and "00"
        // sends "01". The icons do not change here; they change when the device's report comes
        // back through DpReturn.
        img_switch.setOnClickListener(view -> vChipEnter(() -> {
            if (!jackState.equals("--")) {
                TuyaDataUtil.getInstance(mContext).issue101("00", jackState.equals("01") ? "00" : "01");
            }
        }));


        smartSocketAdapter = new SmartSocketAdapter(mContext);
        // The adapter holds this same list instance, so the callbacks below change it directly and
        // then call notifyDataSetChanged.
        smartSocketAdapter.setData(smartSocketAdapterBeans);
        smartSocketAdapter.setItemClick(new SmartSocketAdapter.ItemClick() {
            @Override
            public void click(int position, TimerBean bean) {
                vChipEnter(() -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("position", "00");
                    bundle.putString("command", bean.command);
                    // The tapped bean is handed to the editor through the static
                    // ValueUtils.timerBean, with edit set to true. onResume clears it when this
                    // screen comes back.
                    ValueUtils.timerBean = bean;
                    ValueUtils.timerBean.edit = true;
                    // Characters 16 and 17 of the command hex string choose the timer kind. "03"
                    // is a countdown and opens nothing, "02" opens the loop editor, and any other
                    // value opens the base editor. A command shorter than 18 characters throws
                    // StringIndexOutOfBoundsException.
                    if (bean.command.substring(16, 18).equals("03")) {
                        //倒计时

                    } else if (bean.command.substring(16, 18).equals("02")) {
                        //循环
                        readyGo(ArrangementLoopTimerActivity.class, bundle);
                    } else {
                        //基础
                        readyGo(ArrangementBaseTimerActivity.class, bundle);
                    }
                });
            }

            @Override
            public void longClick(int position, TimerBean bean) {
                vChipEnter(() -> {
                    // A new dialog is built on each long press. After confirmation, the row's
                    // command is sent through the one-argument issue103.
                    timerDeleteView = new TimerDeleteView(SmartSocketActivity.this, true);
                    timerDeleteView.showDialog();
                    timerDeleteView.okTv.setOnClickListener(v1 -> {
                        timerDeleteView.dismissDialog();
                        TuyaDataUtil.getInstance(mContext).issue103(bean.command);
                    });
                });
            }


            @Override
            public void switchImgClick(int position, TimerBean bean) {
                vChipEnter(() -> {
                    // Sends the inverse of the row's isOpen, so the timer's enabled flag flips.
                    // The row itself is redrawn only when a new timer list arrives.
                    TuyaDataUtil.getInstance(mContext).issue103(bean.command, !bean.isOpen);
                });
            }

            @Override
            public void powerOnDelayClick(int position) {
                vChipEnter(() -> {
                    editPowerOnDelay();
                });
            }

            @Override
            public void powerOnDelayLongClick(int position) {
                vChipEnter(() -> {
                });
            }

            @Override
            public void powerOnDelaySwitchImgClick(int position) {
                // Resends the delay for jack "00" with switchStatus inverted, keeping
                // defaultStatus, min and sec as they are.
                vChipEnter(() -> {
                    //接通电源延时
                    TuyaDataUtil.getInstance(mContext).issue102(delayTimeBean.defaultStatus, "00",
                            !delayTimeBean.switchStatus,
                            delayTimeBean.min, delayTimeBean.sec);

                });
            }

            @Override
            public void countDownClick(int position) {
                vChipEnter(() -> {
                    editCountDown();
                });

            }

            @Override
            public void countDownLongClick(int position) {
                vChipEnter(() -> {
                });
            }

            @Override
            public void countDownSwitchImgClick(int position) {
                // Sends data point "14" with zero seconds. If the device then reports a countdown
                // of 0, startCountDownTimer removes the countdown row.
                vChipEnter(() -> {
                    //关闭倒计时
                    TuyaDataUtil.getInstance(mContext).issueCountDown("14", 0);
                });
            }
        });
        rv.setAdapter(smartSocketAdapter);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // As JackActivity: the bean a row click handed to an editor is cleared on return, so the
        // next add does not open in edit mode.
        ValueUtils.timerBean = null;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    private List<SmartSocketAdapterBean> smartSocketAdapterBeans = new ArrayList<>();


    /**
     * Any running timer is cancelled first, so at most one timer ever updates the list. With
     * countDownSecond at zero or below, no timer starts and the countdown row is removed if it
     * sits at index 0.
     */
    private void startCountDownTimer() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownSecond > 0) {
            countDownTimer = new CountDownTimer(countDownSecond, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //计算出天、时、分、秒
                    int day = (int) (millisUntilFinished / (60 * 60 * 1000 * 24));
                    // Splits the remaining milliseconds into days, hours, minutes and seconds. For
                    // example, 3725000 ms gives 0 days, 1 hour (3600000), 2 minutes (120000) and 5
                    // seconds.
                    int hour = (int) ((millisUntilFinished - day * (60 * 60 * 1000 * 24)) / (60 * 60 * 1000));
                    int minute = (int) ((millisUntilFinished - day * (60 * 60 * 1000 * 24) - hour * (60 * 60 * 1000)) / (60 * 1000));
                    int second = (int) (((millisUntilFinished - day * (60 * 60 * 1000 * 24) - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000));
                    hourMinute = new int[]{day, hour, minute, second};
                    // The first tick inserts the countdown row (view type 2) at index 0. Later
                    // ticks replace it in place, so it stays ahead of the timer and delay rows.
                    if (smartSocketAdapterBeans.size() > 0) {
                        //有数据
                        if (smartSocketAdapterBeans.get(0).getViewType() == 2) {
                            //是倒计时的定时器
                            smartSocketAdapterBeans.set(0, new SmartSocketAdapterBean(hourMinute));
                        } else {
                            smartSocketAdapterBeans.add(0, new SmartSocketAdapterBean(hourMinute));
                        }

                    } else {
                        smartSocketAdapterBeans.add(new SmartSocketAdapterBean(hourMinute));
                    }
                    smartSocketAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish() {
                    // The row is removed only if a type 2 row is still at index 0.
                    if (smartSocketAdapterBeans.size() > 0 && smartSocketAdapterBeans.get(0).getViewType() == 2) {
                        smartSocketAdapterBeans.remove(0);
                        smartSocketAdapter.notifyDataSetChanged();
                    }
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            };
            countDownTimer.start();
        } else {
            if (smartSocketAdapterBeans.size() > 0 && smartSocketAdapterBeans.get(0).getViewType() == 2) {
                smartSocketAdapterBeans.remove(0);
                smartSocketAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds {day, hour, minute, second} from the most recent tick.
     */
    private int[] hourMinute;
    private CountDownTimer countDownTimer = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here stops ticks from touching the adapter after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        EventBus.getDefault().unregister(this);
    }


    /**
     * Scratch lists reused by timeList, so that enabled timers are listed before disabled ones.
     */
    private List<SmartSocketAdapterBean> open = new ArrayList<>();
    private List<SmartSocketAdapterBean> close = new ArrayList<>();

    /**
     * Gate for every locked action. When the stored flag is true, the action is dropped with a
     * toast; otherwise it runs at once.
     */
    private void vChipEnter(SetVChipEnter setVChipEnter) {
        if (ShareUtils.getBoolean(mContext, vChipKey, false)) {
            ToastUtils.showToast(mContext, "继续操作请先打开童锁!");
        } else {
            setVChipEnter.enter();
        }
    }


    private interface SetVChipEnter {
        void enter();

    }

    /**
     * One key per device. It is built when the activity object is created, so ValueUtils.devId
     * must already be set by then.
     */
    private String vChipKey = ValueUtils.devId + "v-chip";


    /**
     * i8_s2 marks the locked state and i8_s1 the unlocked state.
     */
    private void getVChipStyle() {
        if (ShareUtils.getBoolean(mContext, vChipKey, false)) {
            vChip.setImageResource(R.drawable.i8_s2);
        } else {
            vChip.setImageResource(R.drawable.i8_s1);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String url) {
        Log.d("zksj", SmartSocketActivity.class.getName() + " 接收EventBus : " + url);
        Gson gson = new Gson();
        // Gson parses the JSON object into a map. With Object values, JSON numbers come back as
        // Double.
        HashMap<String, Object> map = gson.fromJson(url, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        // Gson returns null for empty input, so an empty map is used instead and analysisDp always
        // receives a map.
        if (map == null) {
            map = new HashMap<>();
        }
        TuyaDataUtil.getInstance(mContext).analysisDp(map);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Both checks are needed because MainActivity.mainActivity is a static reference that may
        // be unset.
        if (MainActivity.mainActivity != null) {
            if (MainActivity.mainActivity.methodChannels != null) {
                MainActivity.mainActivity.methodChannels.ensureDeviceDpListener(ValueUtils.devId);
            }
        }

        // Sends the four requests first. Then the SDK's cached data points go through the same
        // analysisDp path as EventBus messages, so the screen fills before any reply arrives.
        TuyaDataUtil.getInstance(mContext).issue107();
        TuyaDataUtil.getInstance(mContext).issue106();
        TuyaDataUtil.getInstance(mContext).issue104();
        TuyaDataUtil.getInstance(mContext).issue111();
        TuyaDataUtil.getInstance(mContext).analysisDp((HashMap) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps());

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initData() {

        // The socket is treated as having a single jack, which is why every command and map lookup
        // here uses "00".
        TuyaDataUtil.getInstance(mContext).setNumberOfJacks(1);
        // The callback is set on the shared TuyaDataUtil instance. It is what analysisDp drives
        // after both EventBus messages and the onStart replay.
        TuyaDataUtil.getInstance(mContext).setDpReturn(new TuyaDataUtil.DpReturn() {
            @Override
            public void switchState(String[] dps) {
                if (dps.length > 0) {

                    // Only the first value is read: "1" means on, and anything else means off.
                    if (dps[0].equals("1")) {
                        jackState = "01";
                        dev_icon.setImageResource(R.drawable.zk_smart_socket_open);
                        dev_switch_icon.setImageResource(R.drawable.zk_smart_socket_open);
                        img_switch.setImageResource(R.drawable.i1_on);
                        smartSocketAdapter.setJackState(jackState);
                    } else {
                        jackState = "00";
                        dev_icon.setImageResource(R.drawable.zk_smart_socket_close);
                        dev_switch_icon.setImageResource(R.drawable.zk_smart_socket_close);
                        img_switch.setImageResource(R.drawable.i1_off);
                        smartSocketAdapter.setJackState(jackState);
                    }

                }

            }

            @Override
            public void power(String power) {
                tv_power.setText(power);
            }

            @Override
            public void timeList(HashMap<String, List<TimerBean>> cmdList) {
                // Rows are rebuilt only when the map has an entry for jack "00".
                if (cmdList.containsKey("00")) {
                    //只有该插孔列表更新了 就更新列表完整显示的数据

                    ValueUtils.list = cmdList.get("00");
                    if (smartSocketAdapterBeans.size() > 0) {
                        // Walks backward so that removing a row does not shift the indexes still
                        // to be checked.
                        for (int i = smartSocketAdapterBeans.size() - 1; i >= 0; i--) {
                            if (smartSocketAdapterBeans.get(i).getViewType() == 1) {
                                smartSocketAdapterBeans.remove(i);
                            }
                        }
                    }

                    open.clear();
                    close.clear();
                    ValueUtils.list.forEach(timerBean -> {
                        if (timerBean.isOpen) {
                            open.add(new SmartSocketAdapterBean(timerBean));
                        } else {
                            close.add(new SmartSocketAdapterBean(timerBean));
                        }
                    });


                    // New timer rows go after any countdown and delay rows that remain. Enabled
                    // timers come first, and each group keeps the device's order.
                    smartSocketAdapterBeans.addAll(open);
                    smartSocketAdapterBeans.addAll(close);


                    smartSocketAdapter.notifyDataSetChanged();


                }
            }

            // When the device reports a change, the list for jack "00" is requested again. The
            // reply comes back through timeList.
            @Override
            public void timeStateChange() {
                //定时列表数据有变化 发送更新列表指令
                TuyaDataUtil.getInstance(mContext).issue104("00");
            }

            @Override
            public void powerOnDelay(HashMap<String, TuyaDataUtil.DelayTimeBean> timeBeanHashMap) {

                // If the map has no "00" entry, the value is null and nothing changes.
                delayTimeBean = timeBeanHashMap.get("00");

                if (delayTimeBean != null) {

                    boolean is = false;
                    // Looks for an existing delay row (view type 3). If the delay is all zero the
                    // row is removed; otherwise it is updated in place.
                    for (int i = 0; i < smartSocketAdapterBeans.size(); i++) {
                        if (smartSocketAdapterBeans.get(i).getViewType() == 3) {
                            //是-数据
                            if (hideBatteryDelayView(delayTimeBean)) {
                                //是否滞空
                                smartSocketAdapterBeans.remove(i);
                                smartSocketAdapter.notifyDataSetChanged();
                                return;
                            } else {
                                //更新 数据
                                smartSocketAdapterBeans.get(i).setDelayTimeBean(delayTimeBean);
                                is = true;
                                break;
                            }
                        }
                    }

                    Log.i("Edit Dealy :",  is + "");

                    // When no delay row existed, an all-zero delay adds nothing; otherwise a new
                    // row is appended at the end.
                    if (!is) {
                        //是否滞空
                        if (hideBatteryDelayView(delayTimeBean)) {
                            return;
                        } else {
                            smartSocketAdapterBeans.add(new SmartSocketAdapterBean(true, delayTimeBean));
                        }
                    }
                    smartSocketAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void countDown(String position, int time) {

                // Converts seconds to milliseconds before the timer is rebuilt. For example, 120
                // becomes 120000.
                countDownSecond = time * 1000;

                startCountDownTimer();
            }

            @Override
            public void jackStateOfPosition(String position, boolean on) {
                // Only position "1" changes the state; any other position is ignored.
                if (position.equals("1")) {
                    if (on) {

                        jackState = "01";
                        dev_icon.setImageResource(R.drawable.zk_smart_socket_open);
                        dev_switch_icon.setImageResource(R.drawable.zk_smart_socket_open);
                        img_switch.setImageResource(R.drawable.i1_on);
                        smartSocketAdapter.setJackState(jackState);
                    } else {
                        jackState = "00";
                        dev_icon.setImageResource(R.drawable.zk_smart_socket_close);
                        dev_switch_icon.setImageResource(R.drawable.zk_smart_socket_close);
                        img_switch.setImageResource(R.drawable.i1_off);
                        smartSocketAdapter.setJackState(jackState);

                    }
                }
            }
        });

        // Only xdata is shown. If no() runs, the label keeps its layout text.
        TuyaDataUtil.getInstance(mContext).getHistoryData(new CurrencyDpHandle.add_eleInterface() {
            @Override
            public void yes(String xdata, String ydata, Map<String, Object> maps) {
                tv_electricity_consumption.setText(xdata);
            }

            @Override
            public void no() {

            }
        });

        // Shows the current power value at once, before any power callback arrives.
        tv_power.setText(TuyaDataUtil.getInstance(mContext).getPower());


        check();

    }


    private boolean hideBatteryDelayView(TuyaDataUtil.DelayTimeBean delayTimeBean) {
        // The delay row is hidden when minutes plus seconds is zero. For example, min 0 and sec 0
        // give 0, so it is hidden, while min 0 and sec 5 keep it.
        return (delayTimeBean.min + delayTimeBean.sec) == 0;
    }

    private void check() {
        try {
            // Builds a stamp from year, month plus one, and day of month, with no padding. The
            // update check runs only when the stamp stored for this device differs.
            Calendar instance = Calendar.getInstance();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(instance.get(Calendar.YEAR));
            stringBuilder.append((instance.get(Calendar.MONTH) + 1));
            stringBuilder.append(instance.get(Calendar.DAY_OF_MONTH));

            String s = ShareUtils.getString(this, "SmartSocketFirmwareUpdate" + ValueUtils.devId);
            if (TextUtils.isEmpty(s)) {
                s = "";

            }

            if (s.equals("") || !s.equals(stringBuilder.toString())) {

                // The stamp is saved before the check starts, so a failed check is not retried
                // until the stamp changes.
                ShareUtils.put(this, "SmartSocketFirmwareUpdate" + ValueUtils.devId, stringBuilder.toString());


                checkFirmwareUpdate = new CheckFirmwareUpdate(this, true);
                checkFirmwareUpdate.check(new CheckFirmwareUpdate.Updata() {
                    @Override
                    public void ok() {
                        // The update dialog is shown, and in both outcomes the iTuyaOta handle is
                        // destroyed and cleared.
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
            // Any exception is only printed, so the screen keeps working without an update check.
            e.printStackTrace();
        }
    }

    @Override
    protected void back() {
        // Back only finishes this screen.
        finish();
    }

    private QMUIBottomSheet qmuiBottomSheet = null;

    /**
     * Each entry dismisses the sheet before it acts. The sheet and its content view are created on
     * the first call only and reused after that.
     */
    private void addTimePop() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.add_time_layout, null);
        inflate.findViewById(R.id.tv1_add_time).setOnClickListener(v -> {
            qmuiBottomSheet.dismiss();
            //添加最基础的定时
            Bundle b = new Bundle();
            // Both add paths target jack "00". TIMER_TYPE tells the editor whether the timer is
            // common or circular.
            b.putString("position", "00");
            b.putString(ValueUtils.TIMER_TYPE, ValueUtils.TIMER_COMMON);
            readyGo(ArrangementBaseTimerActivity.class, b);

        });

        inflate.findViewById(R.id.tv2_add_time).setOnClickListener(v -> {
            qmuiBottomSheet.dismiss();
            //添加循环定时
            Bundle b = new Bundle();
            b.putString("position", "00");
            b.putString(ValueUtils.TIMER_TYPE, ValueUtils.TIMER_CIRCLE);
            readyGo(ArrangementLoopTimerActivity.class, b);

        });

        inflate.findViewById(R.id.tv3_add_time).setOnClickListener(v -> {
            //添加通电延时
            qmuiBottomSheet.dismiss();
            editPowerOnDelay();
        });

        inflate.findViewById(R.id.tv4_add_time).setOnClickListener(v -> {
            //添加倒计时
            qmuiBottomSheet.dismiss();
            editCountDown();

        });


        if (qmuiBottomSheet == null) {
            qmuiBottomSheet = new QMUIBottomSheet(this);
            qmuiBottomSheet.addContentView(inflate);
        }
        qmuiBottomSheet.show();
    }

    /**
     * Type 1 opens SetCountDownActivity as the countdown editor.
     */
    private void editCountDown() {
        Bundle b = new Bundle();
        b.putInt("type", 1);
        readyGo(SetCountDownActivity.class, b);
    }

    /**
     * Type 0 opens the same screen for the power-on delay, prefilled as "minS:secS" with the
     * current defaultStatus, or "00:00" and "00" when no delay is known yet.
     */
    private void editPowerOnDelay() {
        Bundle b = new Bundle();
        b.putInt("type", 0);
        b.putString("initTimeString", delayTimeBean == null ? "00:00" : delayTimeBean.minS + ":" + delayTimeBean.secS);
        b.putString("defaultStatus", delayTimeBean == null ? "00" : delayTimeBean.defaultStatus);
        readyGo(SetCountDownActivity.class, b);
    }

}
