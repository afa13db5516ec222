/*
 * Builds WaveOptionBean values for three wave types, encodes each to bytes and decodes those bytes
 * into a second bean. Each routine prints the encoded bytes as hex and then the decoded bean, so
 * the two results can be compared by eye.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.testcase;

import com.tuya.bouncycastle.util.encoders.Hex;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveCustomBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveOptionBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveOptionType;

public class Test {


    /**
     * Only creates a WaveCustomBean with its no-argument constructor and does nothing further with
     * it.
     */
    public static void main(String[] args) {
        WaveCustomBean bean = new WaveCustomBean();
    }

    private static void testPulseWave() {
        System.out.println("----- encode -----");
        WaveOptionBean bean = new WaveOptionBean();
        bean.setType(WaveOptionType.PULSE_WAVE.id);
        bean.setIdentity(0);
        bean.setMinPower(20);
        bean.setMaxPower(75);
        bean.setFreq(64);
        bean.setPwm(32);
        bean.setStartTime(12, 0, 0);
        bean.setEndTime(13, 0, 0);

        // Hex.toHexString prints two lowercase hex digits per byte, so each field's position in
        // the encoded form can be read off directly.
        byte[] bytes = bean.encode();
        System.out.println(Hex.toHexString(bytes));

        System.out.println("----- decode -----");
        // The second bean is filled only from the encoded bytes, so any printed field that differs
        // from the values set above points to a mismatch between encode and decode.
        WaveOptionBean bean2 = new WaveOptionBean();
        bean2.decode(bytes);

        System.out.println(bean2);
    }

    private static void testGyreWave() {
        System.out.println("----- encode -----");
        WaveOptionBean bean = new WaveOptionBean();
        // Same values as the pulse case except the type id, so the two hex outputs differ only
        // where the type is encoded.
        bean.setType(WaveOptionType.GYRE_WAVE.id);
        bean.setIdentity(0);
        bean.setMinPower(20);
        bean.setMaxPower(75);
        bean.setFreq(64);
        bean.setPwm(32);
        bean.setStartTime(12, 0, 0);
        bean.setEndTime(13, 0, 0);

        byte[] bytes = bean.encode();
        System.out.println(Hex.toHexString(bytes));

        System.out.println("----- decode -----");
        WaveOptionBean bean2 = new WaveOptionBean();
        bean2.decode(bytes);

        System.out.println(bean2);
    }




    private static void testRandomWave() {
        System.out.println("----- encode -----");
        WaveOptionBean bean = new WaveOptionBean();
        bean.setType(WaveOptionType.RANDOM_WAVE.id);
        // Unlike the other two cases, identity is set to the PULSE_WAVE id instead of 0.
        bean.setIdentity(WaveOptionType.PULSE_WAVE.id);
        bean.setMinPower(20);
        bean.setMaxPower(75);
        bean.setFreq(64);
        bean.setPwm(32);
        bean.setStartTime(12, 0, 0);
        bean.setEndTime(13, 0, 0);

        byte[] bytes = bean.encode();
        System.out.println(Hex.toHexString(bytes));

        System.out.println("----- decode -----");
        WaveOptionBean bean2 = new WaveOptionBean();
        bean2.decode(bytes);

        System.out.println(bean2);
    }

}
