/*
 * Shows and edits the settings of one device outlet, chosen by the int extra "position", through
 * CommandManager and Tuya device data points. Queries go out as dp "104" carrying the outlet id
 * "0" + position plus a stored random string. Replies arrive as JSON strings on EventBus in
 * helloEventBus, which parses the 24-character timer records of dp 104 into TimerBean objects and
 * regroups them into open and closed groups for the ExpandableListView. The power-delay switch and
 * time are sent as dp "102", timer deletion as dp "103" and outlet renaming as dp "112". Timer
 * creation and editing happen in other activities, which get the current list and the selected
 * timer through static fields on ValueUtils.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.i8.m.TimerBean;
import com.cydaria.smartaquariumpro.i8.m.TimerExpandBean;
import com.cydaria.smartaquariumpro.manager.CommandManager;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.DaterPickerView;
import com.cydaria.smartaquariumpro.wdight.RenameView;
import com.cydaria.smartaquariumpro.wdight.TimerDeleteView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JackActivity extends BaseActivity {

    /**
     * Concatenated 24-character timer records cut from the last matching dp 104 reply;
     * initTimerList slices it record by record.
     */
    private String timerValue = "";
    /**
     * Two-character field taken from chars 12–14 of a dp 104 reply or chars 6–8 of a dp 102 reply,
     * and sent back unchanged inside every dp 102 command.
     */
    private String defaultStatus = "";
    private Gson gson;
    /**
     * Zero-based outlet index from the launching intent; "0" + position forms the two-character
     * outlet id used in every command and compared with chars 4–6 of replies, e.g. 3 gives "03".
     */
    private int position;//那个jack
    private boolean isOn = true;
    /**
     * Created with the activity, so it posts to the main thread; used for the delayed re-query in
     * onResume.
     */
    private Handler mHandler = new Handler();
    private TimePickerView pv2Time;
    private CheckBox checkBox;
    private TextView delayTv;
    private TextView currentPowerTv;
    private DaterPickerView daterPickerView;
    private QMUIBottomSheet qmuiBottomSheet;

    /**
     * Number of records in timerValue, set to its length divided by 24.
     */
    private int timerCount;
    private CommandManager commandManager;
    private RenameView renameView;
    private TimerDeleteView timerDeleteView;
    /**
     * Localized day names, index 0 Monday through 6 Sunday, matched against the weekday digits in
     * initTimerList.
     */
    private String[] weeks;
    /**
     * "01" when the delay checkbox is checked, "00" otherwise; recomputed on every initCommand.
     */
    private String delayEnable = "";
    /**
     * Outlet names split from dp 112 on "¥", stored in reverse outlet order; updateName rewrites
     * one entry and sends the whole list again.
     */
    private String[] values;

    LinearLayout ll_right;

    private JackTimerAdapter adapter;
    private LinearLayout empytLl;
    private View title_tv;
    private View headView;
    private View belowLabel;
    private View belowLabel_2;
    private View aboveLabel;
    private ExpandableListView expandableListView;
    private ListView listView;

    private int[] mColor;
    /**
     * Delay state from the latest reply, held so initView and updateDefault can show it; delayTime
     * is the minute-second text that initCommand parses back.
     */
    private boolean switchStatus;
    private String delayTime;
    private int currentPosition;
    private TextView switchTv;
    /**
     * Timers of this outlet from the latest dp 104 reply; null until the first reply has been
     * parsed.
     */
    private List<TimerBean> timerList;

    private int pos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jack;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Transparent status bar with a dark navigation bar to match the dark list adapter set in
        // initData.
        ImmersionBar.with(this).statusBarColor(R.color.transparent).init();
        setNavigationBarColor(Color.parseColor("#19191D"));

        ll_right = findViewById(R.id.ll_right);

        initView();

        weeks = new String[]{getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday)
                , getString(R.string.friday), getString(R.string.saturday), getString(R.string.sunday)};

        leftVisible(R.drawable.back_white);
        rightVisible(R.drawable.name_edit_white);

        // Device replies reach helloEventBus only while registered; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Placeholder title until initTitle or a dp 112 reply replaces it.
        setTitle(getString(R.string.i8_jack_loading), -1);

        setRlColor(R.color.c_00000);
        findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateName();
            }
        });

        // When no reply has been parsed yet, timerList is null, so this shows the empty view with
        // an empty adapter.
        initData(timerList);
    }

    /**
     * Looks up the list and delay views and wires their listeners; the checkbox and delay text
     * start from switchStatus and delayTime, which hold defaults until a reply arrives.
     */
    private void initView() {

        empytLl = findViewById(R.id.empty_ll);

        title_tv = findViewById(R.id.title_tv);

        expandableListView = findViewById(R.id.expand_list);

        TextView textView = findViewById(R.id.add_timer_tv);

        // Offers a one-shot or a loop timer in a bottom sheet with the third option hidden; each
        // choice hands timerList to the editor through ValueUtils.list and passes the outlet id as
        // the "position" string.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = LayoutInflater.from(JackActivity.this).inflate(R.layout.timer_type, null);
                TextView putongTimer = v.findViewById(R.id.putong_timer);
                TextView xunhuanTimer = v.findViewById(R.id.xunhuan_timer);
                TextView miaoTimer = v.findViewById(R.id.miao_timer);
                miaoTimer.setVisibility(View.GONE);
                if (qmuiBottomSheet == null) {
                    qmuiBottomSheet = new QMUIBottomSheet(JackActivity.this);
                    qmuiBottomSheet.addContentView(v); // QMUI 2: setContentView is refused
                }
                qmuiBottomSheet.show();
                putongTimer.setOnClickListener(v1 -> {
                    qmuiBottomSheet.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("position", "0" + position);
                    bundle.putString(ValueUtils.TIMER_TYPE, ValueUtils.TIMER_COMMON);
                    ValueUtils.list = timerList;
                    readyGo(ArrangementBaseTimerActivity.class, bundle);
                });
                xunhuanTimer.setOnClickListener(v12 -> {
                    qmuiBottomSheet.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("position", "0" + position);
                    bundle.putString(ValueUtils.TIMER_TYPE, ValueUtils.TIMER_CIRCLE);
                    ValueUtils.list = timerList;
                    readyGo(ArrangementLoopTimerActivity.class, bundle);
                });
            }
        });

        // Long-press deletes a timer: the row keeps a dash-separated string as its title_tv tag,
        // and a tag of "-1" opens no dialog. The OK listener is set again on each long-press so it
        // captures the value of the row just pressed.
        expandableListView.setOnItemLongClickListener((parent, view, position1, id) -> {
            String value = (String) view.getTag(R.id.title_tv);
            if (!value.equals("-1")) {
                if (timerDeleteView == null) {
                    timerDeleteView = new TimerDeleteView(JackActivity.this, true);
                }
                timerDeleteView.showDialog();
                timerDeleteView.okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timerDeleteView.dismissDialog();
                        // Delete payload: the first four characters of the tag's third
                        // dash-separated field, 22 zeros, the string stored under the
                        // ValueUtils.devId key, then the stored random string. For a tag
                        // "x-y-ABCD99" the prefix is "ABCD".
                        String s = value.split("-")[2].substring(0, 4) + "0000000000000000000000"
                                + ShareUtils.getString(JackActivity.this, ValueUtils.devId)
                                + ShareUtils.getString(JackActivity.this, "random");


                        // Results are ignored here; the dp 103 reply on EventBus makes
                        // helloEventBus request the list again.
                        commandManager.sendCommand("103", s, new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                    }
                });
            }
            return true;
        });

        // Opens the editor for the tapped timer. command is "0" + position followed by the
        // 24-character record, so chars 16–18 are the record's type field at 14–16: "02" opens the
        // loop editor, "03" opens nothing, anything else the basic editor. The selected bean is
        // shared via ValueUtils.timerBean with edit set to true.
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            String command = ((TimerExpandBean) adapter.getList().get(groupPosition)).timerList.get(childPosition).command;
            Bundle b = new Bundle();
            b.putString("position", "0" + position);
            b.putString("command", command);

            ValueUtils.timerBean = ((TimerExpandBean) adapter.getList().get(groupPosition)).timerList.get(childPosition);
            ValueUtils.timerBean.edit = true;
            ValueUtils.list = timerList;
            if (!command.substring(16, 18).equals("03")) {
                if (command.substring(16, 18).equals("02")) {
                    readyGo(ArrangementLoopTimerActivity.class, b);
                } else {
                    readyGo(ArrangementBaseTimerActivity.class, b);
                }
            }
            return true;
        });

        checkBox = findViewById(R.id.checkbox);

        delayTv = findViewById(R.id.delay_tv);
        checkBox.setChecked(switchStatus);
        delayTv.setText(delayTime);

        // Tapping the delay row always opens the minute-second picker; confirming a value there
        // sends the command.
        findViewById(R.id.delay_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime2Label(getString(R.string.set_power_delay));
            }
        });

        // Checking the box while the delay reads zero opens the picker instead of sending, and
        // cancelling it while still zero unchecks the box again. With a non-zero delay, or when
        // unchecking, the command goes out at once with the matching enable flag.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    if (delayTv.getText().toString().equals("00" + getString(R.string.label_minute) + "00" + getString(R.string.label_second))) {
                        setTime2Label(getString(R.string.set_power_delay));
                    } else {
                        initCommand();
                    }

                } else {
                    initCommand();
                }
            }
        });
    }

    /**
     * 修改名字的点
     */
    private void updateName() {
        // Rebuilds the full name list with the new name at index k_Size() - 1 - position, joined
        // by "¥", and sends it as dp 112. Example: names a to f, k_Size 6, position 1 replaces
        // index 4 and sends "a¥b¥c¥d¥NEW¥f". An empty name only toasts; with no names loaded it
        // toasts and returns before dismissing the dialog.
        if (renameView == null) {
            renameView = new RenameView(this, R.drawable.blue_bg3);
        }
        renameView.showDialog();
        renameView.okTv.setOnClickListener(v -> {
            String name = renameView.et.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast(getString(R.string.jack_name_no_null));
            } else {
                String sendStr = "";
                if (values == null || values.length == 0) {
                    Toast.makeText(mContext, getString(R.string.i8_jack_loading), Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < values.length; i++) {
                    if (k_Size() - 1 - position == i) {
                        if (i == values.length - 1) {
                            sendStr += name;
                        } else {
                            sendStr += name + "¥";
                        }
                    } else if (i == values.length - 1) {
                        sendStr += values[i];
                    } else {
                        sendStr += values[i] + "¥";
                    }
                }
                commandManager.sendCommand("112", sendStr);
            }
            renameView.dismissDialog();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("opjasdlkfdddjasd", "sdfsdfsdfdfdsfds");
    }

    @Override
    protected void onResume() {
        // Clears the timer selection an editor may have left behind, then re-queries dp 104 two
        // seconds later so changes made in the editors appear. The null check covers a resume
        // before initData has created commandManager.
        super.onResume();
        ValueUtils.timerBean = null;
        Log.i("opjasdlkfdddjasd", "222222222");
        mHandler.postDelayed(() -> {
            if (commandManager != null) {
                commandManager.sendCommand("104", "0" + position + ShareUtils.getString(this, "random"));
            }
        }, 2000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("opjasdlkfdddjasd", "22222222222");
    }

    private boolean isBalanced(String s) {
        if (s == null || s.equals("")) {
            return false;
        }
        while (!s.equals("")) {
            char c = s.toCharArray()[0];
            if (c == ')' || c == ']' || c == '}') {
                return false;
            }
            if (c == '(' && c == s.toCharArray()[s.toCharArray().length - 1]) {
                s = s.substring(1, s.length() - 1);
                continue;
            } else if (c == '(' && c == s.toCharArray()[1]) {
                s = s.substring(2);
                continue;
            } else if (c == '[' && c == s.toCharArray()[s.toCharArray().length - 1]) {
                s = s.substring(1, s.length() - 1);
                continue;
            } else if (c == '[' && c == s.toCharArray()[1]) {
                s = s.substring(2);
                continue;
            } else if (c == '{' && c == s.toCharArray()[s.toCharArray().length - 1]) {
                s = s.substring(1, s.length() - 1);
                continue;
            } else if (c == '{' && c == s.toCharArray()[1]) {
                s = s.substring(2);
                continue;
            } else {
                return false;
            }
        }
        return true;

    }


    /**
     * Sorts the list in place with TimerBean's own ordering, splits it by isOpen into an
     * open-tasks and a closed-tasks group, and adds only non-empty groups, open first. The adapter
     * is recreated on each call and every group expanded. An exception is printed and stops the
     * rebuild at that point.
     */
    private void initData(List<TimerBean> timerList) {
        try {
            List<TimerExpandBean> groups = new ArrayList<>();
            List<TimerBean> timerBeans = new ArrayList<>();
            List<TimerBean> timerBeans2 = new ArrayList<>();
            TimerExpandBean expandBean = new TimerExpandBean();
            TimerExpandBean expandBeanPause = new TimerExpandBean();
            if (timerList != null) {
                Collections.sort(timerList);
                for (int i = 0; i < timerList.size(); i++) {
                    if (timerList.get(i).isOpen) {
                        expandBean.groupName = getString(R.string.open_tasks);
                        timerBeans.add(timerList.get(i));
                    } else {
                        expandBeanPause.groupName = getString(R.string.closed_tasks);
                        timerBeans2.add(timerList.get(i));
                    }
                }
                if (timerBeans.size() > 0) {
                    expandBean.timerList = timerBeans;
                    groups.add(expandBean);
                }
                if (timerBeans2.size() > 0) {
                    expandBeanPause.timerList = timerBeans2;
                    groups.add(expandBeanPause);
                }
            }
            // Visibility follows the raw list, not the groups: any timer shows the list and title,
            // none shows the empty view.
            if (timerList != null && timerList.size() != 0) {
                empytLl.setVisibility(View.GONE);
                title_tv.setVisibility(View.VISIBLE);
                if (expandableListView != null) {
                    expandableListView.setVisibility(View.VISIBLE);
                }
            } else {
                empytLl.setVisibility(View.VISIBLE);
                title_tv.setVisibility(View.GONE);
                if (expandableListView != null) {
                    expandableListView.setVisibility(View.GONE);
                }
            }
            if (expandableListView != null) {
                adapter = new JackTimerAdapter(this, groups);
                adapter.setDark();
                expandableListView.setAdapter(adapter);
                for (int i = 0; i < groups.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the picker once with only the minute and second wheels; each call retitles it and
     * resets it to zero. Confirming writes the two-digit minute, minute label, two-digit second
     * and second label into delayTv and sends the command; cancelling while the text is still zero
     * unchecks the delay box.
     */
    private void setTime2Label(String headText) {
        if (pv2Time == null) {
            pv2Time = new TimePickerBuilder(this, (date, v) -> {
                // hour and minute hold the picked minute and second, padded to two digits, e.g. 5
                // becomes "05"; initCommand depends on this fixed width.
                String hour = date.getMinutes() < 10 ? "0" + date.getMinutes() : date.getMinutes() + "";
                String minute = date.getSeconds() < 10 ? "0" + date.getSeconds() : date.getSeconds() + "";
                delayTv.setText(hour + getString(R.string.label_minute) + minute + getString(R.string.label_second));
                initCommand();
            }).addOnCancelClickListener(v -> {
                if (delayTv.getText().toString().equals("00" + getString(R.string.label_minute) + "00" + getString(R.string.label_second))) {
                    checkBox.setChecked(false);
                }
            }).setLabel("", "", "", getString(R.string.label_hour), getString(R.string.label_minute), getString(R.string.label_second))
                    .setType(new boolean[]{false, false, false, false, true, true})
                    .setSubmitColor(getResources().getColor(R.color.new_blue))
                    .setCancelColor(getResources().getColor(R.color.new_blue))
                    .build();
        }
        pv2Time.setTitleText(headText);
        // Zeroing hour, minute and second makes the picker open at 00:00 instead of the current
        // clock time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        pv2Time.setDate(calendar);
        pv2Time.show();
    }

    private void initDaterPickerView() {
        daterPickerView = new DaterPickerView(this);
        daterPickerView.addView();
        daterPickerView.setheadText(getString(R.string.set_power_delay));
        daterPickerView.setLabel(getString(R.string.minute), getString(R.string.second2));
        daterPickerView.show();
        daterPickerView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daterPickerView.dismiss();
                delayTv.setText(daterPickerView.getSelectHour() + getString(R.string.label_minute) + daterPickerView.getSelectMinute() + getString(R.string.label_second));
                initCommand();
            }
        });

        daterPickerView.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delayTv.getText().toString().equals("00" + getString(R.string.label_minute) + "00" + getString(R.string.label_second))) {
                    checkBox.setChecked(false);
                }
                daterPickerView.dismiss();
            }
        });
    }

    /**
     * 发送延时设置指令
     */
    private void initCommand() {
        try {
            if (checkBox.isChecked()) {
                delayEnable = "01";
            } else {
                delayEnable = "00";
            }
            // Parses delayTv back: chars 0–2 are minutes and 3–5 seconds, which only works while
            // both are two digits and the minute label is one character. Example: 02, label, 05
            // gives 2 * 60 + 5 = 125 before ValueUtils.to16.
            String minutes = ValueUtils.to16(Integer.parseInt(delayTv.getText().toString().substring(0, 2)) * 60 + Integer.parseInt(delayTv.getText().toString().substring(3, 5)));
            // Left-pads the to16 result with zeros to four characters; results of four or more
            // characters stay as they are.
            if (minutes.length() < 2) {
                minutes = "000" + minutes;
            } else if (minutes.length() < 3) {
                minutes = "00" + minutes;
            } else if (minutes.length() < 4) {
                minutes = "0" + minutes;
            }
            // Field order: outlet id, defaultStatus, delayEnable, four-character delay, the string
            // stored under the ValueUtils.devId key, then the stored random string. It lines up
            // with the dp 102 reply read in helloEventBus, which adds four leading characters
            // before the same fields.
            String value = "0" + position + defaultStatus + delayEnable + minutes + ShareUtils.getString(this, ValueUtils.devId) +
                    ShareUtils.getString(this, "random");
            commandManager.sendCommand("102", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // Without a device id only a toast is shown and no CommandManager is created. Otherwise it
        // sets the title from dp 112, creates the CommandManager and sends the first dp 104 query
        // for this outlet.
        if (ValueUtils.devId == null) {
           showToast(getString(R.string.please_exit_cs));
        } else {
            //开始渲染页面
            initTitle();
            commandManager = new CommandManager(ValueUtils.devId);
            //降下指令
            Log.i("klkdkjfff", "1111111");
            commandManager.sendCommand("104", "0" + position + ShareUtils.getString(this, "random"));
        }
    }



    /**
     * 初始化标题
     */
    private void initTitle() {
        // Reads dp 112 from the Tuya device cache and picks this outlet's name from the reversed
        // list at index k_Size() - 1 - position, e.g. 2 with k_Size 6 and position 3. With fewer
        // than k_Size names, or none, the placeholders s1 to s8 are used instead; any exception
        // leaves the loading title.
        try {
            String value = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("112");
            if (!TextUtils.isEmpty(value)) {
                values = value.split("¥");
                if (values.length > k_Size() - 1) {
                    setTitle(values[k_Size() - 1 - position], -1);
                } else {
                    values = new String[]{"s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8"};
                    setTitle(values[k_Size() - 1 - position], -1);
                }
            } else {
                values = new String[]{"s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8"};
                setTitle(values[k_Size() - 1 - position], -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setTitle(getString(R.string.i8_jack_loading), -1);
        }
    }

    /**
     * 初始化计时任务
     */
    private void initTimerList() {
        // Rebuilds timerList from timerValue when its length is a positive multiple of 24,
        // otherwise leaves it empty. Each record holds: 0–2 timer slot, 2–4 enable, 4–6 weekdays,
        // 6–10 start hour and minute, 10–14 end hour and minute, 14–16 type, 16–24 type-specific
        // data. The loop runs timerCount times, which helloEventBus sets to length / 24.
        timerList = new ArrayList<>();
        int length = timerValue.length();
        if (length >= 24 && length % 24 == 0) {
            for (int i = 0; i < timerCount; i++) {
                TimerBean t = new TimerBean();
                String timerData = timerValue.substring(i * 24, (i + 1) * 24);
                t.timerPosition = timerData.substring(0, 2);
                t.starTime = timerData.substring(6, 8) + ":" + timerData.substring(8, 10);
                t.endTime = timerData.substring(10, 12) + ":" + timerData.substring(12, 14);
                t.endTime = timerData.substring(10, 12) + ":" + timerData.substring(12, 14);
                t.timerEnable = timerData.substring(2, 4);
                switch (timerData.substring(14, 16)) {
                    // Type 03: start and end are turned into seconds of the day, and secondNum is
                    // how many on-plus-off cycles fit between them, with the on-time from chars
                    // 16–18 and the off-time from 18–24 read via ValueUtils.toInt10. Example:
                    // 08:00 to 09:00 is 3600 s; on and off summing to 60 gives 60 cycles.
                    case "03":
                        t.timerType = 3;
                        String[] startTime = t.starTime.split(":");
                        String[] endTime = t.endTime.split(":");
                        int start = Integer.parseInt(startTime[0]) * 3600 + Integer.parseInt(startTime[1]) * 60;
                        int end = Integer.parseInt(endTime[0]) * 3600 + Integer.parseInt(endTime[1]) * 60;
                        int s = end - start;
                        String enable = timerData.substring(16, 18);
                        String disable = timerData.substring(18, 24);
                        int enableDuration = ValueUtils.toInt10(enable);
                        int disableDuration = ValueUtils.toInt10(disable);
                        int count = s / (enableDuration + disableDuration);
                        t.secondNum = count;
                        t.durationS = ValueUtils.toInt10(enable) + "";
                        t.duration = t.durationS + getString(R.string.label_second);
                        break;
                    case "02":
                        // Type 02: chars 16–18 and 18–20 give the hours and minutes of the
                        // duration, stored as label text and as zero-padded "HH:MM", e.g. 1 and 5
                        // give "01:05".
                        int hour = ValueUtils.toInt10(timerData.substring(16, 18));
                        int minutes = ValueUtils.toInt10(timerData.substring(18, 20));
                        t.timerType = 2;
                        t.duration = hour + getString(R.string.label_hour) + minutes + getString(R.string.label_minute);
                        t.durationS = (hour < 10 ? "0" + hour : hour + "") + ":" + (minutes < 10 ? "0" + minutes : minutes + "");
                        int enableMinutes = ValueUtils.toInt10(timerData.substring(16, 18)) * 60 + ValueUtils.toInt10(timerData.substring(18, 20));
                        int endMinutes = ValueUtils.toInt10(timerData.substring(20, 22)) * 60 + ValueUtils.toInt10(timerData.substring(22, 24));
                        int disableMinutes = ValueUtils.toInt10(timerData.substring(16, 18)) * 60 + ValueUtils.toInt10(timerData.substring(18, 20));
                        int cycleMinutes = enableMinutes + endMinutes - disableMinutes;
                        int cycleHour = cycleMinutes / 60;
                        int minutes1 = cycleMinutes % 60;
                        t.cycleTime = cycleHour + getString(R.string.radio_hour) + minutes1 + getString(R.string.minute);
                        t.cycleTimeS = (cycleHour < 10 ? "0" + cycleHour : cycleHour + "") + ":" + (minutes1 < 10 ? "0" + minutes1 : minutes1 + "");
                        break;
                    default:
                        t.timerType = 1;
                }
                // Weekday mask from chars 4–6 via ValueUtils.to2, padded to eight digits. Reading
                // from the right, digit j maps to weeks[j], so the last digit is Monday and the
                // second is Sunday; the first digit is never read. Example: "00000101" gives
                // Monday and Wednesday, with map1 true at 0 and 2.
                String unitTime = String.format("%08d", Integer.parseInt(ValueUtils.to2((timerData.substring(4, 6)))));
                String weekTime = "";
                // A mask with no 1 at all is shown as a run-once timer; a 1 only in the unread
                // first digit leaves typeTv empty.
                if (!unitTime.contains("1")) {
                    t.typeTv = getString(R.string.execute_once);
                } else {
                    for (int j = 0; j < 7; j++) {
                        if (unitTime.substring(7 - j, 8 - j).equals("1")) {
                            weekTime += weeks[j] + " ";
                            t.map1.put(j, "true");
                        } else {
                            t.map1.put(j, "false");
                        }
                    }
                    t.typeTv = weekTime;
                }
                // Prefixing the outlet id makes the 26-character string that the child-click
                // handler slices at 16–18.
                t.command = "0" + position + timerData;
                t.switchPosition = "0" + position;
                // Start time in minutes of the day, e.g. 07:30 gives 450.
                t.time = Integer.parseInt(timerData.substring(6, 8)) * 60 + Integer.parseInt(timerData.substring(8, 10));
                String pause = timerData.substring(14, 16);
                String enable = timerData.substring(2, 4);
                if (pause.contains("1")) {
                    t.state = getString(R.string.close);
                } else {
                    t.state = getString(R.string.open2);
                }
                // isOpen picks the group in initData: any 1 in the enable field counts as enabled.
                if (enable.contains("1")) {
                    t.isOpen = true;
                } else {
                    t.isOpen = false;
                }
                timerList.add(t);
            }
        }
    }

    @Subscribe
    public void helloEventBus(String message) {
        if (message.equals(getString(R.string.activity_device_name))) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        HashMap<String, Object> listMap = gson.fromJson(message, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        if (listMap == null) {
            listMap = new HashMap<>();
        }
        if (listMap.size() < 6) {
            for (int i = 0; i < listMap.size(); i++) {
                if (listMap.get("104") != null) {
                    String value = (String) listMap.get("104");
                    if (value.substring(0, 2).contains("1") && value.substring(4, 6).equals("0" + position)) {
                        defaultStatus = value.substring(12, 14);
                        // Timer records run from char 16 up to the last four chars, which are
                        // dropped. The delay at 8–12 is split by s / 60 and s % 60 into the minute
                        // and second fields, e.g. 125 gives "02" and "05".
                        timerValue = value.substring(16, value.length() - 4);
                        timerCount = timerValue.length() / 24;
                        int s = ValueUtils.toInt10(value.substring(8, 12));
                        int hour = s / 60;
                        int minute = s % 60;
                        String h = hour < 10 ? "0" + hour : hour + "";
                        String m = minute < 10 ? "0" + minute : minute + "";
                        delayTime = h + getString(R.string.label_minute) + m + getString(R.string.label_second);
                        switchStatus = value.substring(6, 8).contains("1");
                        initTimerList();
                        if (currentPosition == 0) {
                            update(timerList);
                        }
                        updateDefault(defaultStatus, delayTime, switchStatus);
                    }
                } else if (listMap.get("107") != null) {
                    // 107 不需要处理
                } else if (listMap.get("103") != null) {
                    // dp 103 is what deletion sends, so its reply triggers a fresh dp 104 query to
                    // reload the list.
                    commandManager.sendCommand("104", "0" + position + ShareUtils.getString(this, "random"));
                } else if (listMap.get("102") != null) {
                    String value = (String) listMap.get("102");
                    if (value.substring(0, 2).contains("1") && value.substring(4, 6).equals("0" + position)) {
                        defaultStatus = value.substring(6, 8);
                        // Same delay handling as for dp 104, but here the fields sit at 6–8 for
                        // the status, 8–10 for the switch and 10–14 for the delay.
                        int s = ValueUtils.toInt10(value.substring(10, 14));
                        int hour = s / 60;
                        int minute = s % 60;
                        String h = hour < 10 ? "0" + hour : hour + "";
                        String m = minute < 10 ? "0" + minute : minute + "";
                        delayTime = h + getString(R.string.label_minute) + m + getString(R.string.label_second);
                        switchStatus = value.substring(8, 10).contains("1");
                        updateDefault(defaultStatus, delayTime, switchStatus);
                    }
                } else if (listMap.get("112") != null) {
                    String name = (String) listMap.get("112");
                    String[] names = name.split("¥");
                    // Unlike initTitle there is no placeholder: a list shorter than k_Size leaves
                    // the title unchanged.
                    if (names.length > k_Size() - 1) {
                        setTitle(names[k_Size() - 1 - position], -1);
                    }
                }
            }
        }
    }

    public void updateDefault(String defaultStatus, String delayTime, boolean switchStatus) {
        // Caches the delay state and shows it once the views exist; before initView delayTv is
        // null, only the fields change, and initView reads them later.
        this.defaultStatus = defaultStatus;
        this.delayTime = delayTime;
        this.switchStatus = switchStatus;
        try {
            if (delayTv != null) {
                delayTv.setText(delayTime);
                checkBox.setChecked(switchStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(List<TimerBean> list) {
        // Publishing the list to ValueUtils.list lets the editor activities see the same timers
        // before the grouped view is rebuilt.
        timerList = list;
        ValueUtils.list = list;
        initData(list);
    }

    /**
     * 获取jack口的个数
     */
    private int k_Size() {
        // Outlet count by product id: two specific ids give 8 and 7, any other gives 6. Names in
        // dp 112 are indexed from the end using this count.
        if (ValueUtils.productId.equals("tdsxgfxw5eb2pcnm")) {
            return 8;
        } else if (ValueUtils.productId.equals("cp0p4uj84wks1lzv")) {
            return 7;
        }
        return 6;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt returns 0 when the extra is missing, which selects the first outlet.
        position = extras.getInt("position");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView(Bundle); after it no replies reach this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void back() {
        finish();
    }
}
