/*
 * Pairs a device id with an online flag, both set in the constructor and changeable through
 * setters; nothing here changes the flag on its own.
 */
package com.cydaria.smartaquariumpro.bean;

public class DevStatusBean {
    private String devId;
    private boolean onLine;

    public DevStatusBean(String devId,boolean onLine){
        this.devId = devId;
        this.onLine = onLine;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }
}
