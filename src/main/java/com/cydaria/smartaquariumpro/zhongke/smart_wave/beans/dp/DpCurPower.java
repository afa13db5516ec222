/*
 * Carries a single power value for data point "102" and stores it as one unsigned byte in hex, so
 * the static encode/decode pair round-trips values from 0 to 255.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp;

import com.tuya.bouncycastle.util.encoders.Hex;

import java.util.Objects;

public class DpCurPower {
    public static final String DP = "102";
    private int power;

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    @Override
    public String toString() {
        return "DpCurPower{" +
                "power=" + power +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DpCurPower that = (DpCurPower) o;
        return power == that.power;
    }

    @Override
    public int hashCode() {
        return Objects.hash(power);
    }

    public byte[] encode() {
        // Only the low 8 bits are kept, so a power of 300 encodes as 0x2c and decodes back as 44.
        return new byte[]{(byte) (power & 0xFF)};
    }

    public void decode(byte[] byteSrc) {
        // Reads only the first byte, as unsigned; an empty array throws
        // ArrayIndexOutOfBoundsException.
        power = byteSrc[0] & 0xFF;
    }

    public static DpCurPower decode(String value) {
        DpCurPower dpCurPower = new DpCurPower();
        byte[] decode = Hex.decode(value);
        dpCurPower.decode(decode);
        return dpCurPower;
    }

    public static String encode(DpCurPower dpCurPower) {
        return Hex.toHexString(dpCurPower.encode());
    }
}
