// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.sdk.bean;

import java.util.ArrayList;

public class TimerTask {
    public ArrayList<Timer> timerList;

    public ArrayList<Timer> getTimerList() {
        return timerList;
    }
}
