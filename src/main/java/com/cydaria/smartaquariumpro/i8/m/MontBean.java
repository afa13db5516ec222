/*
 * Plain holder pairing a month key string with its value string.
 */
package com.cydaria.smartaquariumpro.i8.m;

public class MontBean {

    public String monthKey;

    public String mothValue;

}
