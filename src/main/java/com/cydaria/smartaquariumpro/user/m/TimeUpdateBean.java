/*
 * Holds only a response's integer code and its message string.
 */
package com.cydaria.smartaquariumpro.user.m;

public class TimeUpdateBean {

    public int code;
    public String message;
}
