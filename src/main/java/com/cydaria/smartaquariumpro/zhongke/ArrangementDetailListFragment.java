/*
 * Builds one page of a device detail pager for a multi-outlet power strip: page 0 shows and
 * toggles each outlet, and page 1 shows energy history. Page 0 binds its views into per-outlet
 * maps keyed 0 to 7, with key 0 for the s1 row. It then reads the device's data points "107", "19"
 * and "112" to colour the outlets, show the power reading and name the rows. Taps go through
 * isCommandBlocked() and build a hex-style command sent on data point "101". Timer and delay
 * strings reach initDelay from outside; they are split into per-weekday lists and passed to the
 * next-time calculator to label each outlet's next schedule.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.qqtheme.framework.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.bean.DevStatusBean;
import com.cydaria.smartaquariumpro.bean.EventBusBean;
import com.cydaria.smartaquariumpro.currency.CurrencyDpHandle;
import com.cydaria.smartaquariumpro.i8.PowerAdapter;
import com.cydaria.smartaquariumpro.i8.PowerDetailActivity;
import com.cydaria.smartaquariumpro.i8.m.I8SwitchFragment;
import com.cydaria.smartaquariumpro.i8.m.PowerBean;
import com.cydaria.smartaquariumpro.i8.m.TimerBean;
import com.cydaria.smartaquariumpro.i8.p.i8CalculationNextTimeP;
import com.cydaria.smartaquariumpro.manager.CommandManager;
import com.cydaria.smartaquariumpro.user.m.UserBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.ProtectionSystemActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArrangementDetailListFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in initView for the current device id; every toggleRelay method sends through it on
     * data point "101", so it is null on page 1.
     */
    private CommandManager commandManager;
    private View headView;
    private TextView currentPowerTv;
    /**
     * Pager index taken from the "item_pager" argument: 0 builds the outlet control page, 1 builds
     * the energy history page.
     */
    private int pos;
    private View view;
    private ExpandableListView expandableListView;
    private boolean dark;
    private PowerAdapter powerAdapter;
    private TextView totalTv;
    private TextView todayTv;
    private TextView currentTv;
    /**
     * Last command string built by a toggleRelay method; it is kept only until the next toggle
     * overwrites it.
     */
    private String command;
    /**
     * Eight-character string of 0/1 digits from data point "107", assigned only in initData. Char
     * 0 is the eighth outlet (map key 7) and char 7 is the first outlet (key 0); an empty value
     * makes isCommandBlocked() refuse every toggle.
     */
    private String value;
    private ImageView timerIv1, timerIv2, timerIv3, timerIv4, timerIv5, timerIv6, timerIv7, timerIv8, delayIv1, delayIv2, delayIv3, delayIv4, delayIv5, delayIv6, delayIv7, delayIv8;

    private List<TimerBean> t1List, t2List, t3List, t4List, t5List, t6List, t7List, t8List, t9List;
    private TextView timerTv1, timerTv2, timerTv3, timerTv4, timerTv5, timerTv6, timerTv7, timerTv8;
    /**
     * Each per-outlet map below uses the same key scheme, 0 for the s1 views up to 7 for the s8
     * views, so initData and setImgColor can look up a row's views by one index.
     */
    private HashMap<Integer, ImageView> hubIcons = new HashMap<>();
    private HashMap<Integer, RelativeLayout> socketRows = new HashMap<>();
    private HashMap<Integer, ImageView> linkSwitchIcons = new HashMap<>();
    /**
     * True when the outlet's digit in value is "1". It is written in initData and read by
     * setImgColor to decide whether the timer and delay icons are greyed.
     */
    private HashMap<Integer, Boolean> clockOpen = new HashMap<>();
    private HashMap<Integer, TextView> socketNameTexts = new HashMap<>();
    private HashMap<Integer, ImageView> timerIcons = new HashMap<>();
    private HashMap<Integer, ImageView> delayIcons = new HashMap<>();
    private HashMap<Integer, ImageView> timerStateIcons = new HashMap<>();
    private HashMap<Integer, TextView> timerTexts = new HashMap<>();
    /**
     * True when isDelayOpen matched for the outlet in the last initDelay call; an absent key
     * counts as false in setImgColor.
     */
    private HashMap<Integer, Boolean> delayIvBool = new HashMap<>();

    /**
     * True when the next-time calculation returned a timer for the outlet in the last initDelay
     * call; an absent key counts as false.
     */
    private HashMap<Integer, Boolean> timerBool = new HashMap<>();
    /**
     * Weekday lists built by initTimerList, keyed 0 (Monday) to 6 (Sunday), plus keys 7 and 8. It
     * is rebuilt on every call, and an invalid schedule string leaves it as an empty map.
     */
    private HashMap<Integer, List<TimerBean>> weekMap;
    /**
     * Day names with Monday at index 0, matching the 0..6 range returned by getWeekPosition and
     * TimerBean.position when the label is built.
     */
    private String[] weekStr;
    private i8CalculationNextTimeP i8CalculationNextTimeP;
    private TextView os0_today_yd;
    /**
     * Reused by getWeekPosition, which resets its time zone and time on every call, so the stored
     * state never carries over between calls.
     */
    private Calendar calendar;
    /**
     * Result of the last next() call in initDelay, or null when no timer is due.
     */
    private TimerBean timerBean;
    private TextView voltageTv, ampereTv;

    /**
     * CurrencyDpHandle parses the data point and calls back with a string array whose index 0 goes
     * to the voltage view and index 1 to the current view. voltageTv and ampereTv must already be
     * bound by initView.
     */
    public void voltageCurrent(String str) {
        new CurrencyDpHandle(getActivity()).dp_125(str, strings -> {
            voltageTv.setText(strings[0]);
            ampereTv.setText(strings[1]);
        });
    }

    private int[] mColor;

    private TextView dataTv;
    private TextView s1Tv, s2Tv, s3Tv, s4Tv, s5Tv, s6Tv, s7Tv, s8Tv;

    /**
     * Leaves "dark" out of the arguments, so onCreate reads it as false.
     */
    public static ArrangementDetailListFragment newInstance(int key) {
        Bundle args = new Bundle();
        args.putInt("item_pager", key);
        ArrangementDetailListFragment fragment = new ArrangementDetailListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both arguments are read back in onCreate; "dark" only changes colours on page 1.
     */
    public static ArrangementDetailListFragment newInstance(int key, boolean dark) {
        Bundle args = new Bundle();
        args.putInt("item_pager", key);
        args.putBoolean("dark", dark);
        ArrangementDetailListFragment fragment = new ArrangementDetailListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which both newInstance factories guarantee.
        pos = getArguments().getInt("item_pager");
        dark = getArguments().getBoolean("dark", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built here rather than in onCreate alongside the pager index because getString needs the
        // fragment attached; the order must match getWeekPosition's Monday-first indices.
        weekStr = new String[]{getString(R.string.monday), getString(R.string.tuesday),
                getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday),
                getString(R.string.saturday), getString(R.string.sunday)};
        // Page 0 is the only page that registers for EventBus, so only this page reacts to device
        // online/offline events.
        if (pos == 0) {
            view = inflater.inflate(R.layout.arr_detail_list, null, false);
            // Guarded so a second view creation for the same instance does not register twice,
            // which EventBus rejects.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            setTitle(view, ValueUtils.devName);
            rightVisible(view, R.drawable.setting_white);
            leftVisible(view, R.drawable.back_white);
            View rl_title=view.findViewById(R.id.rl_title);
            // The title bar background is forced here, after the title, right icon and back icon
            // are set up.
            rl_title.setBackgroundColor(getResources().getColor(R.color.c_00000));
            // The protection entry opens ProtectionSystemActivity without passing extras; that
            // screen has to find the device some other way.
            view.findViewById(R.id.safeguard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(),ProtectionSystemActivity.class));
                }
            });
            // The offline overlay starts hidden and only Event() shows it, when a devStatusChanged
            // event reports this device offline.
            devoffline_view = view.findViewById(R.id.devoffline_view);
            devoffline_view.setVisibility(View.GONE);
            // The lock icon starts hidden, but its state and tap handler are still restored from
            // the preference keyed by device id plus "_lock", which defaults to unlocked.
            i8_s = view.findViewById(R.id.i8_s);
            i8_s.setVisibility(View.GONE);
            if (!ShareUtils.getBoolean(getActivity(), ValueUtils.devId + "_lock", false)) {
                i8_s.setImageResource(R.drawable.i8_s1);
                i8_lock = false;
            } else {
                i8_s.setImageResource(R.drawable.i8_s2);
                i8_lock = true;
            }
            // Tapping flips both the in-memory flag and the stored preference, so isCommandBlocked() and the
            // next visit agree.
            i8_s.setOnClickListener(view -> {
                if (i8_lock) {
                    i8_s.setImageResource(R.drawable.i8_s1);
                    i8_lock = false;
                    ShareUtils.put(getActivity(), ValueUtils.devId + "_lock", false);
                } else {
                    i8_s.setImageResource(R.drawable.i8_s2);
                    ShareUtils.put(getActivity(), ValueUtils.devId + "_lock", true);
                    i8_lock = true;
                }
            });
            LinearLayout ll_left = view.findViewById(R.id.ll_left);
            LinearLayout ll_right = view.findViewById(R.id.ll_right);
            // The settings button needs a BaseActivity host because readyGo comes from it.
            ll_right.setOnClickListener(view -> ((BaseActivity) getActivity()).readyGo(ArrangementSetActivity.class));
            ll_left.setOnClickListener(view -> getActivity().finish());
            // Order matters: initView fills the per-outlet view maps and the power view that
            // initData and initTitle then look up by index.
            initView(view);
            initData();
            initTitle();
        } else if (pos == 1) {
            // Page 1 binds only the energy views; the control-page fields stay null, which is why
            // showHistoryData checks each view before use.
            view = inflater.inflate(R.layout.i8_item_pager_1, null, false);
            expandableListView = view.findViewById(R.id.expand_list);
            todayTv = view.findViewById(R.id.today_tv);
            currentTv = view.findViewById(R.id.current_tv);
            totalTv = view.findViewById(R.id.total_tv);
            View tv = view.findViewById(R.id.enter_top);
            tv.setOnClickListener(view -> EventBus.getDefault().post(new I8SwitchFragment(0)));
            // The month key is the group's year concatenated with the child's monthKey, read from
            // the adapter's list. Returning true consumes the click so the list does not toggle
            // the child.
            expandableListView.setOnChildClickListener((expandableListView, view, i, i1, l) -> {
                Bundle bundle = new Bundle();
                bundle.putString("month", ((PowerBean) powerAdapter.getList().get(i)).year + ((PowerBean) powerAdapter.getList().get(i)).monthS.get(i1).monthKey);
                bundle.putBoolean("dark", true);
                ((BaseActivity) getActivity()).readyGo(PowerDetailActivity.class, bundle);
                return true;
            });
            // The data point value is concatenated with "" so a missing entry becomes the text
            // "null" before ValueUtils.to1 formats it.
            String realPowerTotal = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("19") + "";
            currentTv.setText(ValueUtils.to1(realPowerTotal));
            // Dark mode only recolours backgrounds and the title here; the list rows keep whatever
            // PowerAdapter draws.
            if (dark) {
                view.findViewById(R.id.enter_top).setBackgroundColor(Color.parseColor("#19191D"));
                view.findViewById(R.id.i8_p1_bg).setBackgroundColor(Color.parseColor("#24262F"));
                view.findViewById(R.id.b1_bg).setBackgroundColor(Color.parseColor("#24262F"));
                view.findViewById(R.id.b2_bg).setBackgroundColor(Color.parseColor("#24262F"));
                TextView tv2 = view.findViewById(R.id.top_title);
                tv2.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }

        // For any index other than 0 or 1 nothing is inflated, so this returns whatever view
        // already holds, which is null on first creation.
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // History is applied after the view exists so the isAdded()/getView() guard in
        // showHistoryData passes on first display.
        showHistoryData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration on page 0; the isRegistered check lets page 1, which never
        // registered, pass through safely.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusBean bean) {
        // Events for other keys or other devices are ignored; the cast assumes every
        // devStatusChanged event carries a DevStatusBean.
        if (bean.getKey().equals("devStatusChanged")) {
            DevStatusBean devStatusBean = (DevStatusBean) bean.getObject();
            if (devStatusBean.getDevId().equals(ValueUtils.devId)) {
                // The overlay exists only on page 0, so on page 1 this check skips the update.
                if (devoffline_view != null) {
                    if (devStatusBean.isOnLine()) {
                        devoffline_view.setVisibility(View.GONE);

                    } else {
                        devoffline_view.setVisibility(View.VISIBLE);

                    }
                }

            }
        }

    }

    /**
     * Copies energy figures cached in static fields of ArrangementDetailActivity into whichever
     * page this is. gets == 1 means data is available, gets == 2 means it is shown as empty, and
     * any other value leaves the views untouched. It is public so the host can call it again after
     * it loads data.
     */
    public void showHistoryData() {
        // 确保Fragment已经附加到Activity
        if (!isAdded() || getView() == null) {
            return;
        }
        Bundle bundle = getArguments();
        // The index falls back to pos when arguments are missing; otherwise both come from the
        // same "item_pager" argument.
        int pageIndex = pos;
        if (bundle != null) {
            pageIndex = bundle.getInt("item_pager");
        }

        // Page 0 has only the today figure; page 1 has today, total and the expandable month list.
        if (ArrangementDetailActivity.gets == 1) {
            if (pageIndex == 0) {
                if (os0_today_yd != null) {
                    os0_today_yd.setText(ArrangementDetailActivity.today);
                }
            } else {
                if (todayTv != null) {
                    todayTv.setText(ArrangementDetailActivity.today);
                }
                if (totalTv != null) {
                    totalTv.setText(ArrangementDetailActivity.sun);
                }
                //确保 Fragment 附加到上下文并且 getActivity() 不为空
                if (expandableListView != null && getActivity() != null) {
                    // A new adapter is created on each call. Every group is then expanded, one per
                    // entry in the cached map, so months show without a tap.
                    powerAdapter = new PowerAdapter(getActivity(), ArrangementDetailActivity.mMap);
                    expandableListView.setAdapter(powerAdapter);
                    if (ArrangementDetailActivity.mMap != null) {
                        for (int i = 0; i < ArrangementDetailActivity.mMap.size(); i++) {
                            expandableListView.expandGroup(i);
                        }
                    }
                }
            }
        } else if (ArrangementDetailActivity.gets == 2) {
            if (pageIndex == 0) {
                if (os0_today_yd != null) {
                    os0_today_yd.setText("0.00");
                }
            } else {

                if (expandableListView != null && getActivity() != null) {
                    powerAdapter = new PowerAdapter(getActivity(), null);
                    expandableListView.setAdapter(powerAdapter);
                }
            }
        }
    }


    /**
     * One Bundle shared by all eight row click handlers; each click overwrites "position" before
     * starting JackActivity, so only the tapped row's index is passed.
     */
    private Bundle bundle;
    /**
     * Mirrors the "_lock" preference for this device; while true, isCommandBlocked() stops every
     * outlet toggle.
     */
    private boolean i8_lock;
    /**
     * Row containers for the linkage entries; the seventh and eighth are hidden by initLinkViews
     * when k_Size() is 6 or 7.
     */
    private View link1_ll, link2_ll, link3_ll, link4_ll, link5_ll, link6_ll, link7_ll, link8_ll;

    /**
     * Binds the control page. The first loop compares the product id against Constants.i8Pid
     * entries and takes no action on a match.
     */
    private void initView(View view) {
        for (int i = 0; i < Constants.i8Pid.length; i++) {
            if (!TextUtils.isEmpty(Constants.i8Pid[i])) {
                if (ValueUtils.productId.equals(Constants.i8Pid[i])) {

                }
            }
        }
        // Voltage and current views are bound only for products listed in the root Constants.i8Pid_New, and
        // the voltageCurrent callback writes into them.
        for (int i = 0; i < com.cydaria.smartaquariumpro.Constants.i8Pid_New.length; i++) {
            if (!TextUtils.isEmpty(com.cydaria.smartaquariumpro.Constants.i8Pid_New[i])) {
                if (ValueUtils.productId.equals(com.cydaria.smartaquariumpro.Constants.i8Pid_New[i])) {
                    voltageTv = view.findViewById(R.id.dy);
                    ampereTv = view.findViewById(R.id.dl);
                    voltageCurrent(null);
                }
            }
        }

        // The bundle and command manager are created before the click handlers that use them can
        // fire.
        bundle = new Bundle();
        commandManager = new CommandManager(ValueUtils.devId);
        View enter_bottom = view.findViewById(R.id.enter_bottom);
        // Posts an I8SwitchFragment event carrying 1; page 1's header posts 0, so the host can
        // move between the two pages.
        enter_bottom.setOnClickListener(v -> EventBus.getDefault().post(new I8SwitchFragment(1)));
        // These init calls fill hubIcons, linkSwitchIcons, socketNameTexts, timerIcons,
        // delayIcons, timerStateIcons and timerTexts, which initData reads by key without null
        // checks.
        initRelayRows();
        initHubSwitches();
        initLinkSwitches();
        initHubTitles();
        initTimerViews();
        initLinkViews();
        dataTv = view.findViewById(R.id.data_tv);
        os0_today_yd = view.findViewById(R.id.os0_today_yd);
    }

    /**
     * Scales a height given for a 1280-pixel-tall screen to the real screen height. For example i
     * = 100 on a 1920-pixel screen gives 100 * 1920 / 1280 = 150 pixels.
     */
    private void initParams(View view, int i) {
        int height = (ScreenUtils.heightPixels(getActivity()));
        int h = (int) (i * height * 1.0 / 1280);
        view.getLayoutParams().height = h;
    }

    /**
     * Parses s as back-to-back 24-character timer records and sorts each enabled record into
     * per-weekday lists. Every call starts from fresh lists, so earlier results never leak into
     * the new weekMap. k is the record count; the i argument is not read.
     */
    private void initTimerList(int i, String s, int k) {
        t1List = new ArrayList();
        t2List = new ArrayList();
        t3List = new ArrayList();
        t4List = new ArrayList();
        t5List = new ArrayList();
        t6List = new ArrayList();
        t7List = new ArrayList();
        t8List = new ArrayList();
        t9List = new ArrayList();
        weekMap = new HashMap<>();
        // Strings shorter than one record or not a multiple of 24 leave all lists empty and
        // weekMap with no entries. For example 48 characters gives two records, while 50 returns
        // here.
        if (s.length() < 24 || s.length() % 24 != 0)
            return;
        for (int j = 0; j < k; j++) {
            TimerBean bean = new TimerBean();
            // Record j spans characters j*24 to (j+1)*24; for j = 1 that is characters 24 to 47 of
            // s.
            String str = s.substring(j * 24, (j + 1) * 24);
            // Characters 4-5 pass through ValueUtils.to2 and are zero-padded to an eight-digit
            // weekday mask. Integer.parseInt throws if the converted text is not all digits.
            bean.type = String.format("%08d", Integer.parseInt(ValueUtils.to2(str.substring(4, 6))));
            bean.starTime = str.substring(6, 8) + ":" + str.substring(8, 10);
            bean.endTime = str.substring(10, 12) + ":" + str.substring(12, 14);
            // Start and end become minutes past midnight, for example "0830" gives 8 * 60 + 30 =
            // 510. The end minute decides whether a one-off timer still belongs to today.
            bean.time = Integer.parseInt(str.substring(6, 8)) * 60 + Integer.parseInt(str.substring(8, 10));
            bean.timeE = Integer.parseInt(str.substring(10, 12)) * 60 + Integer.parseInt(str.substring(12, 14));
            String ht = str.substring(14, 16);
            String open = str.substring(2, 4);
            // Characters 14-15 select the label: "03" gives the rain shower text, "01" gives
            // close, "00" gives open, and any other code gives loop.
            if (str.substring(14, 16).equals("03")) {
                bean.state = getString(R.string.rain_shower);
            } else if (str.substring(14, 16).equals("01") || str.substring(14, 16).equals("00")) {
                if (ht.contains("1")) {
                    bean.state = getString(R.string.close);
                } else {
                    bean.state = getString(R.string.open2);
                }
            } else {
                bean.state = getString(R.string.loop);
            }
            Calendar ca = Calendar.getInstance();
            // A record is kept in the lists only when characters 2-3 contain a "1"; disabled
            // records are parsed and flagged but never added.
            if (open.contains("1")) {//是否启动
                bean.isOpen = true;
                // A mask with no "1" is a one-off timer. It goes to today's list, or to tomorrow's
                // once the current minute has reached its end, with Sunday (6) wrapping to Monday
                // (0). The hour and minute come from the default time zone, while the weekday
                // comes from getWeekPosition's GMT+8 calendar.
                if (!bean.type.contains("1")) {//只执行一次
                    int time = ca.getTime().getHours() * 60 + ca.getTime().getMinutes();
                    int position = getWeekPosition();
                    if (time >= bean.timeE) {
                        setList(position == 6 ? 0 : position + 1, bean);
                    } else {
                        setList(position, bean);
                    }
                } else {
                    // Mask characters 7 down to 1 map to lists 0 to 6, so the last character is
                    // Monday and character 1 is Sunday. Character 0 is never read. For example
                    // "00000011" places the timer on Monday and Tuesday.
                    for (int l = 8; l > 1; l--) {
                        if (bean.type.substring(l - 1, l).equals("1")) {
                            setList(8 - l, bean);
                        }
                    }
                }
            } else {
                bean.isOpen = false;
            }
        }
        // Sorting relies on TimerBean's natural order so each day's list is ordered before the
        // next-time calculation scans it.
        Collections.sort(t1List);
        Collections.sort(t2List);
        Collections.sort(t3List);
        Collections.sort(t4List);
        Collections.sort(t5List);
        Collections.sort(t6List);
        Collections.sort(t7List);
        Collections.sort(t8List);
        Collections.sort(t9List);
        // Keys 7 and 8 are added too, but this method fills only lists 0 to 6, so those two are
        // always empty here.
        weekMap.put(0, t1List);
        weekMap.put(1, t2List);
        weekMap.put(2, t3List);
        weekMap.put(3, t4List);
        weekMap.put(4, t5List);
        weekMap.put(5, t6List);
        weekMap.put(6, t7List);
        weekMap.put(7, t8List);
        weekMap.put(8, t9List);
    }

    /**
     * Appends to the weekday list for index 0-8; any other index drops the bean silently.
     */
    private void setList(int position, TimerBean bean) {
        switch (position) {
            case 0:
                t1List.add(bean);
                break;
            case 1:
                t2List.add(bean);
                break;
            case 2:
                t3List.add(bean);
                break;
            case 3:
                t4List.add(bean);
                break;
            case 4:
                t5List.add(bean);
                break;
            case 5:
                t6List.add(bean);
                break;
            case 6:
                t7List.add(bean);
                break;
            case 7:
                t8List.add(bean);
                break;
            case 8:
                t9List.add(bean);
                break;
            default:
                break;
        }
    }


    /**
     * A delay counts as running only when the flag is "01" and the four-digit time is not "0000".
     * For example ("01", "0030") is true, while ("01", "0000") and ("00", "0030") are false.
     */
    private boolean isDelayOpen(String s, String a) {
        return s.equals("01") && !a.equals("0000");
    }

    /**
     * Returns the current weekday in GMT+8 with Monday as 0 and Sunday as 6. Calendar reports
     * Sunday as 1, which becomes 0 and is remapped to 7 before the final minus one. Wednesday (4)
     * becomes 3, then 2.
     */
    private int getWeekPosition() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // The zone and time are set on every call because the Calendar instance is cached and
        // reused.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        int position = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (position == 0) {
            position = 7;
        }
        return position - 1;
    }

    /**
     * The calculator is created lazily because it needs the activity. It reads the weekMap built
     * by the most recent initTimerList call, so that call must come first.
     */
    private TimerBean next(int position) {
        if (i8CalculationNextTimeP == null) {
            i8CalculationNextTimeP = new i8CalculationNextTimeP(getActivity());
        }
        return i8CalculationNextTimeP.calculation(position, weekMap);
    }

    /**
     * dataTv is bound only on page 0; currentPowerTv is set only after addHeadView has inflated
     * the header.
     */
    public void initPower(double s) {
        dataTv.setText(ValueUtils.to1(s + ""));
        if (currentPowerTv != null) {
            currentPowerTv.setText(ValueUtils.to1(s + ""));

        }
    }


    /**
     * Missing views are skipped, so these title helpers work on layouts that lack some title bar
     * parts.
     */
    protected void setTitle(View view, String title) {
        TextView textView = view.findViewById(R.id.title);
        if (textView != null) {
            textView.setText(title);
            textView.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Shows the right container and icon; layouts without them are left as they are.
     */
    protected void rightVisible(View view, int id) {
        LinearLayout ll_right = view.findViewById(R.id.ll_right);
        if (ll_right != null) {
            ll_right.setVisibility(View.VISIBLE);
        }
        ImageView iv_right = view.findViewById(R.id.iv_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(id);
        }
    }

    /**
     * The header view is inflated without a parent and only its power text is kept, for initPower
     * to update.
     */
    private void addHeadView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.i8_main_head_view, null);
        currentPowerTv = headView.findViewById(R.id.data_tv);
    }

    /**
     * Text variant of the left button; the int overload below shows an icon instead.
     */
    protected void leftVisible(View view, String str) {
        LinearLayout ll_left = view.findViewById(R.id.ll_left);
        if (ll_left != null) {
            ll_left.setVisibility(View.VISIBLE);
        }
        TextView tv_left = view.findViewById(R.id.tv_left);
        if (tv_left != null) {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(str);
        }
    }

    /**
     * Icon variant used by page 0 for the back arrow.
     */
    protected void leftVisible(View view, int id) {
        LinearLayout ll_left = view.findViewById(R.id.ll_left);
        if (ll_left != null) {
            ll_left.setVisibility(View.VISIBLE);
        }
        ImageView iv_left = view.findViewById(R.id.iv_left);
        if (iv_left != null) {
            iv_left.setVisibility(View.VISIBLE);
            iv_left.setImageResource(id);
        }
    }

    /**
     * Gate run before every outlet toggle: the lock is checked first, then missing outlet data.
     * Each refusal shows its own toast and returns true, so callers must return without building a
     * command.
     */
    private boolean isCommandBlocked() {
        if (i8_lock) {
            Toast.makeText(getActivity(), "请先解除锁定！", Toast.LENGTH_SHORT).show();
            return true;
        }

        // value stays empty until initData has read a non-empty data point "107"; substring calls
        // in the toggles would fail without this check.
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(getActivity(), "插排数据获取中", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Fetches this device's energy totals and month breakdown from the server, authenticated by
     * the stored token. Both callbacks check that the host activity is still alive before touching
     * views or showing toasts.
     */
    private void requestAllPower() {
        OkHttpUtils.post()
                .url(Constants.getHttpLine(0) + getString(R.string.all_power))
                .addHeader("token", ShareUtils.getString(getActivity(), "token"))
                .addParams("devId", ValueUtils.devId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            ((BaseActivity) getActivity()).showToast(getString(R.string.network_anomaly));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            // The body is parsed twice: once into UserBean for code and message,
                            // and once into a generic map to reach the nested data object.
                            UserBean bean = new Gson().fromJson(response, UserBean.class);
                            if (bean != null) {
                                if (bean.code == 200) {
                                    // Gson turns JSON objects into LinkedTreeMap and all numbers
                                    // into Double inside untyped maps, which is what the casts
                                    // below depend on.
                                    HashMap<String, Object> map = new Gson().fromJson(response, new TypeToken<HashMap<String, Object>>() {
                                    }.getType());
                                    if (map == null) {
                                        map = new HashMap<>();
                                    }
                                    Map<String, Object> toDayMap = (LinkedTreeMap<String, Object>) map.get("data");
                                    double today = (double) toDayMap.get("thisDay");
                                    double sum = (double) toDayMap.get("sum");
                                    DecimalFormat df = new DecimalFormat("#0.00");
                                    // Values are divided by 1000 and shown with two decimals, for
                                    // example 1500 becomes "1.50". The map check below comes after
                                    // these reads, so a missing data object fails first at
                                    // get("thisDay").
                                    String to = df.format(today * 1.0 / 1000);
                                    String sun = df.format(sum * 1.0 / 1000);
                                    todayTv.setText(to);
                                    totalTv.setText(sun);
                                    // When years is present, each year becomes an expanded group;
                                    // otherwise the adapter gets null and shows an empty list.
                                    if (toDayMap != null && toDayMap.get("years") != null) {
                                        Map<String, Object> adapterMap = (Map<String, Object>) toDayMap.get("years");
                                        powerAdapter = new PowerAdapter(getActivity(), adapterMap);
                                        expandableListView.setAdapter(powerAdapter);
                                        for (int i = 0; i < adapterMap.size(); i++) {
                                            expandableListView.expandGroup(i);
                                        }
                                    } else {
                                        powerAdapter = new PowerAdapter(getActivity(), null);
                                        expandableListView.setAdapter(powerAdapter);
                                    }
                                } else {
                                    ((BaseActivity) getActivity()).showToast(bean.message);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Whole-row containers for outlets s1 to s8, reached by index through socketRows.
     */
    private RelativeLayout s8_rl, s7_rl, s6_rl, s5_rl, s4_rl, s3_rl, s2_rl, s1_rl;

    /**
     * Binds the eight rows, hides those beyond k_Size(), and makes each row open JackActivity with
     * its index. The host must be an ArrangementDetailActivity or the cast in each click handler
     * fails.
     */
    private void initRelayRows() {
        s8_rl = view.findViewById(R.id.s8_rl);
        s7_rl = view.findViewById(R.id.s7_rl);
        s6_rl = view.findViewById(R.id.s6_rl);
        s5_rl = view.findViewById(R.id.s5_rl);
        s4_rl = view.findViewById(R.id.s4_rl);
        s3_rl = view.findViewById(R.id.s3_rl);
        s2_rl = view.findViewById(R.id.s2_rl);
        s1_rl = view.findViewById(R.id.s1_rl);
        // Row s1 is key 0 and s8 is key 7, the same scheme as the other maps and the reverse of
        // value's character order.
        socketRows.put(7, s8_rl);
        socketRows.put(6, s7_rl);
        socketRows.put(5, s6_rl);
        socketRows.put(4, s5_rl);
        socketRows.put(3, s4_rl);
        socketRows.put(2, s3_rl);
        socketRows.put(1, s2_rl);
        socketRows.put(0, s1_rl);
        // Six-outlet products hide rows 7 and 8, seven-outlet products hide row 8, and
        // eight-outlet products keep all rows.
        if (k_Size()==6){
            s8_rl.setVisibility(View.GONE);
            s7_rl.setVisibility(View.GONE);
        }else if (k_Size()==7){
            s8_rl.setVisibility(View.GONE);
        }
        // Each handler writes its zero-based index into the shared bundle right before starting
        // the activity.
        s8_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putInt("position", 7);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);
            }
        });
        s7_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putInt("position", 6);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);

            }
        });
        s6_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putInt("position", 5);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);

            }
        });
        s5_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putInt("position", 4);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);

            }
        });
        s4_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putInt("position", 3);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);

            }
        });
        s3_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putInt("position", 2);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);

            }
        });
        s2_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putInt("position", 1);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);
            }
        });
        s1_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putInt("position", 0);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);

            }
        });
    }

    /**
     * The large switch icon and the hub icon of the same outlet call the same toggle, and initData
     * later loads the open or closed image into both.
     */
    private void initLinkSwitches() {
        ImageView s8 = view.findViewById(R.id.link8_switch);
        ImageView s7 = view.findViewById(R.id.link7_switch);
        ImageView s6 = view.findViewById(R.id.link6_switch);
        ImageView s5 = view.findViewById(R.id.link5_switch);
        ImageView s4 = view.findViewById(R.id.link4_switch);
        ImageView s3 = view.findViewById(R.id.link3_switch);
        ImageView s2 = view.findViewById(R.id.link2_switch);
        ImageView s1 = view.findViewById(R.id.link1_switch);
        linkSwitchIcons.put(7, s8);
        linkSwitchIcons.put(6, s7);
        linkSwitchIcons.put(5, s6);
        linkSwitchIcons.put(4, s5);
        linkSwitchIcons.put(3, s4);
        linkSwitchIcons.put(2, s3);
        linkSwitchIcons.put(1, s2);
        linkSwitchIcons.put(0, s1);
        s8.setOnClickListener(v -> toggleRelay8());
        s7.setOnClickListener(v -> toggleRelay7());
        s6.setOnClickListener(v -> toggleRelay6());
        s5.setOnClickListener(v -> toggleRelay5());
        s4.setOnClickListener(v -> toggleRelay4());
        s3.setOnClickListener(v -> toggleRelay3());
        s2.setOnClickListener(v -> toggleRelay2());
        s1.setOnClickListener(v -> toggleRelay1());
    }

    /**
     * Hub icons use the same index keys as linkSwitchIcons; initData needs all eight entries to
     * exist.
     */
    private void initHubSwitches() {
        Log.i("osdjdkkdkk9999", "111111");
        ImageView s8 = view.findViewById(R.id.hub_iv8);
        ImageView s7 = view.findViewById(R.id.hub_iv7);
        ImageView s6 = view.findViewById(R.id.hub_iv6);
        ImageView s5 = view.findViewById(R.id.hub_iv5);
        ImageView s4 = view.findViewById(R.id.hub_iv4);
        ImageView s3 = view.findViewById(R.id.hub_iv3);
        ImageView s2 = view.findViewById(R.id.hub_iv2);
        ImageView s1 = view.findViewById(R.id.hub_iv1);
        hubIcons.put(7, s8);
        hubIcons.put(6, s7);
        hubIcons.put(5, s6);
        hubIcons.put(4, s5);
        hubIcons.put(3, s4);
        hubIcons.put(2, s3);
        hubIcons.put(1, s2);
        hubIcons.put(0, s1);
        s8.setOnClickListener(v -> toggleRelay8());
        s7.setOnClickListener(v -> toggleRelay7());
        s6.setOnClickListener(v -> toggleRelay6());
        s5.setOnClickListener(v -> toggleRelay5());
        s4.setOnClickListener(v -> toggleRelay4());
        s3.setOnClickListener(v -> toggleRelay3());
        s2.setOnClickListener(v -> toggleRelay2());
        s1.setOnClickListener(v -> toggleRelay1());
    }

    /**
     * The first two digits name the outlet (07 here down to 00 for toggleRelay1). The next two are
     * 00 when the outlet's digit in value is "1" and 01 otherwise. Two stored strings, keyed by
     * device id and by "random", are appended after them. value is not changed here; it changes
     * only when initData reads data point "107" again.
     */
    private void toggleRelay8() {
        Log.i("osdjdkkdkk9999", "66666666");
        if (isCommandBlocked()) {
            Log.i("osdjdkkdkk9999", "7777777");

            return;
        }
        Log.i("osdjdkkdkk9999", "8888888");
        // Character 0 of value belongs to the eighth outlet.
        if (value.substring(0, 1).equals("1")) {
            command = "0700" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0701" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        }
        Log.i("iaslwwwwwdfjsad", command);
        // Every outlet toggle goes out on data point "101".
        commandManager.sendCommand("101", command);
    }

    /**
     * Same scheme as toggleRelay8 with outlet code 06 and value character 1.
     */
    private void toggleRelay7() {
        if (isCommandBlocked()) return;
        if (value.substring(1, 2).equals("1")) {
            command = "0600" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0601" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }


    /**
     * Outlet code 05, value character 2.
     */
    private void toggleRelay6() {
        if (isCommandBlocked()) return;
        if (value.substring(2, 3).equals("1")) {
            command = "0500" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0501" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }


    /**
     * Outlet code 04, value character 3.
     */
    private void toggleRelay5() {
        if (isCommandBlocked()) return;
        if (value.substring(3, 4).equals("1")) {
            command = "0400" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0401" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }


    /**
     * Outlet code 03, value character 4.
     */
    private void toggleRelay4() {
        if (isCommandBlocked()) return;
        if (value.substring(4, 5).equals("1")) {
            command = "0300" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0301" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    /**
     * Outlet code 02, value character 5.
     */
    private void toggleRelay3() {
        if (isCommandBlocked()) return;
        if (value.substring(5, 6).equals("1")) {
            command = "0200" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0201" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    /**
     * Outlet code 01, value character 6.
     */
    private void toggleRelay2() {
        if (isCommandBlocked()) return;
        if (value.substring(6, 7).equals("1")) {
            command = "0100" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0101" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    /**
     * Outlet code 00 for the first outlet, read from value's last character 7.
     */
    private void toggleRelay1() {
        Log.i("werqwerqwerrwe", "66666666");
        if (isCommandBlocked()) {
            Log.i("werqwerqwerrwe", "4444444");

            return;
        }
        Log.i("werqwerqwerrwe", "55555555");
        if (value.substring(7, 8).equals("1")) {
            command = "0000" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0001" + ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");
        }
        Log.i("werqwerqwerrwe", "3333333");

        Log.i("werqwerqwerrwe", ShareUtils.getString(getActivity(), ValueUtils.devId));
        Log.i("werqwerqwerrwe", "4444444");

        Log.i("werqwerqwerrwe", command);
        commandManager.sendCommand("101", command);
    }


    /**
     * Both icons are reset to their closed drawables, and only the tint carries the state. An
     * outlet that is off greys both icons. An outlet that is on shows white when idle and cyan
     * when the delay or the timer is active. This needs timerIcons and delayIcons to have been filled by
     * initTimerViews, or get(i) returns null.
     */
    private void setImgColor(int i) {
        delayIcons.get(i).setImageResource(R.drawable.zhongke_delay_close);
        timerIcons.get(i).setImageResource(R.drawable.zhongke_timer_close);
        if (clockOpen.get(i) == null || !clockOpen.get(i)) {
            timerIcons.get(i).setColorFilter(Color.parseColor("#8A8A8A"));
            delayIcons.get(i).setColorFilter(Color.parseColor("#8A8A8A"));
        } else {
            if (delayIvBool.get(i) == null || !delayIvBool.get(i)) {
                delayIcons.get(i).setColorFilter(Color.parseColor("#ffffff"));
            } else {
                delayIcons.get(i).setColorFilter(Color.parseColor("#5CE2ED"));
            }
            if (timerBool.get(i) == null || !timerBool.get(i)) {
                timerIcons.get(i).setColorFilter(Color.parseColor("#ffffff"));
            } else {
                timerIcons.get(i).setColorFilter(Color.parseColor("#5CE2ED"));
            }
        }
    }

    /**
     * Reads the outlet on/off digits from data point "107", chars 4-6, and stores them in value,
     * which the toggles and isCommandBlocked() depend on. When the data point is empty, value stays unset and
     * isCommandBlocked() blocks every toggle.
     */
    public void initData() {
        String status = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("107");
        if (!TextUtils.isEmpty(status)) {
            value = ValueUtils.to2(status.substring(4, 6));
            value = String.format("%08d", Integer.parseInt(value));
            if (!TextUtils.isEmpty(value)) {
                // Walks value from its last character toward the first, while j counts up to
                // k_Size(). For "00000101" on a six-outlet product, outlets 0 and 2 are on and 1,
                // 3, 4, 5 are off; characters 0 and 1 are never read.
                for (int i = value.length() - 1, j = 0; i >= 0 && j < k_Size(); i--, j++) {
                    String param = value.substring(i, i + 1);
                    clockOpen.put(j, param.equals("1"));
                    setImgColor(j);
                    if (param.equals("1")) {
                        // The on and off branches set the same seven views, so every row ends in a
                        // consistent state.
                        Glide.with(getActivity()).load(R.drawable.zhongke_blue_img1).into(hubIcons.get(j));
                        Glide.with(getActivity()).load(R.drawable.big_switch_open).into(linkSwitchIcons.get(j));
                        socketRows.get(j).setBackgroundResource(R.drawable.grey_bg1);
                        socketNameTexts.get(j).setTextColor(Color.parseColor("#5CE2ED"));
                        timerStateIcons.get(j).setColorFilter(Color.parseColor("#ffffff"));
                        timerTexts.get(j).setTextColor(Color.parseColor("#ffffff"));

                    } else {
                        Glide.with(getActivity()).load(R.drawable.zhongke_grey_img1).into(hubIcons.get(j));
                        Glide.with(getActivity()).load(R.drawable.big_switch_close).into(linkSwitchIcons.get(j));
                        socketRows.get(j).setBackgroundResource(R.drawable.grey_bg11);
                        socketNameTexts.get(j).setTextColor(Color.parseColor("#8A8A8A"));
                        timerStateIcons.get(j).setColorFilter(Color.parseColor("#8A8A8A"));
                        timerTexts.get(j).setTextColor(Color.parseColor("#8A8A8A"));

                    }
                }
            }

        }
        // Any failure reading or formatting data point "19" shows "error" instead of leaving the
        // old reading.
        try {
            String realPowerTotal = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("19") + "";
            dataTv.setText(ValueUtils.to1(realPowerTotal));
        } catch (Exception e) {
            e.printStackTrace();
            dataTv.setText("error");
        }
    }

    /**
     * Name texts for s1 to s8, used by initTitle and defNames and, through socketNameTexts, by
     * initData for colouring.
     */
    private void initHubTitles() {
        s8Tv = view.findViewById(R.id.hub_tv8);
        s7Tv = view.findViewById(R.id.hub_tv7);
        s6Tv = view.findViewById(R.id.hub_tv6);
        s5Tv = view.findViewById(R.id.hub_tv5);
        s4Tv = view.findViewById(R.id.hub_tv4);
        s3Tv = view.findViewById(R.id.hub_tv3);
        s2Tv = view.findViewById(R.id.hub_tv2);
        s1Tv = view.findViewById(R.id.hub_tv1);
        socketNameTexts.put(7, s8Tv);
        socketNameTexts.put(6, s7Tv);
        socketNameTexts.put(5, s6Tv);
        socketNameTexts.put(4, s5Tv);
        socketNameTexts.put(3, s4Tv);
        socketNameTexts.put(2, s3Tv);
        socketNameTexts.put(1, s2Tv);
        socketNameTexts.put(0, s1Tv);
    }

    /**
     * Names the rows from data point "112", a list of names separated by "¥". Any failure, an
     * empty value, or a value without the separator falls back to defNames.
     */
    public void initTitle() {
        try {
            String s = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("112");
            if (!TextUtils.isEmpty(s)) {
                if (!TextUtils.isEmpty(s.trim()) && s.contains("¥")) {
                    // Names go in reverse: the first part labels the highest-numbered row. For
                    // k_Size() 6, "A¥B¥C¥D¥E¥F" gives s6Tv "A" and s1Tv "F"; parts beyond the
                    // outlet count are ignored.
                    String[] a = s.split("¥");
                    // With fewer parts than outlets, the whole array is replaced by placeholders,
                    // so s1Tv ends up "s6", the same labels defNames writes.
                    if (k_Size()==6){
                        if (a.length < 6) {
                            a = new String[]{"s1", "s2", "s3", "s4", "s5", "s6"};
                        }
                        if (s1Tv != null) {
                            s6Tv.setText(a[0]);
                            s5Tv.setText(a[1]);
                            s4Tv.setText(a[2]);
                            s3Tv.setText(a[3]);
                            s2Tv.setText(a[4]);
                            s1Tv.setText(a[5]);
                        }
                    }else if (k_Size()==7){
                        if (a.length < 7) {
                            a = new String[]{"s1", "s2", "s3", "s4", "s5", "s6","s7"};
                        }
                        if (s1Tv != null) {
                            s7Tv.setText(a[0]);
                            s6Tv.setText(a[1]);
                            s5Tv.setText(a[2]);
                            s4Tv.setText(a[3]);
                            s3Tv.setText(a[4]);
                            s2Tv.setText(a[5]);
                            s1Tv.setText(a[6]);
                        }
                    }else if (k_Size()==8){
                        if (a.length < 8) {
                            a = new String[]{"s1", "s2", "s3", "s4", "s5", "s6","s7","s8"};
                        }
                        if (s1Tv != null) {
                            s8Tv.setText(a[0]);
                            s7Tv.setText(a[1]);
                            s6Tv.setText(a[2]);
                            s5Tv.setText(a[3]);
                            s4Tv.setText(a[4]);
                            s3Tv.setText(a[5]);
                            s2Tv.setText(a[6]);
                            s1Tv.setText(a[7]);
                        }
                    }
                } else {
                    defNames();
                }
            } else {
                defNames();
            }
        } catch (Exception e) {
            e.printStackTrace();
            defNames();
        }
    }

    /**
     * Labels run in reverse order, so s1Tv gets the highest label, such as "s8" for eight outlets;
     * any other k_Size() would change nothing. The s1Tv to s8Tv fields must already be bound by
     * initHubTitles.
     */
    private void defNames() {
        if (k_Size() ==8){
            s1Tv.setText("s8");
            s2Tv.setText("s7");
            s3Tv.setText("s6");
            s4Tv.setText("s5");
            s5Tv.setText("s4");
            s6Tv.setText("s3");
            s7Tv.setText("s2");
            s8Tv.setText("s1");
        }else if (k_Size() ==7){
            s1Tv.setText("s7");
            s2Tv.setText("s6");
            s3Tv.setText("s5");
            s4Tv.setText("s4");
            s5Tv.setText("s3");
            s6Tv.setText("s2");
            s7Tv.setText("s1");
        }else if (k_Size() ==6){
            s1Tv.setText("s6");
            s2Tv.setText("s5");
            s3Tv.setText("s4");
            s4Tv.setText("s3");
            s5Tv.setText("s2");
            s6Tv.setText("s1");
        }

    }

    /**
     * Binds the timer, delay, state-icon and timer-text views for all eight outlets and indexes
     * them. This must run before initData, because setImgColor and the colouring loop read these
     * maps by key.
     */
    private void initTimerViews() {
        timerIv8 = view.findViewById(R.id.timer_iv8);
        timerIv7 = view.findViewById(R.id.timer_iv7);
        timerIv6 = view.findViewById(R.id.timer_iv6);
        timerIv5 = view.findViewById(R.id.timer_iv5);
        timerIv4 = view.findViewById(R.id.timer_iv4);
        timerIv3 = view.findViewById(R.id.timer_iv3);
        timerIv2 = view.findViewById(R.id.timer_iv2);
        timerIv1 = view.findViewById(R.id.timer_iv1);

        delayIv1 = view.findViewById(R.id.delay_iv1);
        delayIv2 = view.findViewById(R.id.delay_iv2);
        delayIv3 = view.findViewById(R.id.delay_iv3);
        delayIv4 = view.findViewById(R.id.delay_iv4);
        delayIv5 = view.findViewById(R.id.delay_iv5);
        delayIv6 = view.findViewById(R.id.delay_iv6);
        delayIv7 = view.findViewById(R.id.delay_iv7);
        delayIv8 = view.findViewById(R.id.delay_iv8);

        // Key 0 is the s1 row, matching socketRows and the outlet index read in initDelay.
        timerIcons.put(7, timerIv8);
        timerIcons.put(6, timerIv7);
        timerIcons.put(5, timerIv6);
        timerIcons.put(4, timerIv5);
        timerIcons.put(3, timerIv4);
        timerIcons.put(2, timerIv3);
        timerIcons.put(1, timerIv2);
        timerIcons.put(0, timerIv1);

        delayIcons.put(7, delayIv8);
        delayIcons.put(6, delayIv7);
        delayIcons.put(5, delayIv6);
        delayIcons.put(4, delayIv5);
        delayIcons.put(3, delayIv4);
        delayIcons.put(2, delayIv3);
        delayIcons.put(1, delayIv2);
        delayIcons.put(0, delayIv1);

        timerTv1 = view.findViewById(R.id.timer_tv1);
        timerTv2 = view.findViewById(R.id.timer_tv2);
        timerTv3 = view.findViewById(R.id.timer_tv3);
        timerTv4 = view.findViewById(R.id.timer_tv4);
        timerTv5 = view.findViewById(R.id.timer_tv5);
        timerTv6 = view.findViewById(R.id.timer_tv6);
        timerTv7 = view.findViewById(R.id.timer_tv7);
        timerTv8 = view.findViewById(R.id.timer_tv8);

        timer_tv1_img = view.findViewById(R.id.timer_tv1_img);
        timer_tv2_img = view.findViewById(R.id.timer_tv2_img);
        timer_tv3_img = view.findViewById(R.id.timer_tv3_img);
        timer_tv4_img = view.findViewById(R.id.timer_tv4_img);
        timer_tv5_img = view.findViewById(R.id.timer_tv5_img);
        timer_tv6_img = view.findViewById(R.id.timer_tv6_img);
        timer_tv7_img = view.findViewById(R.id.timer_tv7_img);
        timer_tv8_img = view.findViewById(R.id.timer_tv8_img);

        timerStateIcons.put(7, timer_tv8_img);
        timerStateIcons.put(6, timer_tv7_img);
        timerStateIcons.put(5, timer_tv6_img);
        timerStateIcons.put(4, timer_tv5_img);
        timerStateIcons.put(3, timer_tv4_img);
        timerStateIcons.put(2, timer_tv3_img);
        timerStateIcons.put(1, timer_tv2_img);
        timerStateIcons.put(0, timer_tv1_img);

        timerTexts.put(7, timerTv8);
        timerTexts.put(6, timerTv7);
        timerTexts.put(5, timerTv6);
        timerTexts.put(4, timerTv5);
        timerTexts.put(3, timerTv4);
        timerTexts.put(2, timerTv3);
        timerTexts.put(1, timerTv2);
        timerTexts.put(0, timerTv1);
    }

    /**
     * The linkage rows only show a placeholder toast, and the rows beyond k_Size() are hidden
     * using the same rule as initRelayRows.
     */
    private void initLinkViews() {
        link1_ll = view.findViewById(R.id.link1_ll);
        link2_ll = view.findViewById(R.id.link2_ll);
        link3_ll = view.findViewById(R.id.link3_ll);
        link4_ll = view.findViewById(R.id.link4_ll);
        link5_ll = view.findViewById(R.id.link5_ll);
        link6_ll = view.findViewById(R.id.link6_ll);
        link7_ll = view.findViewById(R.id.link7_ll);
        link8_ll = view.findViewById(R.id.link8_ll);
        if (k_Size()==6){
            link8_ll.setVisibility(View.GONE);
            link7_ll.setVisibility(View.GONE);
        }else if (k_Size()==7){
            link8_ll.setVisibility(View.GONE);
        }

        // All eight handlers show the same toast and do nothing else.
        link1_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(), "敬请期待...");

            }
        });
        link2_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(), "敬请期待...");

            }
        });
        link3_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(), "敬请期待...");

            }
        });
        link4_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(), "敬请期待...");

            }
        });
        link5_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(), "敬请期待...");

            }
        });
        link6_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(), "敬请期待...");

            }
        });
        link7_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(), "敬请期待...");

            }
        });
        link8_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(), "敬请期待...");

            }
        });
    }

    /**
     * Takes one outlet's timer and delay string. Characters 4-5 are the decimal outlet index and
     * 6-7 the delay flag. Characters 8-11 are the delay time, and everything from 16 up to the
     * last four characters is timer records. It rebuilds weekMap, finds the next timer, then
     * updates only that outlet's icons and label.
     */
    public void initDelay(String realPowerTotal) {
        // Index 0 to 7 selects a case below; any other number only rebuilds weekMap and the cached
        // next timer, with no view update.
        int i = Integer.parseInt(realPowerTotal.substring(4, 6));
        String ht = realPowerTotal.substring(6, 8);
        String time = realPowerTotal.substring(8, 12);
        // The last four characters are left out of the timer records. A 68-character input gives
        // 48 characters, which is two records of 24.
        String list = realPowerTotal.substring(16, realPowerTotal.length() - 4);
        initTimerList(i, list, list.length() / 24);
        // The next timer is calculated from today's weekday, so it reflects the lists just built
        // for this outlet.
        timerBean = next(getWeekPosition());
        switch (i) {
            case 0:
                if (isDelayOpen(ht, time)) {
                    delayIvBool.put(0, true);

                } else {
                    delayIvBool.put(0, false);

                }
                if (timerBean != null) {
                    timerBool.put(0, true);

                } else {
                    timerBool.put(0, false);

                }
                // The tint is set after both flags are stored, because setImgColor reads
                // delayIvBool and timerBool; clockOpen from initData also decides greying.
                setImgColor(0);
                if (timerBean != null) {
                    // The label is weekday name, start-end and mode, prefixed with "下" when the
                    // calculator flagged the timer as falling in the next week. The state icon is
                    // shown only when a timer exists.
                    timerTv1.setText((timerBean.nextW ? "下" : "")
                            + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                    timer_tv1_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv1.setText("");
                    timer_tv1_img.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (isDelayOpen(ht, time)) {
                    delayIvBool.put(1, true);

                } else {
                    delayIvBool.put(1, false);

                }
                if (timerBean != null) {
                    timerBool.put(1, true);

                } else {
                    timerBool.put(1, false);

                }
                setImgColor(1);
                if (timerBean != null) {
                    timerTv2.setText((timerBean.nextW ? "下" : "")
                            + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                    timer_tv2_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv2.setText("");
                    timer_tv2_img.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (isDelayOpen(ht, time)) {
                    delayIvBool.put(2, true);

                } else {
                    delayIvBool.put(2, false);

                }
                if (timerBean != null) {
                    timerBool.put(2, true);

                } else {
                    timerBool.put(2, false);

                }
                setImgColor(2);
                if (timerBean != null) {
                    timerTv3.setText((timerBean.nextW ? "下" : "")
                            + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                    timer_tv3_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv3.setText("");
                    timer_tv3_img.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (isDelayOpen(ht, time)) {
                    delayIvBool.put(3, true);

                } else {
                    delayIvBool.put(3, false);

                }
                if (timerBean != null) {
                    timerBool.put(3, true);

                } else {
                    timerBool.put(3, false);

                }
                setImgColor(3);
                if (timerBean != null) {
                    timerTv4.setText((timerBean.nextW ? "下" : "")
                            + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                    timer_tv4_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv4.setText("");
                    timer_tv4_img.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (isDelayOpen(ht, time)) {
                    delayIvBool.put(4, true);

                } else {
                    delayIvBool.put(4, false);

                }
                if (timerBean != null) {
                    timerBool.put(4, true);

                } else {
                    timerBool.put(4, false);

                }
                setImgColor(4);
                if (timerBean != null) {
                    timerTv5.setText((timerBean.nextW ? "下" : "")
                            + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                    timer_tv5_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv5.setText("");
                    timer_tv5_img.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (isDelayOpen(ht, time)) {
                    delayIvBool.put(5, true);

                } else {
                    delayIvBool.put(5, false);

                }
                if (timerBean != null) {
                    timerBool.put(5, true);

                } else {
                    timerBool.put(5, false);

                }
                setImgColor(5);
                if (timerBean != null) {
                    timerTv6.setText((timerBean.nextW ? "下" : "")
                            + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                    timer_tv6_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv6.setText("");
                    timer_tv6_img.setVisibility(View.GONE);
                }
                break;
            case 6:
                if (isDelayOpen(ht, time)) {
                    delayIvBool.put(6, true);

                } else {
                    delayIvBool.put(6, false);

                }
                if (timerBean != null) {
                    timerBool.put(6, true);

                } else {
                    timerBool.put(6, false);

                }
                setImgColor(6);
                if (timerBean != null) {
                    timerTv7.setText((timerBean.nextW ? "下" : "")
                            + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                    timer_tv7_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv7.setText("");
                    timer_tv7_img.setVisibility(View.GONE);
                }
                break;
            case 7:
                if (isDelayOpen(ht, time)) {
                    delayIvBool.put(7, true);

                } else {
                    delayIvBool.put(7, false);

                }
                if (timerBean != null) {
                    timerBool.put(7, true);

                } else {
                    timerBool.put(7, false);

                }
                setImgColor(7);
                if (timerBean != null) {
                    timerTv8.setText((timerBean.nextW ? "下" : "")
                            + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                    timer_tv8_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv8.setText("");
                    timer_tv8_img.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Reads the delay state straight from data point "102", whose layout differs from initDelay's:
     * the index is characters 4-5, the flag 8-9 and the time 10-13. It swaps the delay icon's
     * background rather than its tint.
     */
    public void initDelay2() {
        // A missing data point leaves s null, and substring then throws; the caller has to ensure
        // the data point is present.
        String s = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("102");
        int i = Integer.parseInt(s.substring(4, 6));
        String ht = s.substring(8, 10);
        String time = s.substring(10, 14);
        switch (i) {
            case 0:
                if (isDelayOpen(ht, time)) {
                    delayIv1.setBackgroundResource(R.drawable.zhongke_delay_open);

                } else {
                    delayIv1.setBackgroundResource(R.drawable.zhongke_delay_close);

                }
                break;
            case 1:
                if (isDelayOpen(ht, time)) {
                    delayIv2.setBackgroundResource(R.drawable.zhongke_delay_open);

                } else {
                    delayIv2.setBackgroundResource(R.drawable.zhongke_delay_close);

                }
                break;
            case 2:
                if (isDelayOpen(ht, time)) {
                    delayIv3.setBackgroundResource(R.drawable.zhongke_delay_open);

                } else {
                    delayIv3.setBackgroundResource(R.drawable.zhongke_delay_close);

                }
                break;
            case 3:
                if (isDelayOpen(ht, time)) {
                    delayIv4.setBackgroundResource(R.drawable.zhongke_delay_open);

                } else {
                    delayIv4.setBackgroundResource(R.drawable.zhongke_delay_close);

                }
                break;
            case 4:
                if (isDelayOpen(ht, time)) {
                    delayIv5.setBackgroundResource(R.drawable.zhongke_delay_open);

                } else {
                    delayIv5.setBackgroundResource(R.drawable.zhongke_delay_close);

                }
                break;
            case 5:
                if (isDelayOpen(ht, time)) {
                    delayIv6.setBackgroundResource(R.drawable.zhongke_delay_open);

                } else {
                    delayIv6.setBackgroundResource(R.drawable.zhongke_delay_close);

                }
                break;
            case 6:
                if (isDelayOpen(ht, time)) {
                    delayIv7.setBackgroundResource(R.drawable.zhongke_delay_open);

                } else {
                    delayIv7.setBackgroundResource(R.drawable.zhongke_delay_close);

                }
                break;
            case 7:
                if (isDelayOpen(ht, time)) {
                    delayIv8.setBackgroundResource(R.drawable.zhongke_delay_open);

                } else {
                    delayIv8.setBackgroundResource(R.drawable.zhongke_delay_close);

                }
                break;
            default:
                break;

        }
    }

    /**
     * Required by View.OnClickListener; every click in this fragment is handled by its own
     * listener, so this body stays empty.
     */
    @Override
    public void onClick(View view
    ) {

    }

    /**
     * Small state icons beside each timer label; initDelay shows one only when its outlet has a
     * next timer.
     */
    private ImageView timer_tv1_img;
    private ImageView timer_tv2_img;
    private ImageView timer_tv3_img;
    private ImageView timer_tv4_img;
    private ImageView timer_tv5_img;
    private ImageView timer_tv6_img;
    private ImageView timer_tv7_img;
    private ImageView timer_tv8_img;
    /**
     * Overlay shown while the device is offline, bound only on page 0.
     */
    private View devoffline_view;
    /**
     * Lock toggle image that switches between two drawables with i8_lock; it stays hidden even
     * though it handles taps.
     */
    private ImageView i8_s;

    /**
     * Outlet count for the current product: one product id gives 8, another gives 7, and every
     * other product, including unknown ids, is treated as 6.
     */
    private int k_Size() {
        if (ValueUtils.productId.equals("tdsxgfxw5eb2pcnm")){
            return 8;
        }else if (ValueUtils.productId.equals("cp0p4uj84wks1lzv")){
            return 7;
        }
        return 6;
    }
}
