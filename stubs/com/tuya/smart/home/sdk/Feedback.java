// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

import java.util.ArrayList;
import java.util.List;

/** Feedback messages, kept per account and per (hdId, hdType) thread. */
public class Feedback {
    private final String hdId;
    private final int hdType;

    Feedback(String hdId, int hdType) {
        this.hdId = hdId;
        this.hdType = hdType;
    }

    private static List<FeedbackMsgBean> thread(Cloud.Account a, String hdId, int hdType) {
        return a.feedback.computeIfAbsent(hdId + "/" + hdType, k -> new ArrayList<>());
    }

    public Feedback getFeedbackMsg(String hdId, int hdType) {
        return new Feedback(hdId, hdType);
    }

    public Feedback getFeedbackManager() {
        return this;
    }

    public void getMsgList(ITuyaDataCallback<List<FeedbackMsgBean>> callback) {
        Cloud.Account a = Cloud.me();
        if (a == null) {
            Cloud.post(() -> callback.onError("NOT_LOGGED_IN", "log in first"));
            return;
        }
        final List<FeedbackMsgBean> list = new ArrayList<>(thread(a, hdId, hdType));
        Cloud.post(() -> callback.onSuccess(list));
    }

    /** The message, from the user (type 0), with the time in seconds; the contact isn't kept.
     *  An empty message is refused. */
    public void addFeedback(String message, String contact, String hdId, int hdType,
                            ITuyaDataCallback<FeedbackMsgBean> callback) {
        Cloud.Account a = Cloud.me();
        if (a == null) {
            Cloud.post(() -> callback.onError("NOT_LOGGED_IN", "log in first"));
            return;
        }
        if (message == null || message.trim().isEmpty()) {
            Cloud.post(() -> callback.onError("CONTENT_EMPTY", "the feedback is empty"));
            return;
        }
        final FeedbackMsgBean b = new FeedbackMsgBean();
        b.type = 0;
        b.ctime = System.currentTimeMillis() / 1000;
        b.content = message;
        thread(a, hdId, hdType).add(b);
        Cloud.post(() -> callback.onSuccess(b));
    }
}
