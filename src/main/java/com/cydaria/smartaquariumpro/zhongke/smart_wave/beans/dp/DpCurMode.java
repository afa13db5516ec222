/*
 * Holds an ordered list of wave options for data point "101" and converts it to and from a hex
 * string made of fixed 12-byte records. encode joins each option's own encoding in list order.
 * decode cuts the input into 12-byte chunks, decodes each into a new WaveOptionBean and appends it
 * through addOption, so duplicate options are dropped. The static decode also keeps the hex input
 * in rawHexStr, which takes part in equals and hashCode.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp;

import com.tuya.bouncycastle.util.encoders.Hex;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveOptionBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DpCurMode {
    public static final String DP = "101";
    /**
     * Starts empty. setOptions replaces it by reference, so a caller that keeps the list it passed
     * in shares it with this object.
     */
    private List<WaveOptionBean> options = new ArrayList<>();
    /**
     * 实际十六进制字符串
     */
    private String rawHexStr;

    public String getRawHexStr() {
        return rawHexStr;
    }

    public void setRawHexStr(String rawHexStr) {
        this.rawHexStr = rawHexStr;
    }

    public List<WaveOptionBean> getOptions() {
        return options;
    }

    public void setOptions(List<WaveOptionBean> options) {
        // A null or empty list is ignored, so this setter cannot clear the options and the
        // previous list stays in place.
        if (null != options && !options.isEmpty()) {
            this.options = options;
        }
    }

    public void addOption(WaveOptionBean waveOptionBean) {
        // The duplicate check relies on WaveOptionBean equality, so an option equal to one already
        // in the list is not added a second time.
        if (!options.contains(waveOptionBean)) {
            options.add(waveOptionBean);
        }
    }

    public void removeOption(int i) {
        options.remove(i);
    }

    public byte[] encode() {
        int size = options.size();
        // 每个波浪选项占 12 字节
        ByteBuffer byteBuffer = ByteBuffer.allocate(12 * size);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        for (int i = 0; i < size; i++) {
            byte[] encode = options.get(i).encode();
            byteBuffer.put(encode);
        }
        return byteBuffer.array();
    }

    public void decode(byte[] byteSrc) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteSrc);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // Bytes past the last whole multiple of 12 are ignored, e.g. 30 bytes yield 2 options and
        // the last 6 bytes are dropped. Decoded options are added to the current list rather than
        // replacing it.
        int size = byteSrc.length / 12;
        byte[] temp = new byte[12];
        for (int i = 0; i < size; i++) {
            byteBuffer.get(temp, 0, temp.length);
            WaveOptionBean waveOptionBean = new WaveOptionBean();
            waveOptionBean.decode(temp);
            addOption(waveOptionBean);
        }
    }

    @Override
    public String toString() {
        return options.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DpCurMode dpCurMode = (DpCurMode) o;
        // Equality is by the raw hex string and the option list.
        return Objects.equals(rawHexStr, dpCurMode.rawHexStr)
                && Objects.equals(options, dpCurMode.options);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rawHexStr, options);
    }

    public static DpCurMode decode(String value) {
        DpCurMode dpCurMode = new DpCurMode();
        // Only this path sets rawHexStr. Instances built in code keep it null, so they are not
        // equal to a decoded instance that has the same options.
        dpCurMode.setRawHexStr(value);
        byte[] decode = Hex.decode(value);
        dpCurMode.decode(decode);
        return dpCurMode;
    }

    public static String encode(DpCurMode dpCurMode) {
        return Hex.toHexString(dpCurMode.encode());
    }
}
