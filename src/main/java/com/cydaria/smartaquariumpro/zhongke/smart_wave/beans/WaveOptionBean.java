/*
 * Holds one wave schedule entry and converts it to and from a fixed 12-byte big-endian record, or
 * to and from that record as a hex string. Power values pass through a device-dependent mapping.
 * When ProductDeviceTool reports the current ValueUtils.productId as a water pump, the setters
 * store a device-scale value and the getters return the 0–100 user scale. toString, encode and
 * decode work on the stored device value. Start and end times are seconds of the day, split into
 * hours, minutes and seconds by the private helpers. For pulse and gyre types, byte 1 carries pwm
 * offset by 128 instead of identity.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans;

import android.util.Log;

import com.tuya.bouncycastle.util.encoders.Hex;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.util.ProductDeviceTool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 波浪选项
 * <p>
 * 编解码为 {@link #CAPACITY} 字节的数据，水泵设备的功率在存储时会进行换算
 * </p>
 */
public class WaveOptionBean {

    /**
     * Must match the twelve absolute offsets written by encode and read by decode: type, identity,
     * min, max, two freq bytes, three start bytes and three end bytes.
     */
    public static final int CAPACITY = 12; // 体积：12 字节

    /**
     * 波浪模式
     * <p>
     * 参见 {@link WaveOptionType#id}
     */
    private int type = 0;//波浪模式类型, 以实际情况为准

    /**
     * 用于标记波浪模式类型为 {@link WaveOptionType#RANDOM_WAVE} 时，内部随机的波浪模式类型
     */
    private int identity = 0;

    /**
     * 最小功率值，其取值范围为 0～100，代表功率为0～100%
     */
    private int minPower;
    /**
     * 最大功率值，其取值范围为 0～100，代表功率为0～100%
     */
    private int maxPower;


    /**
     * 波动频率
     */
    private int freq = 0;

    /**
     * 脉冲浪和环绕浪所需要的参数，编码时放在标识符字节中
     */
    private int pwm;


    /**
     * [模式] 生效时间
     * <p>
     * 单位为秒
     */
    private int startTime;

    /**
     * [模式] 生效截止时间
     * <p>
     * 单位为秒
     */
    private int endTime;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getMinPower() {
        return getOriginalPower(minPower);
    }

    /**
     * Stores the device-scale value from getPower, so the product id must be set before this call;
     * a later change of product id changes what getMinPower returns for the same stored value.
     */
    public void setMinPower(int minPower) {
        this.minPower = getPower(minPower);
    }

    public int getMaxPower() {
        return getOriginalPower(maxPower);
    }

