/*
 * Holds a response code and a Data block. Data has a hasNext flag and a list of MessageList
 * entries, each made of string fields for message, title, device id, time, product key, type and
 * user.
 */
package com.cydaria.smartaquariumpro.user.m;

import java.util.List;

public class MessageBean {

    public int code;
    public Data data;

    public class Data {

        public boolean hasNext;
        public List<MessageList> list;

        public class MessageList {

            public String message;
            public String title;
            public String devId;
            public String cTime;
            public String productKey;
            public String type;
            public String userUd;
        }
    }
}
