package com.cydaria.smartaquariumpro.login.m;

import com.cydaria.smartaquariumpro.currency.ReturnBean;

/**
 * Reply of updatetoken: code 200 with the new token, 401 when the old one is no longer known.
 */
public class TokenBean extends ReturnBean<TokenBean.Data> {

    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
