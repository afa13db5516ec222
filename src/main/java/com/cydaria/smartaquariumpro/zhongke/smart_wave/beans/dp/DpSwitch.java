/*
 * Holds the boolean on/off value for data point "108", with helpers to flip, set and test it and
 * static factories for a given state. Unlike the other data point classes it has no encode, decode
 * or equals.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp;

public class DpSwitch {
    public static final String DP = "108";

    private boolean value;

    public DpSwitch(boolean value) {
        this.value = value;
    }

    /**
     * A switch built without an argument starts off.
     */
    public DpSwitch() {
        this(false);
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    /**
     * Flips the current value, so two calls restore the original state.
     */
    public void toggleState() {
        value = !value;
    }

    public boolean isOn() {
        return value;
    }

    public boolean isOff() {
        return !value;
    }

    public void powerOff() {
        value = false;
    }

    public void powerOn() {
        value = true;
    }

    @Override
    public String toString() {
        return "DpSwitch{" +
                "value=" + value +
                '}';
    }

    public static DpSwitch withOn() {
        return new DpSwitch(true);
    }

    public static DpSwitch withOff() {
        return new DpSwitch(false);
    }

    public static DpSwitch withState(boolean value) {
        return new DpSwitch(value);
    }
}
