package com.cydaria.smartaquariumpro.login.m;

/**
 * Reply of updatetoken: code 200 with the new token, 401 when the old one is no longer known.
 */
public class TokenBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
