/*
 * Sends the time of day to data point "107" as milliseconds since local midnight. The value
 * travels as a 4-byte big-endian integer in hex. now() builds it from the default Calendar, and
 * the getters split it back into hours, minutes and seconds.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp;

import com.tuya.bouncycastle.util.encoders.Hex;

import java.util.Calendar;
import java.util.Objects;

public class DpSyncTime {
    public static final String DP = "107";

    /**
     * 当天已过的毫秒数
     */
    private int timestamp;

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Example: 47109250 ms (13:05:09.250) is 47109 whole seconds, which gives 13 hours.
     */
    public int getHours() {
        return timestamp / 1000 / 3600;
    }

    public int getMinutes() {
        // Takes the seconds left after whole hours and divides by 60: 47109 % 3600 = 309, which
        // gives 5 minutes.
        return timestamp / 1000 % 3600 / 60;
    }

    public int getSeconds() {
        // 216000 is a multiple of 60, so the middle modulo does not change the result: 47109 % 60
        // gives 9 seconds.
        return timestamp / 1000 % 216000 % 60;
    }

    @Override
    public String toString() {
        return "DpSyncTime{" +
                "timestamp=" + timestamp +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DpSyncTime that = (DpSyncTime) o;
        return timestamp == that.timestamp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timestamp);
    }

    public byte[] encode() {
        // Most significant byte first, so 47109250 becomes 02 ce d4 82. The largest value in a
        // day, 86399999, fits in an int without reaching the sign bit.
        return new byte[]{
                (byte) ((timestamp >> 24) & 0xFF),
                (byte) ((timestamp >> 16) & 0xFF),
                (byte) ((timestamp >> 8) & 0xFF),
                (byte) (timestamp & 0xFF),
        };
    }

    public void decode(byte[] byteSrc) {
        // Needs at least 4 bytes. A first byte of 0x80 or more would produce a negative timestamp.
        timestamp = ((byteSrc[0] & 0xFF) << 24) + ((byteSrc[1] & 0xFF) << 16) + ((byteSrc[2] & 0xFF) << 8) + (byteSrc[3] & 0xFF);
    }

    public static DpSyncTime now() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance() uses the default time zone and locale, so the value follows the
        // phone's local clock.
        final int ms = ((calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (calendar.get(Calendar.MINUTE) * 60) + calendar.get(Calendar.SECOND)) * 1000 + calendar.get(Calendar.MILLISECOND);
        DpSyncTime dpSyncTime = new DpSyncTime();
        dpSyncTime.setTimestamp(ms);
        return dpSyncTime;
    }

    public static String encode(DpSyncTime dpSyncTime) {
        return Hex.toHexString(dpSyncTime.encode());
    }

    public static DpSyncTime decode(String value) {
        DpSyncTime dpSyncTime = new DpSyncTime();
        dpSyncTime.decode(Hex.decode(value));
        return dpSyncTime;
    }
}
