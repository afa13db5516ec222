/*
 * Holds a response code, a message, a success flag and a boolean data value.
 */
package com.cydaria.smartaquariumpro.user.m;

public class UserAgreementBean {

    public int code;
    public boolean data;
    public String message;
    public boolean success;
}
