// Replacement for the device SDK's repackaged Bouncy Castle Hex (not served): hands on to bcprov's Hex.
package com.tuya.bouncycastle.util.encoders;

public class Hex {

    public static String toHexString(byte[] data) {
        return org.bouncycastle.util.encoders.Hex.toHexString(data);
    }

    public static byte[] decode(String data) {
        return org.bouncycastle.util.encoders.Hex.decode(data);
    }
}
