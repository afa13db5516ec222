/*
 * Holds a response code and message, plus a nested Data with name, id and URL strings.
 */
package com.cydaria.smartaquariumpro.user.m;

public class AgreementUrlBean {

    public int code;
    public Data data;
    public String message;

    public class Data {

        public String aggrementName;
        public String aggrementId;
        public String aggrementUrl;
    }
}
