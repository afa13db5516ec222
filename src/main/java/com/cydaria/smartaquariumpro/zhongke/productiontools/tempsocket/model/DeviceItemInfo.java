/*
 * Wraps a Tuya DeviceBean together with a per-row test result. Every accessor reads through the
 * bean and falls back to an empty string, OFFLINE or an empty map while no bean is set, so a row
 * can be shown before setDeviceBean runs.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

public class DeviceItemInfo {

    /**
     * Each constant pairs a label with an int color value for display; NONE has an empty label, so
     * an untested row shows no text.
     */
    public enum TestStatus {
        TESTING("TESTING", 0xFF000000), NONE("", 0x0), ERROR("ERR", 0xFFFF7043), PASS("PASS", 0xFF66BB6A), NG("NG", 0xFFFF7043);

        private final String displayValue;
        private final int displayColor;
        TestStatus(String displayValue, int displayColor) {
            this.displayValue = displayValue;
            this.displayColor = displayColor;
        }
        public String getDisplayValue() {
            return displayValue;
        }
        public int getDisplayColor() {
            return displayColor;
        }
    }

    public enum OnlineStatus {
        ONLINE(0xFF66BB6A), OFFLINE(0xFFFF7043);
        private final int color;
        OnlineStatus(int color) {
            this.color = color;
        }
        public int getColor() {
            return color;
        }
    }

    private DeviceBean deviceBean;
    private TestStatus testStatus = TestStatus.NONE;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public TestStatus getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(TestStatus testStatus) {
        this.testStatus = testStatus;
    }

    public String getDevId() {
        // Gives an empty string rather than null when no bean is set; the name, version and
        // product getters below do the same.
        return deviceBean != null ? deviceBean.getDevId() : "";
    }

    public String getDevName() {
        return deviceBean != null ? deviceBean.getName() : "";
    }


    public String getDevVersion() {
        return deviceBean != null ? deviceBean.getVerSw() : "";
    }

    public String getProductId() {
        return deviceBean != null ? deviceBean.getProductId() : "";
    }

    public OnlineStatus getLocalOnlineStatus() {
        // A missing bean counts as OFFLINE, as it does for the cloud status below.
        return deviceBean != null && deviceBean.getIsLocalOnline() ? OnlineStatus.ONLINE : OnlineStatus.OFFLINE;
    }

    public OnlineStatus getCloudOnlineStatus() {
        return deviceBean != null && deviceBean.getIsOnline() ? OnlineStatus.ONLINE : OnlineStatus.OFFLINE;
    }

    public void reset() {

    }

    public Map<String, Object> getDps() {
        // Without a bean a new empty map is returned on each call, so anything put into it is
        // lost.
        return deviceBean != null ? deviceBean.getDps() : new HashMap<>();
    }
}
