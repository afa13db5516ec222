/*
 * Builds DP command strings, parses the device clock and power values, and fetches energy history
 * and firmware version through the Tuya SDK, mostly for ValueUtils.devId. Commands end with two
 * ShareUtils values: the one stored under the ValueUtils.devId key and the one under "random". The
 * timer form of dp_103 first runs isTaskRepeat, which uses once to check time and weekday overlap
 * against ValueUtils.list. Results come back as strings or, from SDK callbacks, through strings
 * and add_eleInterface.
 */
package com.cydaria.smartaquariumpro.currency;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.i8.m.TimerBean;
import com.cydaria.smartaquariumpro.manager.CommandManager;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.DateUtil;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.TipsView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CurrencyDpHandle {

    private Context context;
    /**
     * Replaced on every getFirmwareVersion call.
     */
    private ITuyaOta iTuyaOta;

    public CurrencyDpHandle(Context context) {
        this.context = context;
    }

    /**
     * Sends DP 101 with "0000" when isOpen is true and "0001" otherwise, then the two stored
     * values; an empty or null devId falls back to ValueUtils.devId.
     */
    public void issue_101(String devId, boolean isOpen) {
        CommandManager commandManager;
        if (isOpen) {
            commandManager = new CommandManager(TextUtils.isEmpty(devId) ? ValueUtils.devId : devId);
            commandManager.sendCommand("101", "0000" + ShareUtils.getString(context, ValueUtils.devId) + ShareUtils.getString(context, "random"));
        } else {
            commandManager = new CommandManager(TextUtils.isEmpty(devId) ? ValueUtils.devId : devId);
            commandManager.sendCommand("101", "0001" + ShareUtils.getString(context, ValueUtils.devId) + ShareUtils.getString(context, "random"));
        }
    }


    /**
     * Needs 18 chars starting "04","01", then two-char fields for year, month, day, an unread
     * field, hour, minute and second; a 16-char input gets the "04" prefix added first. Any other
     * shape or any exception returns "". Fields are zero-padded, so a year of 5 gives "2005".
     */
    public String showNowDevTime(String str) {
        try {
            if (str.length() == 16) {

                str = "04" + str;
            }
            if (str.substring(0, 2).equals("04") && str.substring(2, 4).equals("01") && str.length() == 18) {
                int year = ValueUtils.toInt10(str.substring(4, 6));
                int month = ValueUtils.toInt10(str.substring(6, 8));
                int day = ValueUtils.toInt10(str.substring(8, 10));
                int hour = ValueUtils.toInt10(str.substring(12, 14));
                int min = ValueUtils.toInt10(str.substring(14, 16));
                int sec = ValueUtils.toInt10(str.substring(16, 18));
                String s = "20" + (year < 10 ? "0" + year : year) + "-" +
                        (month < 10 ? "0" + month : month) + "-" +
                        (day < 10 ? "0" + day : day) + " " +
                        (hour < 10 ? "0" + hour : hour) + ":" +
                        (min < 10 ? "0" + min : min) + ":" +
                        (sec < 10 ? "0" + sec : sec);
                return s;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses the clock as showNowDevTime does and sends {"122": "03"} to devId when
     * DateUtil.calLastedTime gives -10 to -1 or at least 10; 0 to 9 or below -10 sends nothing.
     * Exceptions are printed and swallowed.
     */
    public void dp_122(String devId, String str, boolean tip) {
        try {
            if (str.length() == 16) {
                str = "04" + str;
            }
            if (str.substring(0, 2).equals("04") && str.substring(2, 4).equals("01") && str.length() == 18) {
                int ye = ValueUtils.toInt10(str.substring(4, 6));
                int mo = ValueUtils.toInt10(str.substring(6, 8));
                int da = ValueUtils.toInt10(str.substring(8, 10));
                // Year must be 19-70 and month and day at most 12 and 31, or it stops here,
                // showing a dialog only when tip is true; hour, minute and second are not checked.
                if (ye < 19 || ye > 70 || mo < 0 || mo > 12 || da < 0 || da > 31) {
                    if (tip)
                        new TipsView(context, context.getString(R.string.dev_inside_timeabnormal1), context.getString(R.string.dev_inside_timeabnormal2)).showDialog();
                    return;
                }
                int h = ValueUtils.toInt10(str.substring(12, 14));
                int m = ValueUtils.toInt10(str.substring(14, 16));
                int s = ValueUtils.toInt10(str.substring(16, 18));
                String date_str = "20" + (ye < 10 ? "0" + ye : ye) + "-" +
                        (mo < 10 ? "0" + mo : mo) + "-" +
                        (da < 10 ? "0" + da : da) + " " +
                        (h < 10 ? "0" + h : h) + ":" +
                        (m < 10 ? "0" + m : m) + ":" +
                        (s < 10 ? "0" + s : s);
                int c = DateUtil.calLastedTime(date_str);
                if ((c < 0 && c >= -10) || (c > 0 && c >= 10)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("122", "03");
                    CommandManager commandManager = new CommandManager(devId);
                    commandManager.sendCommand(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes today's add_ele value for ValueUtils.devId, divided by 1000 with two decimals, into
     * textView; a reply without "years" shows "0.00", and a failed request leaves the view
     * unchanged.
     */
    public void add_ele(TextView textView) {
        Map<String, Object> add_ele = new HashMap<>();
        add_ele.put("dpId", Constants.getDbId("add_ele"));
        add_ele.put("devId", ValueUtils.devId);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("m.smart.dp.his.stat.get.all", "1.0", add_ele, new IRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                HashMap<String, Object> add_map = gson.fromJson(o.toString(), new TypeToken<HashMap<String, Object>>() {
                }.getType());
                if (add_map == null) {
                    add_map = new HashMap<>();
                }
                if (add_map.get("years") != null) {
                    // thisDay and sum must arrive as JSON strings because of the String cast;
                    // "1234" becomes 1.234 and shows "1.23".
                    double thisDay = Double.parseDouble((String) add_map.get("thisDay"));
                    double sum = Double.parseDouble((String) add_map.get("sum"));
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                    thisDay = thisDay * 1.0 / 1000;
                    String str1 = decimalFormat.format(thisDay);
                    sum = sum * 1.0 / 1000;
                    decimalFormat.format(sum);
                    textView.setText(str1);
                } else {
                    textView.setText("0.00");
                }
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    /**
     * yes receives today's and the total value, each divided by 1000 with two decimals, plus the
     * "years" map; no fires when "years" is absent.
     */
    public interface add_eleInterface {
        void yes(String str1, String str2, Map<String, Object> years);

        void no();
    }

    /**
     * A failed request calls neither yes nor no.
     */
    public void add_ele(add_eleInterface add_eI) {
        Map<String, Object> add_ele = new HashMap<>();
        add_ele.put("dpId", Constants.getDbId("add_ele"));
        add_ele.put("devId", ValueUtils.devId);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("m.smart.dp.his.stat.get.all", "1.0", add_ele, new IRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                HashMap<String, Object> add_map = gson.fromJson(o.toString(), new TypeToken<HashMap<String, Object>>() {
                }.getType());
                if (add_map == null) {
                    add_map = new HashMap<>();
                }
                if (add_map.get("years") != null) {
                    double thisDay = Double.parseDouble((String) add_map.get("thisDay"));
                    double sum = Double.parseDouble((String) add_map.get("sum"));
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                    thisDay = thisDay * 1.0 / 1000;
                    String str1 = decimalFormat.format(thisDay);
                    sum = sum * 1.0 / 1000;
                    String str2 = decimalFormat.format(sum);
                    add_eI.yes(str1, str2, (Map<String, Object>) add_map.get("years"));
                } else {
                    add_eI.no();
                }
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    /**
     * Chars 0-3 go through toInt10, are divided by 10 and rounded half-up to one decimal as power;
     * chars 4-7 give electricity. An empty str reads DP 125 from the cached device; lengths other
     * than 8 give no callback.
     */
    public void dp_125(String str, strings string) {
        try {
            if (TextUtils.isEmpty(str)) {
                // A missing DP becomes "null", length 4, so nothing is returned.
                str = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("125") + "";
            }
            if (str.length() == 8) {
                String power = ValueUtils.toInt10(str.substring(0, 4)) / 10f + "";
                String electricity = ValueUtils.toInt10(str.substring(4, 8)) + "";
                // An integer of 1234 gives power "123.4".
                BigDecimal b = new BigDecimal(Float.parseFloat(power));
                power = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                string.returns(power, electricity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows DP 19 from the cached device bean; a missing DP shows "null".
     */
    public void defaultPowe(TextView textView) {
        textView.setText(TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("19")+"");
    }

    /**
     * dp_125 passes power then electricity; getFirmwareVersion passes one version string.
     */
    public interface strings {
        void returns(String... str);
    }

    /**
     * Overwrites chars 4-5 of the joined string with "01" when open, else "00": "010200..."
     * becomes "010201...". Fewer than 6 joined chars makes substring throw.
     */
    public String dp_103(String mode, boolean open) {
        String str = mode + ShareUtils.getString(context, ValueUtils.devId) + ShareUtils.getString(context, "random");
        if (open)
            str = str.substring(0, 4) + "01" + str.substring(6, str.length());
        else
            str = str.substring(0, 4) + "00" + str.substring(6, str.length());

        return str;
    }

    public boolean analysis_103() {
        return false;
    }

    /**
     * Calls string.returns with the current version of each upgrade entry of type 9, so zero or
     * several callbacks may follow; failures are ignored.
     */
    public void getFirmwareVersion(strings string) {
        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> list) {
                for (int i = 0; i < list.size(); i++) {
                    int type = list.get(i).getType();
                    list.get(i).getUpgradeStatus();

                    switch (type) {

                        case 9:
                            string.returns(list.get(i).getCurrentVersion());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(String code, String error) {

            }
        });
    }

    /**
     * True when map1 is null or none of entries 0-6 is "true", meaning no repeat day; dp_103 then
     * uses loop "00".
     */
    private boolean jcyc(TimerBean timerBean) {
        if (timerBean.map1 == null) {
            return true;
        } else {
            for (int i = 0; i < 7; ++i) {
                String ss1 = timerBean.map1.get(i);
                if (ss1 != null && ss1.equals("true")) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Returns "-1" when the timer overlaps a stored one, and null when mode is none of "1", "2",
     * "00" and "01". Start and end times go from "HH:mm" to "HHmm".
     */
    public String dp_103(BaseActivity activity, TimerBean timerBean, int start, int end, int val, String mode) {
        // Layout: switchPosition, timerPosition, timerEnable, loop byte, start HHmm, end HHmm,
        // mode code, parameters, stored values. isTaskRepeat reads chars 6-7 as loop and 8-15 as
        // times, which lines up when the first three fields take six chars.
        String str = null;
        String starTime = timerBean.starTime.substring(0, 2) + timerBean.starTime.substring(3, 5);
        String endTime = timerBean.endTime.substring(0, 2) + timerBean.endTime.substring(3, 5);
        String loop = "";
        String loopS = "";
        if (jcyc(timerBean)) loopS = "00";
        else {
            // Entry i lands i places from the right; the bits are read as binary and written as
            // two hex chars. Seven entries with 0 and 6 "true" give "01000001", 65, "41".
            for (int i = timerBean.map1.size() - 1; i > -1; i--) {

                if (timerBean.map1.get(i).equals("true")) loop = loop + "1";
                else loop = loop + "0";
            }
            loop = "0" + loop;
            loopS = Integer.toHexString(Integer.parseInt(loop, 2));
            if (loopS.length() < 2) loopS = "0" + loopS;
        }
        // A clash returns "-1" before any mode is built; jcyc true marks the new timer as
        // one-shot.
        if (isTaskRepeat(activity, timerBean.command, jcyc(timerBean), start, end, loopS)) {
            str = "-1";
        } else if (mode.equals("1")) {
            //固定时间间隔
            String point1 = ValueUtils.to16(Integer.parseInt(timerBean.durationS.substring(0, 2)));
            // durationS gives decimal fields at chars 0-1 and 3-4; val splits into val / 60 and
            // val % 60, so 90 gives 1 and 30. Each part goes through to16 and is padded to two
            // chars.
            String point2 = ValueUtils.to16(Integer.parseInt(timerBean.durationS.substring(3, 5)));
            point1 = point1.length() < 2 ? "0" + point1 : point1;
            point2 = point2.length() < 2 ? "0" + point2 : point2;
            String pointS = point1 + point2;
            String pointT1 = ValueUtils.to16(val / 60);
            String pointT2 = ValueUtils.to16(val % 60);
            String pointT = (pointT1.length() < 2 ? "0" + pointT1 : "" + pointT1) + (pointT2.length() < 2 ? "0" + pointT2 : pointT2 + "");
            str = timerBean.switchPosition + timerBean.timerPosition + timerBean.timerEnable + loopS + starTime + endTime + "02" + pointS + pointT + ShareUtils.getString(context, ValueUtils.devId) + ShareUtils.getString(context, "random");
        } else if (mode.equals("2")) {
            //递进时间
            String point1 = ValueUtils.to16(Integer.parseInt(timerBean.durationS));
            point1 = point1.length() < 2 ? "0" + point1 : point1;
            // Integer division: val 600, secondNum 10 and durationS "5" give 55 before conversion;
            // a secondNum of 0 throws.
            String point2 = ValueUtils.to16(val / timerBean.secondNum - Integer.parseInt(timerBean.durationS));
            // Pads to six chars when the converted value has 1 to 5 chars.
            point2 = point2.length() < 2
                    ? "00000" + point2
                    : point2.length() < 3
                    ? "0000" + point2
                    : point2.length() < 4
                    ? "000" + point2
                    : point2.length() < 5
                    ? "00" + point2
                    : point2.length() < 6
                    ? "0" + point2 : point2;
            str = timerBean.switchPosition + timerBean.timerPosition + timerBean.timerEnable + loopS + starTime + endTime + "03" + point1 + point2 + ShareUtils.getString(context, ValueUtils.devId) + ShareUtils.getString(context, "random");
        } else if (mode.equals("00") || mode.equals("01")) {
            //基础定时: the mode is the action (open "00", close "01"), with no parameters
            str = timerBean.switchPosition + timerBean.timerPosition + timerBean.timerEnable + loopS + starTime + endTime + mode + "00000000" + ShareUtils.getString(context, ValueUtils.devId) + ShareUtils.getString(context, "random");
        }

        return str;
    }

    /**
     * Returns true, after a toast, when the new timer shares time and a weekday with a stored one.
     * start and end are minutes of the day, compared with each stored command's decimal HHmm at
     * chars 8-11 and 12-15. With 20 or more stored timers it only toasts and returns false.
     */
    private boolean isTaskRepeat(BaseActivity activity, String dp, boolean repeat, int start, int end, String loop) {
        if (ValueUtils.list == null || ValueUtils.list.size() == 0) {
            return false;
        } else if (ValueUtils.list.size() > 19) {
            activity.showToast(activity.getString(R.string.timer_test5));
            return false;
        } else {


            for (int i = 0; i < ValueUtils.list.size(); i++) {
                String str = ValueUtils.list.get(i).command;
                // Skips the timer being edited: a stored command equal to dp, or, when dp is
                // non-empty, one with dp's outlet and slot (chars 0-3).
                if ((dp != null && dp.equals(str)) || (!TextUtils.isEmpty(dp) && dp.substring(0, 4).equals(str.substring(0, 4)))) {
                    //dp判断
                } else {

                    int start_ = Integer.parseInt(str.substring(8, 10)) * 60 + Integer.parseInt(str.substring(10, 12));  //开始时间
                    int end_ = Integer.parseInt(str.substring(12, 14)) * 60 + Integer.parseInt(str.substring(14, 16));//结束时间
                    // Overlap is strict: new 60-120 against stored 120-180 gives 120 > 120 false,
                    // so no clash.
                    if (start < end_ && end > start_) {

                        boolean expand = false;
                        String jc1 = String.format("%08d", Integer.parseInt(ValueUtils.to2(str.substring(6, 8))));
                        String jc = String.format("%08d", Integer.parseInt(ValueUtils.to2(loop)));
                        if (repeat) {
                            // A stored one-shot (chars 4-7 "0100") overlapping a new one-shot
                            // clashes at once; otherwise the new timer's day comes from
                            // once(start).
                            if (str.substring(4, 6).equals("01") && str.substring(6, 8).equals("00")) {
                                activity.showToast(activity.getString(R.string.i8_test2));
                                return true;
                            } else {
                                //有时间段冲突
                                jc = once(start);
                            }
                        }
                        if (str.substring(4, 6).equals("01") && str.substring(6, 8).equals("00")) {
                            jc1 = once(start_);
                        }
                        // Checks positions 7 down to 1; position 0 is never compared.
                        for (int j = 0; j < 7; j++) {
                            int a = 7 - j, b = 8 - j;
                            String st = jc1.substring(a, b);
                            String st1 = jc.substring(a, b);
                            if (st.equals(st1) && st.equals("1")) {
                                expand = true;
                                break;
                            }
                        }
                        if (expand) {
                            activity.showToast(activity.getString(R.string.i8_test2));
                            return expand;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Picks today's weekday in GMT+8, or the next day when val is already past now, with Saturday
     * wrapping to Sunday. Monday is position 7, each later day one place left, Sunday position 1.
     * At 10:00 Saturday, val 540 gives "01000000".
     */
    private String once(int val) {
        String str = "";
        Calendar calendar = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
        calendar.setTimeZone(tz);
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (val < now) {
            if (today == 7) today = 1;
            else today += 1;

        }
        switch (today) {
            case 1:
                str = "01000000";
                break;
            case 2:
                str = "00000001";
                break;
            case 3:
                str = "00000010";
                break;
            case 4:
                str = "00000100";
                break;
            case 5:
                str = "00001000";
                break;
            case 6:
                str = "00010000";
                break;
            case 7:
                str = "00100000";
                break;
        }
        return str;
    }
}
