/*
 * Plain holder for a country code and an IoT username, filled through setters after the
 * no-argument constructor; both fields stay null until set.
 */
package com.cydaria.smartaquariumpro.bean;

public class DevId {
    private String countryCode;
    private String iotUsername;
    public DevId(){

    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getIotUsername() {
        return iotUsername;
    }

    public void setIotUsername(String iotUsername) {
        this.iotUsername = iotUsername;
    }
}