    public void setMaxPower(int maxPower) {
        this.maxPower = getPower(maxPower);
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getPwm() {
        return pwm;
    }

    public void setPwm(int pwm) {
        this.pwm = pwm;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * Packs a clock time into seconds of the day, so 1, 2, 5 gives 3725; no range check is made,
     * and encode keeps only the low 24 bits.
     */
    public void setStartTime(int h, int m, int s) {
        this.startTime = h * 3600 + m * 60 + s;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setEndTime(int h, int m, int s) {
        this.endTime = h * 3600 + m * 60 + s;
    }

    /**
     * Builds the id by joining the decimal text of type, startTime and endTime, so type 1 with
     * 3600 and 7200 gives "136007200" and then 136007200.
     */
    public long getId() {
        return Long.parseLong("" + type + startTime + endTime);
    }


    public int getStartHour() {
        return getHour(startTime);
    }

    public int getStartMinutes() {
        return getMinutes(startTime);
    }

    public int getStartSeconds() {
        return getSeconds(startTime);
    }

    /**
     * Drops the seconds: 3725 seconds gives 1 * 60 + 2 = 62.
     */
    public int getMinutesOfStartTime() {
        return getStartHour() * 60 + getStartMinutes();
    }


    public int getEndHour() {
        return getHour(endTime);
    }

    public int getEndMinutes() {
        return getMinutes(endTime);
    }

    public int getEndSeconds() {
        return getSeconds(endTime);
    }

    public int getMinutesOfEndTime() {
        return getEndHour() * 60 + getEndMinutes();
    }

    /**
     * Maps a 0–100 percentage onto the water pump scale: 1–4 land in 0–35 and 5–100 land in
     * 35–100. For example, 2 gives round(2 / 5 * 35) = 14, and 50 gives round(45 / 95 * 65) + 35 =
     * 66. Other products keep the value unchanged.
     */
    public int getPower(int power) {
        int result = power;
        if (ProductDeviceTool.isWaterPump(ValueUtils.productId)) {
            if (result == 0) {
                result = 0;
            } else if (result > 0 && result < 5) {
                result = (int) Math.round(result / 5d * 35);
            } else {
                result = (int) Math.round((result - 5) / 95d * 65) + 35;
            }
        }
        return result;
    }

    /*
    * 水泵计算水泵功率，从35%-100%的算法
    * */
    public int getOriginalPower(int power) {
        if (!ProductDeviceTool.isWaterPump(ValueUtils.productId)) {
            return power;
        }

        int result = power;

        if (result == 0) {
            result = 0;
        } else {
            if (result < 35) {
                result = (int) Math.round(result * 5d / 35d);
            } else {
                result = (int) Math.round((result - 35) * 95d / 65d + 5d);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        Locale locale = Locale.CHINA;
        // Prints the stored power values, which on a water pump are device scale rather than the
        // percentages returned by getMinPower and getMaxPower.
        return "WaveOptionBean{" +
                "type=" + type +
                ", identity=" + identity +
                ", minPower=" + minPower +
                ", maxPower=" + maxPower +
                ", freq=" + freq +
                ", pwm=" + pwm +
                ", startTime=" + String.format(locale, "%02d:%02d:%02d", getStartHour(), getStartMinutes(), getStartSeconds()) +
                ", endTime=" + String.format(locale, "%02d:%02d:%02d", getEndHour(), getEndMinutes(), getEndSeconds()) +
                '}';
    }

    /**
     * 类似克隆的功能，请注意类型是 {@link WaveOptionBean}
     */
    public WaveOptionBean copy() {
        WaveOptionBean bean = new WaveOptionBean();

        bean.setIdentity(this.getIdentity());
        bean.setType(this.getType());
        bean.setFreq(this.getFreq());
        // Power is copied through the percentage getter and back through the setter, so the copy's
        // stored value is recomputed with the product id current at copy time.
        bean.setMinPower(this.getMinPower());
        bean.setMaxPower(this.getMaxPower());
        bean.setPwm(this.getPwm());
        bean.setStartTime(this.getStartTime());
        bean.setEndTime(this.getEndTime());

        return bean;
    }

    /**
     * 比较所有参数是否一样 <br/>
     * 请注意类型是 {@link WaveOptionBean}
     */
    public boolean areContentsTheSame(WaveOptionBean bean) {
        // Powers are compared as percentages through the getters; the argument must not be null.
        if (bean.getType() != getType()) {
            return false;
        }
        if (bean.getIdentity() != getIdentity()) {
            return false;
        }

        if (bean.getMinPower() != getMinPower()) {
            return false;
        }
        if (bean.getMaxPower() != getMaxPower()) {
            return false;
        }
        if (bean.getFreq() != getFreq()) {
            return false;
        }
        if (bean.getPwm() != getPwm()) {
            return false;
        }
        if (bean.getStartTime() != getStartTime()) {
            return false;
        }
        return bean.getEndTime() == getEndTime();
    }


    public void decode(byte[] data) {
        //[模式] —— 1 字节
        //[标识符] —— 1 字节
        //最小功率 —— 1 字节
        //最大功率 —— 1 字节
        //波动频率 —— 2 字节
        //生效时间 —— 3 字节
        //截止时间 —— 3 字节

        // 解析
        ByteBuffer wrap = ByteBuffer.wrap(data);
        // Byte order has no effect here because each field is assembled by hand from absolute
        // indexes, which also leave the buffer position alone. data needs at least 12 bytes, or
        // get throws IndexOutOfBoundsException.
        wrap.order(ByteOrder.BIG_ENDIAN);
        type = (wrap.get(0)) & 0xff;
        identity = (wrap.get(1)) & 0xff;
        minPower = (wrap.get(2)) & 0xff;
        maxPower = (wrap.get(3)) & 0xff;
        freq = (((wrap.get(4)) & 0xff) << 8) + ((wrap.get(5)) & 0xff);
        // Three big-endian bytes form the seconds value, so 00 0E 10 gives 3600, shown as
        // 01:00:00.
        startTime = (((wrap.get(6)) & 0xffff) << 16) + (((wrap.get(7)) & 0xff) << 8) + (((wrap.get(8)) & 0xff));
        endTime = (((wrap.get(9)) & 0xffff) << 16) + (((wrap.get(10)) & 0xff) << 8) + (((wrap.get(11)) & 0xff));

        if (WaveOptionType.GYRE_WAVE.id == type || WaveOptionType.PULSE_WAVE.id == type) {
            // For these two types byte 1 holds pwm plus 128, so it is read again here; identity
            // still keeps the raw byte.
            pwm = ((wrap.get(1)) & 0xff) - 128;
        }
    }

    public byte[] encode() {
        // Logs the stored device-scale powers, not the percentages.
        Log.d("worksq", "准备数据发送：最小功率 = " + minPower + "; 最大功率 = " + maxPower);

        ByteBuffer buffer = ByteBuffer.allocate(CAPACITY);
        buffer.order(ByteOrder.BIG_ENDIAN);

        // 封包
        buffer.put(0, (byte) (type & 0xff));
        buffer.put(1, (byte) (identity & 0xff));
        buffer.put(2, (byte) (minPower & 0xff));
        buffer.put(3, (byte) (maxPower & 0xff));
        // Frequency is split high byte first to match decode, and only its low 16 bits are kept.
        buffer.put(4, (byte) (freq >> 8 & 0xff));
        buffer.put(5, (byte) (freq & 0xff));
        buffer.put(6, (byte) (startTime >> 16 & 0xff));
        buffer.put(7, (byte) (startTime >> 8 & 0xff));
        buffer.put(8, (byte) (startTime & 0xff));
        buffer.put(9, (byte) (endTime >> 16 & 0xff));
        buffer.put(10, (byte) (endTime >> 8 & 0xff));
        buffer.put(11, (byte) (endTime & 0xff));

        if (WaveOptionType.GYRE_WAVE.id == type || WaveOptionType.PULSE_WAVE.id == type) {
            // Overwrites the identity byte written above; pwm 30 becomes 158 (0x9E), which decode
            // turns back into 30.
            buffer.put(1, (byte) ((pwm & 0xff) + 128));
        }
        return buffer.array();
    }

    /**
     * Whole hours in the seconds value, so 3725 gives 1.
     */
    private static int getHour(int time) {
        return time / 3600;
    }

    /**
     * Minutes left after the whole hours, so 3725 gives 2.
     */
    private static int getMinutes(int time) {
        return (time % 3600) / 60;
    }

    /**
     * Seconds within the minute; the outer modulus is a multiple of 60, so 3725 gives 5.
     */
    private static int getSeconds(int time) {
        return (time % 216000) % 60;
    }


    public static String encode(WaveOptionBean waveOptionBean) {
        // Hex form of the 12-byte record, 24 hex digits.
        return Hex.toHexString(waveOptionBean.encode());
    }

    public static WaveOptionBean decode(String option) {
        WaveOptionBean waveOptionBean = new WaveOptionBean();
        // The string must decode to at least 12 bytes, or the instance decode throws
        // IndexOutOfBoundsException.
        waveOptionBean.decode(Hex.decode(option));
        return waveOptionBean;
    }

    /**
     * 参见 {@link #decode(String)}
     */
    public static List<WaveOptionBean> decode(List<String> options) {
        // Keeps the input order, and an empty list gives an empty list; an entry that decodes to
        // fewer than 12 bytes throws, and no list is returned.
        List<WaveOptionBean> waveOptionBeans = new ArrayList<>();
        for (String option : options) {
            waveOptionBeans.add(decode(option));
        }
        return waveOptionBeans;
    }

}
