/*
 * Holds four string fields (toTel, toApp, pushData and toSms) with one getter and one setter each,
 * and has no defaults or validation, so a field that was never set reads as null.
 */
package com.cydaria.smartaquariumpro.zhongke.bean;

public class NotificationBean {

    private String toTel;
    private String toApp;
    private String pushData;
    private String toSms;

    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public String getToApp() {
        return toApp;
    }

    public void setToApp(String app) {
        this.toApp = app;
    }

    public String getToSms() {
        return toSms;
    }

    public void setToSms(String sms) {
        this.toSms = sms;
    }

    public String getToTel() {
        return toTel;
    }

    public void setToTel(String tel) {
        this.toTel = tel;
    }
}
