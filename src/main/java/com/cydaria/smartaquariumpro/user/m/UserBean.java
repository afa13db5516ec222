/*
 * Models a login-style response. Data groups the user id, token, phone and two flags, together
 * with a User profile and three credential groups (IotJson, TokenJson, TuyaJson). Extra holds a
 * separate username and password. All of these are inner classes of UserBean itself, not nested
 * inside Data.
 */
package com.cydaria.smartaquariumpro.user.m;

public class UserBean {

    public int code;
    public Data data;
    public Extra extra;
    public String message;
    /**
     * Here success is a String, while several sibling beans declare it as a boolean.
     */
    public String success;

    public class Data {

        public String user_id;
        public String token;
        public User user;
        public String phone;
        public IotJson iotJson;
        public boolean isQuestionnaire;
        public TokenJson tokenJson;
        public TuyaJson tuyaJson;
        public boolean isBind;
    }

    public class User {

        public String nickname;
        public String avatar;
        public String countryCode;
    }

    public class IotJson {

        public String iot_username;
        public String iot_password;
    }

    public class TokenJson {

        public String smsId;
        public String username;
        public String type;
        public String token;
        public String userid;
    }

    public class TuyaJson {

        public String tuya_password;
        public String tuya_username;
    }

    public class Extra {

        public String password;
        public String username;
    }
}
