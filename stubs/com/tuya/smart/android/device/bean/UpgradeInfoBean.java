// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.android.device.bean;

public class UpgradeInfoBean {
    public int type;
    public String typeDesc;
    public int upgradeStatus;
    public String version;
    public String currentVersion;
    public String desc;

    public int getType() {
        return type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public String getVersion() {
        return version;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getDesc() {
        return desc;
    }
}
