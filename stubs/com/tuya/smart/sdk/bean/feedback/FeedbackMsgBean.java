// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.sdk.bean.feedback;

public class FeedbackMsgBean {
    public int type;
    public long ctime;
    public String content;

    public int getType() {
        return type;
    }

    public long getCtime() {
        return ctime;
    }

    public String getContent() {
        return content;
    }
}
