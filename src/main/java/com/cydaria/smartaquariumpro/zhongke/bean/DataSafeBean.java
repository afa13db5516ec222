package com.cydaria.smartaquariumpro.zhongke.bean;

/**
 * One data-safety switch of a device, as dataSecSwitchStatus returns it. switchType 1 is data
 * monitoring; switchState 1 is on; currentState 0 is normal. The safe window's start and end are
 * "yyyy-MM-dd HH:mm:ss", empty when none is set.
 */
public class DataSafeBean {
    private String devId;
    private int switchType;
    private int switchState;
    private int currentState;
    private String secStartTime;
    private String secEndTime;

    public String getDevId() {
        return devId;
    }

    public int getSwitchType() {
        return switchType;
    }

    public int getSwitchState() {
        return switchState;
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getSecStartTime() {
        return secStartTime;
    }

    public String getSecEndTime() {
        return secEndTime;
    }
}
