/*
 * Plain holder for a response's integer code, success flag and message.
 */
package com.cydaria.smartaquariumpro.user.m;

public class AddAgreementBean {

    public int code;
    public boolean success;
    public String message;
}
