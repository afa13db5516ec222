// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.sdk.bean;

public class Timer {
    public String timerId;
    public String date;
    public String time;
    public int status;
    public String loops;
    public String value;
    public String aliasName;

    public String getTimerId() {
        return timerId;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public String getLoops() {
        return loops;
    }

    public String getValue() {
        return value;
    }

    public boolean appPush;

    public boolean isAppPush() {
        return appPush;
    }
}
