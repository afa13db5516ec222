/*
 * App-wide holder for mutable state shared through public static fields, such as the selected
 * device's ids and name, discovered Bluetooth boxes, timer query results, the share flag and the
 * home id, together with string code constants. Each field has one copy per process that any class
 * can read or overwrite. The methods are stateless formatters that turn hex strings and scaled
 * integers into display text, and two of them read the app's version name and code from
 * PackageManager.
 */
package com.cydaria.smartaquariumpro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cydaria.smartaquariumpro.currency.BluetoothBoxBean;
import com.cydaria.smartaquariumpro.i8.m.TimerBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ValueUtils {
    // true release中关闭log信息，
    public static boolean DEBUG = false;

    // log TAG
    public static String TAG = "fb1907";


    // 当前选择的设备ID
    public static String devId;
    // 当前选择的设备的productId
    public static String productId;

    // 当前选择的设备的名字
    public static String devName;

    // 蓝牙相关操作发现的设备
    public static List<BluetoothBoxBean> bluetoothBoxBeans = new ArrayList<>();

    /**
     * These codes are strings, so compare them with equals, not ==.
     */
    public static String REGISTER = "0"; //注册(Register)
    public static String RESET_PASSWORD = "1"; //忘记密码(Reset Password)
    public static String YZMDL = "2"; //验证码登录(verification code)
    public static String Bind = "3"; //绑定设备(Bind)


    // 查询定时
    public static TimerBean timerBean;

    // 查询定时
    public static List<TimerBean> list;


    // 是否是共享设备标志
    public static boolean isShare = false;
    public static boolean selfDelete = false;

    /**
     * Also string codes; "114" here is text, not the number 114.
     */
    public static String I3_SENSOR_INFO = "109"; //查询子湖的信息
    public static String I3_SENSOR_DATA = "114"; //查询数据的信息
    public static String I3_SENSOR_ALARM = "117"; //查询数字模式的约值
    public static String I3_SENSOR_ENABLE = "123"; //通道被加入哪里些联动
    public static String I3_SENSOR_LINKAGR_SETTING = "116"; //开启和关闭传感器的联动动作


    public static long homeId;





    public static final int FIRMWARE_VIERSION = 0;
    public static final int FIRMWARE_UPDATE = 1;

    public static String TIMER_COMMON = "基础定时";
    public static String TIMER_CIRCLE = "循环定时";
    public static String TIMER_RAIN = "雨淋定时";
    public static String TIMER_TYPE = "定时类型";



    /**
     * 16进制数据转换为2进制
     */
    public static String to2(String s) {
        // Parses the string as hex and prints its binary form without leading zeros: "1A" gives
        // 26, then "11010", and "0F" gives "1111". An empty string, a non-hex string, or a value
        // above 7FFFFFFF throws NumberFormatException.
        int anInt = Integer.valueOf(s, 16);
        return Integer.toBinaryString(anInt);
    }
    /**
     * 10进制数据转换为16进制
     */
    public static String to16(int s) {
        // Lowercase with no padding, so 255 gives "ff". A negative number gives its 32-bit
        // two's-complement form: -1 gives "ffffffff".
        return Integer.toHexString(s);
    }


    /**
     * 16进制转10进制并除以1000，保留1位小数
     */
    public static String to10(String s) {
        // Hex is parsed and then divided by 1000 to one decimal place: "5DC" gives 1500, then 1.5,
        // then "1.5". DecimalFormat uses the default locale, so the separator may be a comma.
        int anInt = Integer.valueOf(s, 16);
        return new DecimalFormat("#0.0").format(anInt * 1.0 / 1000);
    }

    public static String toGB(String s) {
        // Reads a decimal string and divides it by 1024 twice: "1048576" gives "1.0G". A
        // non-numeric string throws NumberFormatException.
        return new DecimalFormat("#0.0").format(Long.valueOf(s) * 1.0 / 1024 / 1024) + "G";
    }


    public static String to1(String s) {
        // Only reformats to one decimal: "2.36" gives "2.4".
        return new DecimalFormat("#0.0").format(Float.parseFloat(s) * 1.0F);
    }


    public static int toInt10(String s) {
        return Integer.valueOf(s, 16);
    }

    public static String packageName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = null;
        String version = null;
        try {
            // If the lookup fails, version stays null and is returned as null.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    public static int packageCode(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = null;
        int code = 0;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Falls back to 0 if the package lookup fails.
            code = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }


    public static String toPower(double val) {
        // Divides by 1000 and keeps two decimals: 1234 gives "1.23".
        return new DecimalFormat("#0.00").format(val * 1.0 / 1000);
    }

    public static String toF(float val) {
        return new DecimalFormat("#0.0").format(val);
    }

    public static String toPower1(double val) {
        // Two decimals with no scaling: 3.14159 gives "3.14".
        return new DecimalFormat("#0.00").format(val * 1.0);
    }

    public static String toPower2(int val) {
        // Divides by 100 and keeps one decimal: 1234 gives 12.34, then "12.3".
        return new DecimalFormat("#0.0").format(val * 1.0 / 100);
    }


    public static String toPower3(int val) {
        // Integer division truncates toward zero: 1299 gives "12", and -150 gives "-1".
        int a = val / 100;
        return "" + a;
    }


    /**
     * 10进制数转换为至少4位的16进制字符串
     *
     * @param number 10进制数
     * @return 不足4位时前面补0
     */
    public static String getData(int number) {
        // Pads the hex form to at least four characters: 255 gives "ff", then "00ff". Longer
        // results are kept whole: 70000 gives "11170", and a negative number gives eight
        // characters.
        String re = to16(number);
        String results = "";
        if (re.length() == 1) {
            results = "000" + re;
        } else if (re.length() == 2) {
            results = "00" + re;
        } else if (re.length() == 3) {
            results = "0" + re;
        } else {
            results = re;
        }

        return results;
    }

}
