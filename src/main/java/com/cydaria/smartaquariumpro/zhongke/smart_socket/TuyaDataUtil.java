/*
 * Decodes the hex-string data points reported by a multi-jack Tuya smart socket into timer, delay,
 * switch and power values, and builds the command strings sent back to it. Callers take the shared
 * instance from getInstance, register a DpReturn with setDpReturn and set the jack count before
 * feeding reports to analysisDp. analysisDp reads some keys straight from the reported map, while
 * keys 19, 104 and 107 make it re-read the cached device bean from TuyaHomeSdk and parse that
 * string. The issue methods build payloads, most ending in strings read from ShareUtils, and send
 * them through the static CommandManager.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.CurrencyDpHandle;
import com.cydaria.smartaquariumpro.i8.m.TimerBean;
import com.cydaria.smartaquariumpro.manager.CommandManager;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TuyaDataUtil {
    private static Context mContext;

    private static CommandManager commandManager;

    /**
     * One eagerly created instance is returned by every getInstance call, so the listener and
     * timer maps below are shared by all callers.
     */
    private static TuyaDataUtil tuyaDataUtil = new TuyaDataUtil();


    private DpReturn dpReturn;

    private String value;

    private static CurrencyDpHandle currencyDpHandle;

    /**
     * Keyed by the two-character jack field of a dp 104 string; a new parse for the same jack
     * replaces its list, and nothing removes entries.
     */
    HashMap<String, List<TimerBean>> times = new HashMap<>();

    HashMap<String, TuyaDataUtil.DelayTimeBean> delayTimes = new HashMap<>();

    /**
     * Stays 0 until setNumberOfJacks is called, and in that state analysis107 reports an empty
     * array.
     */
    private int jacksSize = 0;

    private static String[] weeks;

    /**
     * Each call overwrites the static context, but the weekday names are built only once, from the
     * first context passed in. The CommandManager is rebuilt whenever ValueUtils.devId differs
     * from the device it was created for, so commands go to the currently selected device.
     */
    public static TuyaDataUtil getInstance(Context context) {
        TuyaDataUtil.mContext = context;
        if (weeks == null) {
            weeks = new String[]{mContext.getString(R.string.monday), mContext.getString(R.string.tuesday), mContext.getString(R.string.wednesday)
                    , mContext.getString(R.string.thursday), mContext.getString(R.string.friday)
                    , mContext.getString(R.string.saturday), mContext.getString(R.string.sunday)};
        }
        if (currencyDpHandle == null) {
            synchronized (CurrencyDpHandle.class) {
                if (currencyDpHandle == null) {
                    currencyDpHandle = new CurrencyDpHandle(mContext);
                }
            }
        }
        if (commandManager == null) {
            synchronized (CurrencyDpHandle.class) {
                if (commandManager == null) {
                    commandManager = new CommandManager(ValueUtils.devId);
                }
            }
        } else if (!commandManager.devId.equals(ValueUtils.devId)) {
            commandManager = null;
            synchronized (CurrencyDpHandle.class) {
                if (commandManager == null) {
                    commandManager = new CommandManager(ValueUtils.devId);
                }
            }
        }


        return tuyaDataUtil;
    }

    /**
     * Passes the yes and no callbacks of currencyDpHandle.add_ele through unchanged to the
     * caller's listener.
     */
    public void getHistoryData(CurrencyDpHandle.add_eleInterface add_eleInterface) {
        currencyDpHandle.add_ele(new CurrencyDpHandle.add_eleInterface() {
            @Override
            public void yes(String day, String hour, Map<String, Object> dps) {
                add_eleInterface.yes(day, hour, dps);
            }

            @Override
            public void no() {
                add_eleInterface.no();
            }
        });
    }


    public String getPower() {
        try {

            // Any exception here, such as a missing device bean, makes the method return "0"
            // instead of a formatted value.
            return ValueUtils.to1(TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("19") + "");
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    public void analysisPower() {
        // Unlike getPower, there is no fallback: the raw value is cast to int, formatted by
        // ValueUtils.to1 and handed to the listener.
        int power = (int) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("19");
        dpReturn.power(ValueUtils.to1(power + ""));
    }

    public void analysis104() {
        String v = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("104");
        Log.d("analysis104", v);
        // Layout: chars 0-2 are a flag that must contain '1', 4-6 the jack key, 6-8 the loop flag,
        // 8-12 the delay, 12-14 the default status, and 16 up to the last four chars the 24-char
        // timer records. A 68-char string yields 48 record chars, which is two timers.
        if (!v.substring(0, 2).contains("1")) {
            return;
        }
        String w = v.substring(16, v.length() - 4);
        int num = w.length() / 24;
        String delayTime = v.substring(8, 12);

        // The number from ValueUtils.toInt10 is taken as seconds; for example 125 gives min 2 and
        // sec 5, padded to "02" and "05".
        int sec = ValueUtils.toInt10(delayTime);

        int min = sec / 60;
        sec = sec % 60;
        String minS, secS;
        minS = (min < 10 ? "0" + min : min + "");
        secS = (sec < 10 ? "0" + sec : sec + "");
        String delayTimeText = minS + mContext.getString(R.string.label_minute) + secS + mContext.getString(R.string.label_second);
        boolean isLoop = v.substring(6, 8).contains("1");
        // Both maps are passed whole, so the listener sees every jack parsed so far, not only this
        // one.
        delayTimes.put(v.substring(4, 6), new TuyaDataUtil.DelayTimeBean(v.substring(12, 14), isLoop
                , minS, secS, min, sec));
        times.put(v.substring(4, 6), initTimerList(Integer.parseInt(v.substring(4, 6)), w, num));
        dpReturn.powerOnDelay(delayTimes);
        dpReturn.timeList(times);
    }

    private List<TimerBean> initTimerList(int position, String w, int num) {
        List<TimerBean> data = new ArrayList<>();
        // A record area shorter than 24 chars, or not a multiple of 24, yields an empty list
        // rather than a partial parse.
        if (w.length() < 24 || w.length() % 24 != 0) {
            return data;
        }
        String t;
        String s = "";
        for (int i = 0; i < num; i++) {
            TimerBean bean = new TimerBean();
            // Record layout: 0-2 timer position, 2-4 enable, 4-6 weekday mask, 6-10 start HHMM,
            // 10-14 end HHMM, 14-16 type, 16-24 type parameters.
            t = w.substring(i * 24, (i + 1) * 24);

            bean.timerPosition = t.substring(0, 2);
            bean.starTime = t.substring(6, 8) + ":" + t.substring(8, 10);
            bean.endTime = t.substring(10, 12) + ":" + t.substring(12, 14);
            bean.endTime = t.substring(10, 12) + ":" + t.substring(12, 14);
            bean.timerEnable = t.substring(2, 4);

            switch (t.substring(14, 16)) {
                case "02":
                    int hour = ValueUtils.toInt10(t.substring(16, 18));
                    int minus = ValueUtils.toInt10(t.substring(18, 20));
                    bean.timerType = 2;
                    bean.duration = hour + mContext.getString(R.string.label_hour) + minus + mContext.getString(R.string.label_minute);
                    bean.durationS = (hour < 10 ? "0" + hour : hour) + ":" + (minus < 10 ? "0" + minus : minus);
                    int min = ValueUtils.toInt10(t.substring(16, 18)) * 60 + ValueUtils.toInt10(t.substring(18, 20));
                    // The cycle equals the second pair alone, since min is added to it and then
                    // subtracted. With a second pair of 1 and 30, cycle is 90, giving "01:30".
                    int max = min + (ValueUtils.toInt10(t.substring(20, 22)) * 60 + ValueUtils.toInt10(t.substring(22, 24)));
                    int cycle = max - min;
                    bean.cycleTime = cycle / 60 + mContext.getString(R.string.radio_hour) + cycle % 60 + mContext.getString(R.string.minute);
                    bean.cycleTimeS = (cycle / 60 < 10 ? "0" + cycle / 60 : cycle / 60) + ":" + (cycle % 60 < 10 ? "0" + cycle % 60 : cycle % 60);
                    break;
                case "03":
                    bean.timerType = 3;
                    String[] t1 = bean.starTime.split(":");
                    String[] t2 = bean.endTime.split(":");
                    int num4 = Integer.parseInt(t1[0]) * 3600 + Integer.parseInt(t1[1]) * 60;
                    int num5 = Integer.parseInt(t2[0]) * 3600 + Integer.parseInt(t2[1]) * 60;
                    // The start-to-end span in seconds is divided by the sum of the two fields.
                    // For 08:00 to 09:00 (3600) with fields 10 and 50, secondNum is 60. A zero sum
                    // throws ArithmeticException.
                    bean.secondNum = (num5 - num4) / (ValueUtils.toInt10(t.substring(16, 18)) + ValueUtils.toInt10(t.substring(18, 24)));
                    bean.durationS = "" + ValueUtils.toInt10(t.substring(16, 18));
                    bean.duration = bean.durationS + mContext.getString(R.string.label_second);
                    break;
                default:
                    bean.timerType = 1;
                    break;
            }

            String s2 = ValueUtils.to2(t.substring(4, 6));
            // The digit string from ValueUtils.to2 is left-padded to eight digits and read from
            // the right, so index 0 maps to weeks[0]. Digits "101" become "00000101", which marks
            // Monday and Wednesday.
            String s1 = String.format("%08d", Integer.parseInt(s2));
            if (!s1.contains("1")) {
                // With no day bit set, map1 is left empty and the timer is labelled as a one-time
                // run.
                bean.typeTv = mContext.getString(R.string.execute_once);
            } else {
                for (int i1 = 0; i1 < 7; i1++) {
                    if (s1.substring((7 - i1), (8 - i1)).equals("1")) {
                        s += weeks[i1] + " ";
                        bean.map1.put(i1, "true");
                    } else {
                        bean.map1.put(i1, "false");
                    }
                }
                bean.typeTv = s;
                // Resets the shared label buffer so the next record does not inherit these day
                // names.
                s = "";
            }
            // A single-digit position gives a two-char prefix (3 gives "03"), which is the prefix
            // issue103 later slices by fixed offsets.
            bean.command = "0" + position + t;
            //插座第几路
            bean.switchPosition = "0" + position;
            // Start time in minutes after midnight, parsed as decimal; "0830" gives 510.
            int mins = Integer.parseInt(t.substring(6, 8)) * 60 + Integer.parseInt(t.substring(8, 10));
            bean.time = mins;
            String status = t.substring(14, 16);
            String enable = t.substring(2, 4);
            // Any '1' in the type field selects the close label, so type "01" reads as close and
            // "02" or "03" as open.
            if (status.contains("1")) {
                bean.state = mContext.getString(R.string.close);
            } else {
                bean.state = mContext.getString(R.string.open2);
            }
            if (enable.contains("1")) {
                bean.isOpen = true;
            } else {
                bean.isOpen = false;
            }
            data.add(bean);
        }
        return data;
    }


    /**
     * Sets how many entries analysis107 puts into its state array.
     */
    public void setNumberOfJacks(int num) {
        this.jacksSize = num;
    }

    /**
     * A report holding both 102 and 103 triggers timeStateChange twice. Keys 1, 9 and 14 are taken
     * from the map itself, while 19, 104 and 107 are re-read from the device cache.
     */
    public void analysisDp(HashMap<String, Object> data) {
        if (null == data) {
            return;
        }
        if (data.get("1") != null) {
            // The value under key "1" must be a Boolean, or the cast throws ClassCastException.
            dpReturn.jackStateOfPosition("1", (Boolean) data.get("1"));
        }
        //各开关状态
        if (data.get("107") != null) {
            analysis107();
        }
        //电流功率
        if (data.get("19") != null) {
            analysisPower();
        }
        if (data.get("102") != null) {
            dpReturn.timeStateChange();
        }
        String s112 = data.get("112") + "";
        //各插座定时
        if (data.get("103") != null) {
            dpReturn.timeStateChange();
        }
        //上电延时
        if (data.get("104") != null) {
            analysis104();
        }
        String str102 = data.get("102") + "";
        if (data.get("124") != null) {
            String s124 = "" + data.get("124");
        }
        if (data.get("122") != null) {
            String s122 = "" + data.get("122");
        }
        if (data.get("125") != null) {
            String s125 = "" + data.get("125");
        }
        if (data.get("9") != null) {
            // A value such as "300.0" is cut at the dot and gives 300 seconds. A value without a
            // dot is parsed whole.
            String val = Objects.requireNonNull(data.get("9")).toString();
            int seconds = 0;
            if (val.contains(".")) {
                seconds = Integer.parseInt(val.split("\\.")[0]);

            } else {
                seconds = Integer.parseInt(val);
            }
            dpReturn.countDown("9", seconds);
        }
        if (data.get("14") != null) {
            String val = Objects.requireNonNull(data.get("14")).toString();
            int seconds = 0;
            if (val.contains(".")) {
                seconds = Integer.parseInt(val.split("\\.")[0]);

            } else {
                seconds = Integer.parseInt(val);
            }
            dpReturn.countDown("14", seconds);
        }
    }

    /**
     * Replaces any earlier listener; only one DpReturn receives results at a time.
     */
    public void setDpReturn(DpReturn dpReturn) {
        this.dpReturn = dpReturn;
    }

    private void analysis107() {
        String v1 = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("107");
        if (!TextUtils.isEmpty(v1)) {
            // Only chars 4-6 of dp 107 are decoded. The digits from ValueUtils.to2 are padded to
            // eight and read from the right, so "00000110" with three jacks gives ["0","1","1"].
            String s1 = v1.substring(4, 6);
            String s2 = ValueUtils.to2(s1);
            value = s2;
            value = String.format("%08d", Integer.parseInt(value));
            // With more than eight jacks, the entries past index 7 stay null because the loop
            // stops at the end of the eight digits.
            String[] dps = new String[jacksSize];
            //从右开始截取
            if (!TextUtils.isEmpty(value)) {
                for (int i = value.length() - 1, j = 0; i >= 0 && j < jacksSize; i--, j++) {
                    dps[j] = value.substring(i, i + 1);
                }
                dpReturn.switchState(dps);
            }

        }
    }

    /**
     * Every callback is invoked synchronously from the analysis method that produced the data.
     */
    public interface DpReturn {
        void jackStateOfPosition(String position, boolean isOn);

        void timeList(HashMap<String, List<TimerBean>> times);

        void powerOnDelay(HashMap<String, TuyaDataUtil.DelayTimeBean> delayTimes);

        void switchState(String[] states);

        void power(String power);

        void timeStateChange();

        void countDown(String key, int seconds);
    }

    /**
     * Holds one jack's power-on delay. defaultStatus keeps the raw two characters, and min and sec
     * keep the numbers behind the padded minS and secS.
     */
    public class DelayTimeBean {
        String defaultStatus;
        boolean switchStatus;
        String minS, secS;
        int min, sec;

        public DelayTimeBean(String status, boolean switchStatus, String minS, String secS, int min, int sec) {
            this.defaultStatus = status;
            this.switchStatus = switchStatus;
            this.minS = minS;
            this.secS = secS;
            this.min = min;
            this.sec = sec;
        }
    }

    public void issue101(String command, String jackNumber) {
        HashMap<String, Object> hs = new HashMap<String, Object>();
        // Payload order is the command, the jack number, the string stored under the device id,
        // and the stored "random" string.
        hs.put("101", command + jackNumber + ShareUtils.getString(mContext, ValueUtils.devId) + ShareUtils.getString(mContext, "random"));
        commandManager.sendCommand(hs);
    }

    public void issue107() {
        HashMap<String, Object> hs = new HashMap<String, Object>();
        // Sends the fixed value "00" on dp 107 with no stored suffix.
        hs.put("107", "00");
        commandManager.sendCommand(hs);
    }

    public void issue106() {
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("106", ShareUtils.getString(mContext, "random"));

        commandManager.sendCommand(hs);
    }

    //请求定时参数和各插座延时开关状态
    public void issue104() {
        HashMap<String, Object> hs = new HashMap<String, Object>();
        // Only the stored "random" string follows the "ff" prefix; the device-id string is not
        // appended here.
        hs.put("104", "ff" + ShareUtils.getString(mContext, "random"));

        commandManager.sendCommand(hs);

    }

    /**
     * Exceptions while building or sending are printed and nothing is sent.
     */
    public void issue102(String type, String position, boolean isEnable, int hour, int min) {
        try {
            String s1, s2;
            if (isEnable) {
                s1 = "01";
            } else {
                s1 = "00";
            }
            // The string ValueUtils.to16 returns for the minute count is left-padded to four
            // chars. One char gets "000", two get "00", three get "0", and four or more are left
            // as is.
            String time = ValueUtils.to16(hour * 60 + min);
            if (time.length() < 2) {
                time = "000" + time;
            } else if (time.length() < 3) {
                time = "00" + time;
            } else if (time.length() < 4) {
                time = "0" + time;
            }
            // Field order is jack position, timer type, enable flag ("01" or "00"), then time.
            s2 = position + type + s1 + time;
            s2 += ShareUtils.getString(mContext, ValueUtils.devId) + ShareUtils.getString(mContext, "random");

            HashMap<String, Object> hs = new HashMap<String, Object>();
            hs.put("102", s2);
            commandManager.sendCommand(hs);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭所有定时
     */
    public void issue103(String type) {
        String s1;
        // Keeps the first four chars, which for an initTimerList command are the jack prefix and
        // the timer position, and zeroes the 22 chars after them. A type shorter than four chars
        // throws StringIndexOutOfBoundsException.
        s1 = type.substring(0, 4) + "0000000000000000000000";
        s1 += ShareUtils.getString(mContext, ValueUtils.devId) + ShareUtils.getString(mContext, "random");

        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("103", s1);
        commandManager.sendCommand(hs);
    }

    public void issue104(String on) {
        HashMap<String, Object> hs = new HashMap<String, Object>();
        // The on value is sent as given, followed by the stored "random" string.
        hs.put("104", on + ShareUtils.getString(mContext, "random"));

        commandManager.sendCommand(hs);
    }

    /**
     * Does nothing unless the current productId appears in Constants.SOCKET_PID. On a match it
     * refreshes the statics through getInstance, using the given context or else the last one
     * stored, then sends "00" on dp 104.
     */
    public void requestZkSmartSocketTimerReloadAfter103(Context context) {
        String productId = ValueUtils.productId;
        if (productId == null) {
            return;
        }
        for (String pid : Constants.SOCKET_PID) {
            if (productId.equals(pid)) {
                getInstance(context == null ? mContext : context);
                issue104("00");
                break;
            }
        }
    }


    public void issue111() {
        HashMap<String, Object> hs = new HashMap<String, Object>();
        // Sends only the stored "random" string on dp 111.
        hs.put("111", ShareUtils.getString(mContext, "random"));

        commandManager.sendCommand(hs);
    }

    public void issue103(String type, boolean isOpen) {
        String s1, dp;
        s1 = type + ShareUtils.getString(mContext, ValueUtils.devId) + ShareUtils.getString(mContext, "random");
        if (isOpen) {
            // In a command built by initTimerList, chars 4-6 are the record's enable field, so
            // this flips just that field and keeps the rest of the command.
            dp = s1.substring(0, 4) + "01" + s1.substring(6, s1.length());
        } else {
            dp = s1.substring(0, 4) + "00" + s1.substring(6, s1.length());
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("103", dp);
        commandManager.sendCommand(hs);
    }

    public void issueCountDown(String key, int number) {
        HashMap<String, Object> hs = new HashMap<String, Object>();
        // The count is sent as an integer under the given key, such as the "9" and "14" keys that
        // analysisDp reads back as countdowns.
        hs.put(key, number);
        commandManager.sendCommand(hs);
    }

}
