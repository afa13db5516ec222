/*
 * Query request for data point "106". It holds an identity byte followed by the number of the data
 * point to query, as a 16-bit big-endian value, and travels as a 6-character hex string. decode
 * reverses encode byte for byte, so identity round-trips from 0 to 255 and queryDp from 0 to
 * 65535.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp;

import com.tuya.bouncycastle.util.encoders.Hex;

import java.util.Objects;

/**
 * 获取模式
 */
public class DpGetMode {
    public static final String DP = "106";

    /**
     * 源数据帧体身份标识码
     */
    private int identity;
    /**
     * 查询数据点
     */
    private int queryDp;

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getQueryDp() {
        return queryDp;
    }

    public void setQueryDp(int queryDp) {
        this.queryDp = queryDp;
    }

    @Override
    public String toString() {
        return "DpGetMode{" +
                "identity=" + identity +
                ", queryDp=" + queryDp +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DpGetMode that = (DpGetMode) o;
        return identity == that.identity && queryDp == that.queryDp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(identity, queryDp);
    }

    public byte[] encode() {
        byte identityByte = (byte) (identity & 0xFF);
        // Example: identity 1 and queryDp 101 give the bytes 01 00 65, hex "010065". A queryDp
        // above 65535 loses its upper bits.
        byte hightByte = (byte) ((queryDp >> 8) & 0xFF);
        byte lowByte = (byte) (queryDp & 0xFF);
        return new byte[]{identityByte, hightByte, lowByte};
    }

    public void decode(byte[] byteSrc) {
        this.identity = byteSrc[0] & 0xFF;
        // The high byte is shifted back into place and added to the low byte. Input of fewer than
        // 3 bytes throws ArrayIndexOutOfBoundsException.
        this.queryDp = ((byteSrc[1] & 0xFF) << 8) + (byteSrc[2] & 0xFF);
    }

    public static String encode(DpGetMode dpGetMode) {
        return Hex.toHexString(dpGetMode.encode());
    }

    public static DpGetMode decode(String value) {
        DpGetMode dpGetMode = new DpGetMode();
        dpGetMode.decode(Hex.decode(value));
        return dpGetMode;
    }

}
