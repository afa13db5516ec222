/*
 * Preview command for data point "104". It packs an on/off state and one wave option's settings
 * into an 11-byte big-endian frame that is exchanged as hex; the settings are type, identity,
 * power range, frequency, pwm and duration. For the gyre and pulse types the identity byte is
 * reused to carry pwm shifted by 128. What byte 2 means therefore depends on type, and encode and
 * decode must test the same two types. start and stop return this for chaining.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp;

import com.tuya.bouncycastle.util.encoders.Hex;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveOptionType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

public class DpPreview {
    public static final String DP = "104";

    public static final int STATE_STOPPED = 0;
    public static final int STATE_START = 1;

    /**
     * Evaluates to 11 bytes: state, type, identity, minPower and maxPower at offsets 0-4, freq at
     * 5-6 and duration at 7-10.
     */
    private static final int CAPACITY = 1 + 2 * Byte.BYTES + 2 * Short.BYTES + Integer.BYTES;

    /**
     * 开关状态
     */
    private int state;
    /**
     * 波浪模式id
     */
    private int type;
    /**
     * 波浪模式身份id
     */
    private int identity;
    /**
     * 最小波浪功率
     */
    private int minPower;
    /**
     * 最大波浪功率
     */
    private int maxPower;
    /**
     * 频率
     */
    private int freq;
    /**
     * 模式广角
     */
    private int pwm;
    /**
     * 持续时间
     */
    private int duration;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public DpPreview start() {
        state = STATE_START;
        return this;
    }

    public DpPreview stop() {
        state = STATE_STOPPED;
        return this;
    }

    /**
     * Depends only on state and ignores duration, unlike DpFeed, which also checks its countdown.
     */
    public boolean isFinished() {
        return state == STATE_STOPPED;
    }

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
        return minPower;
    }

    public void setMinPower(int minPower) {
        this.minPower = minPower;
    }

    public int getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(int maxPower) {
        this.maxPower = maxPower;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "DpPreview{" +
                "state=" + state +
                ", type=" + type +
                ", identity=" + identity +
                ", minPower=" + minPower +
                ", maxPower=" + maxPower +
                ", freq=" + freq +
                ", pwm=" + pwm +
                ", duration=" + duration +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DpPreview dpPreview = (DpPreview) o;
        return state == dpPreview.state && type == dpPreview.type && identity == dpPreview.identity && minPower == dpPreview.minPower && maxPower == dpPreview.maxPower && freq == dpPreview.freq && pwm == dpPreview.pwm && duration == dpPreview.duration;
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, type, identity, minPower, maxPower, freq, pwm, duration);
    }

    public byte[] encode() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(CAPACITY);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // Each single-byte field keeps only its low 8 bits. freq is written as two bytes, high
        // byte first, so a freq of 1000 becomes 03 e8.
        byteBuffer.put(0, (byte) (state & 0xFF));
        byteBuffer.put(1, (byte) (type & 0xFF));
        byteBuffer.put(2, (byte) (identity & 0xFF));
        byteBuffer.put(3, (byte) (minPower & 0xFF));
        byteBuffer.put(4, (byte) (maxPower & 0xFF));
        byteBuffer.put(5, (byte) ((freq >> 8) & 0xFF));
        byteBuffer.put(6, (byte) (freq & 0xFF));
        byteBuffer.putInt(7, duration);
        // 环流与脉冲模式在第 2 字节写入 pwm（偏移 128）
        if (WaveOptionType.GYRE_WAVE.id == type || WaveOptionType.PULSE_WAVE.id == type) {
            byteBuffer.put(2, (byte) ((pwm & 0xFF) + 128));
        }
        return byteBuffer.array();
    }

    public void decode(byte[] byteSrc) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteSrc);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        state = byteBuffer.get(0) & 0xFF;
        type = byteBuffer.get(1) & 0xFF;
        identity = byteBuffer.get(2) & 0xFF;
        minPower = byteBuffer.get(3) & 0xFF;
        maxPower = byteBuffer.get(4) & 0xFF;
        // Read back as an unsigned 16-bit value, from 0 to 65535.
        freq = ((byteBuffer.get(5) & 0xFF) << 8) + (byteBuffer.get(6) & 0xFF);
        duration = byteBuffer.getInt(7);
        // identity still holds the raw byte, so for these types it equals pwm plus 128 (158 when
        // pwm is 30). For other types pwm is not touched and keeps its previous value.
        if (WaveOptionType.GYRE_WAVE.id == type || WaveOptionType.PULSE_WAVE.id == type) {
            pwm = (byteBuffer.get(2) & 0xFF) - 128;
        }
    }

    public static String
    encode(DpPreview dpPreview) {
        return Hex.toHexString(dpPreview.encode());
    }

    public static DpPreview decode(String value) {
        DpPreview dpPreview = new DpPreview();
        dpPreview.decode(Hex.decode(value));
        return dpPreview;
    }
}
