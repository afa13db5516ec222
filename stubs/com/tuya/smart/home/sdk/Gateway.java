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

public class Gateway {

    public void getSubDevList(ITuyaDataCallback<List<DeviceBean>> callback) {
    }
}
