/*
 * Holds a response that has an int code and a list of PowerBean entries. Each entry carries a
 * device id, a flag, an int isExcept, a double powerCount, and cTime and uTime kept as unparsed
 * strings. The class only stores values, and the list is returned by reference, not copied.
 */
package com.cydaria.smartaquariumpro.zhongke.bean;

import java.util.List;

public class PowerBoxBean {

    private int code;
    private List<PowerBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<PowerBean> getData() {
        return data;
    }

    public void setData(List<PowerBean> data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so creating one directly needs an enclosing instance, as
     * in outer.new PowerBean().
     */
    public class PowerBean {

        private String deviceId;
        private String flag;
        private int isExcept;
        private double powerCount;
        private String cTime;
        private String uTime;

        /**
         * The accessor names keep the field's lowercase second letter: getcTime and getuTime, not
         * getCTime and getUTime.
         */
        public String getcTime() {
            return cTime;
        }

        public void setcTime(String cTime) {
            this.cTime = cTime;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public int getIsExcept() {
            return isExcept;
        }

        public void setIsExcept(int isExcept) {
            this.isExcept = isExcept;
        }

        public double getPowerCount() {
            return powerCount;
        }

        public void setPowerCount(double powerCount) {
            this.powerCount = powerCount;
        }

        public String getuTime() {
            return uTime;
        }

        public void setuTime(String uTime) {
            this.uTime = uTime;
        }
    }

}
