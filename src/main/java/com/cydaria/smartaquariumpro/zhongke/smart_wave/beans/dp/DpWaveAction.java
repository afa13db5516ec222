/*
 * Wraps a DpCurMode with an action byte and an identity byte for data point "105". encode puts
 * those two bytes in front of the mode's 12-byte option records. decode strips them and parses the
 * rest into a new DpCurMode, so both directions share the DpCurMode record layout.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp;

import com.tuya.bouncycastle.util.encoders.Hex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DpWaveAction {
    public static final String DP = "105";

    /**
     * 动作类型
     */
    private int action;
    /**
     * 身份标识码
     */
    private int identity;
    /**
     * 当前模式
     */
    private DpCurMode dpCurMode;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public DpCurMode getDpCurMode() {
        return dpCurMode;
    }

    public void setDpCurMode(DpCurMode dpCurMode) {
        this.dpCurMode = dpCurMode;
    }

    public byte[] encode() {
        // dpCurMode must be set before encoding; a null mode throws NullPointerException here.
        final byte[] encode = dpCurMode.encode();
        byte[] bytes = new byte[encode.length + 2];
        // Action and identity keep only their low 8 bits, e.g. an action of 257 is sent as 1.
        bytes[0] = (byte) (action & 0xFF);
        bytes[1] = (byte) (identity & 0xFF);
        System.arraycopy(encode, 0, bytes, 2, encode.length);
        return bytes;
    }

    public void decode(byte[] byteSrc) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteSrc);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        action = byteBuffer.get(0) & 0xFF;
        identity = byteBuffer.get(Byte.BYTES) & 0xFF;
        DpCurMode dpCurMode1 = new DpCurMode();
        // Input of exactly 2 bytes gives a mode with no options. Shorter input throws an exception
        // at the reads above.
        byte[] bytes = new byte[byteSrc.length - 2];
        System.arraycopy(byteSrc, 2, bytes, 0, byteSrc.length - 2);
        dpCurMode1.decode(bytes);
        // The decoded mode has no rawHexStr and replaces any mode set earlier.
        dpCurMode = dpCurMode1;
    }

    @Override
    public String toString() {
        return "DpWaveAction{" +
                "action=" + action +
                ", identity=" + identity +
                ", dpCurMode=" + dpCurMode +
                '}';
    }

    public static String encode(DpWaveAction dpWaveAction) {
        return Hex.toHexString(dpWaveAction.encode());
    }

    public static DpWaveAction decode(String value) {
        DpWaveAction dpWaveAction = new DpWaveAction();
        dpWaveAction.decode(Hex.decode(value));
        return dpWaveAction;
    }
}
