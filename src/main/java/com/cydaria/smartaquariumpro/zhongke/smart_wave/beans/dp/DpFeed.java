/*
 * Models the feed command for data point "103": a run state, a duration, a power level and a
 * countdown reported back by the device. The instance encode writes a 6-byte frame without the
 * countdown. decode reads a 10-byte frame that includes it, so the outgoing and incoming layouts
 * differ. start and stop return this, so a caller can chain them before encoding.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp;

import com.tuya.bouncycastle.util.encoders.Hex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

public class DpFeed {
    public static final String DP = "103";

    public static final int STATE_STOPPED = 0;
    public static final int STATE_START = 1;

    /**
     * 喂食状态
     */
    private int state;

    /**
     * 时长
     */
    private int duration;

    /**
     * 剩余时间（仅回显）
     */
    private int countDownTime;

    /**
     * 功率
     */
    private int power;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public DpFeed start() {
        state = STATE_START;
        return this;
    }

    public DpFeed stop() {
        state = STATE_STOPPED;
        return this;
    }

    /**
     * Counts as finished when stopped or when the countdown is 0. A freshly built object has
     * countDownTime 0, so it reports finished even after start().
     */
    public boolean isFinished() {
        return state == STATE_STOPPED || countDownTime == 0;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    @Override
    public String toString() {
        return "DpFeed{" +
                "state=" + state +
                ", duration=" + duration +
                ", countDownTime=" + countDownTime +
                ", power=" + power +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DpFeed dpFeed = (DpFeed) o;
        return state == dpFeed.state && duration == dpFeed.duration && countDownTime == dpFeed.countDownTime && power == dpFeed.power;
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, duration, countDownTime, power);
    }

    public byte[] encode() {
        // Layout: byte 0 is state, bytes 1-4 are duration as a big-endian int and byte 5 is power,
        // 6 bytes in total; countDownTime is not written.
        ByteBuffer byteBuffer = ByteBuffer.allocate(Byte.BYTES + Integer.BYTES + Byte.BYTES);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // State and power keep only their low 8 bits, e.g. a power of 260 goes out as 4.
        byteBuffer.put(0, (byte) (state & 0xFF));
        byteBuffer.putInt(1, duration);
        byteBuffer.put(5, (byte) (power & 0xFF));
        return byteBuffer.array();
    }

    public void decode(byte[] byteSrc) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteSrc);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        state = byteBuffer.get(0) & 0xFF;
        duration = byteBuffer.getInt(1);
        // The incoming layout has the countdown in bytes 5-8 and power at byte 9, so input shorter
        // than 10 bytes throws IndexOutOfBoundsException.
        countDownTime = byteBuffer.getInt(5);
        power = byteBuffer.get(9) & 0xFF;
    }

    public static String encode(DpFeed dpFeed) {
        return Hex.toHexString(dpFeed.encode());
    }

    public static DpFeed decode(String value) {
        DpFeed dpFeed = new DpFeed();
        dpFeed.decode(Hex.decode(value));
        return dpFeed;
    }
}
