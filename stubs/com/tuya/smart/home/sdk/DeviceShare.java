// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import java.util.List;
import java.util.Map;
import android.app.Application;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.*;
import com.tuya.smart.home.sdk.bean.*;
import com.tuya.smart.home.sdk.bean.scene.*;
import com.tuya.smart.home.sdk.builder.*;
import com.tuya.smart.home.sdk.callback.*;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.*;
import com.tuya.smart.sdk.bean.*;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

public class DeviceShare {

    public void addShareWithHomeId(long homeId, String countryCode, String userAccount, List<String> devIds, ITuyaResultCallback<SharedUserInfoBean> callback) {
    }

    public void queryDevShareUserList(String devId, ITuyaResultCallback<List<SharedUserInfoBean>> callback) {
    }

    public void disableDevShare(String devId, long memberId, IResultCallback callback) {
    }

    public void getReceivedShareInfo(long memberId, ITuyaResultCallback<ShareReceivedUserDetailBean> callback) {
    }

    public void removeReceivedDevShare(String devId, IResultCallback callback) {
    }
}
