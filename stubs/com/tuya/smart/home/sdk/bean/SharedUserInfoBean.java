// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.bean;

public class SharedUserInfoBean {
    public long memeberId;
    public String userName;

    public long getMemeberId() {
        return memeberId;
    }
}
