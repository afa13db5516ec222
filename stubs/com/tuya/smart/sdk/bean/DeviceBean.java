// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class DeviceBean {
    public String devId;
    public String productId;
    public String name;
    public String schema;
    public String iconUrl;
    public String verSw;
    public boolean isShare;
    public Boolean isOnline = true;
    public Boolean isLocalOnline = true;
    public Map<String, Object> dps = new HashMap<>();
    public long time;

    public String getDevId() {
        return devId;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getSchema() {
        return schema;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVerSw() {
        return verSw;
    }

    public Boolean getIsShare() {
        return isShare;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public Boolean getIsLocalOnline() {
        return isLocalOnline;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public long getTime() {
        return time;
    }
}
