// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/** Sharing the logged-in account's devices to other existing accounts (by uid). */
public class DeviceShare {

    private static SharedUserInfoBean member(Cloud.Account a) {
        SharedUserInfoBean b = new SharedUserInfoBean();
        b.memeberId = a.memberId;
        b.userName = a.uid;
        return b;
    }

    private static Cloud.Account byMember(long memberId) {
        for (Cloud.Account a : Cloud.accounts.values()) {
            if (a.memberId == memberId) {
                return a;
            }
        }
        return null;
    }

    /** The devices must be the account's own ones in that home. */
    public void addShareWithHomeId(long homeId, String countryCode, String userAccount, List<String> devIds,
                                   ITuyaResultCallback<SharedUserInfoBean> callback) {
        // This stub ignores countryCode and looks userAccount up directly as a uid among the
        // in-memory accounts. The public SDK takes the country code together with the receiving
        // user's account to find that user.
        Cloud.Account to = Cloud.accounts.get(userAccount);
        if (Cloud.home(homeId, callback::onError) == null) {
            return;
        }
        if (to == null || to == Cloud.current) {
            Cloud.post(() -> callback.onError("USER_NOT_FOUND", "no other account " + userAccount));
            return;
        }
        List<Cloud.Dev> devs = new ArrayList<>();
        for (String devId : devIds) {
            Cloud.Dev d = Cloud.devs.get(devId);
            if (d == null || d.homeId != homeId) {
                Cloud.post(() -> callback.onError("DEVICE_NOT_FOUND", "no device " + devId + " in home " + homeId));
                return;
            }
            devs.add(d);
        }
        for (Cloud.Dev d : devs) {
            if (!d.sharedTo.contains(to.uid)) {
                d.sharedTo.add(to.uid);
            }
        }
        final SharedUserInfoBean b = member(to);
        Cloud.post(() -> callback.onSuccess(b));
    }

    public void queryDevShareUserList(String devId, ITuyaResultCallback<List<SharedUserInfoBean>> callback) {
        Cloud.Dev d = Cloud.me() == null ? null : Cloud.devs.get(devId);
        if (d == null || !Cloud.current.uid.equals(Cloud.ownerOf(d))) {
            Cloud.post(() -> callback.onError("DEVICE_NOT_FOUND", "no own device " + devId));
            return;
        }
        final List<SharedUserInfoBean> list = new ArrayList<>();
        for (String uid : d.sharedTo) {
            list.add(member(Cloud.accounts.get(uid)));
        }
        Cloud.post(() -> callback.onSuccess(list));
    }

    public void disableDevShare(String devId, long memberId, IResultCallback callback) {
        Cloud.Dev d = Cloud.me() == null ? null : Cloud.devs.get(devId);
        Cloud.Account to = byMember(memberId);
        if (d == null || !Cloud.current.uid.equals(Cloud.ownerOf(d)) || to == null || !d.sharedTo.remove(to.uid)) {
            Cloud.post(() -> callback.onError("SHARE_NOT_FOUND", "device " + devId + " is not shared to " + memberId));
            return;
        }
        Cloud.post(callback::onSuccess);
    }

    /** What the logged-in account shares to that member: its uid and the devices. */
    public void getReceivedShareInfo(long memberId, ITuyaResultCallback<ShareReceivedUserDetailBean> callback) {
        Cloud.Account to = Cloud.me() == null ? null : byMember(memberId);
        if (to == null) {
            Cloud.post(() -> callback.onError("USER_NOT_FOUND", "no member " + memberId));
            return;
        }
        final ShareReceivedUserDetailBean b = new ShareReceivedUserDetailBean();
        b.mobile = to.uid;
        b.devices = new ArrayList<>();
        for (DeviceBean shared : Cloud.sharedTo(to.uid)) {
            if (Cloud.current.uid.equals(Cloud.ownerOf(Cloud.devs.get(shared.devId)))) {
                b.devices.add(shared);
            }
        }
        Cloud.post(() -> callback.onSuccess(b));
    }

    /** The logged-in account gives back a device shared to it. */
    public void removeReceivedDevShare(String devId, IResultCallback callback) {
        Cloud.Dev d = Cloud.me() == null ? null : Cloud.devs.get(devId);
        if (d == null || !d.sharedTo.remove(Cloud.current.uid)) {
            Cloud.post(() -> callback.onError("SHARE_NOT_FOUND", "device " + devId + " is not shared to this account"));
            return;
        }
        Cloud.post(callback::onSuccess);
    }
}
