// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;

/** Accounts: a uid is registered on its first login and needs the same password afterwards. */
public class UserInstance {

    public boolean isLogin() {
        return Cloud.current != null;
    }

    public User getUser() {
        return Cloud.current == null ? null : Cloud.current.user;
    }

    public void loginWithUid(String countryCode, String uid, String password, ILoginCallback callback) {
        if (uid == null || uid.isEmpty()) {
            Cloud.post(() -> callback.onError("ILLEGAL_ACCOUNT", "empty uid"));
            return;
        }
        Cloud.Account a = Cloud.accounts.get(uid);
        if (a == null) {
            a = new Cloud.Account();
            a.uid = uid;
            a.password = password;
            a.memberId = Cloud.nextId++;
            a.user.uid = uid;
            a.user.nickName = uid;
            Cloud.accounts.put(uid, a);
        } else if (a.password == null ? password != null : !a.password.equals(password)) {
            Cloud.post(() -> callback.onError("PASSWORD_WRONG", "wrong password for " + uid));
            return;
        }
        Cloud.current = a;
        final User user = a.user;
        Cloud.post(() -> callback.onSuccess(user));
    }

    public void logout(ILogoutCallback callback) {
        Cloud.current = null;
        Cloud.post(callback::onSuccess);
    }

    /** No messages go out from here: the request is accepted. */
    public void getValidateCode(String countryCode, String phone, IValidateCallback callback) {
        if (phone == null || phone.isEmpty()) {
            Cloud.post(() -> callback.onError("ILLEGAL_PHONE", "empty phone"));
        } else {
            Cloud.post(callback::onSuccess);
        }
    }
}
