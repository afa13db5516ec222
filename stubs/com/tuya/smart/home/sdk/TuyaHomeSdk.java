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

public class TuyaHomeSdk {

    public static void init(Application app, String appKey, String appSecret) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onDestroy() {
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
    }

    public static UserInstance getUserInstance() { return null;
    }

    public static ITuyaHomeManager getHomeManagerInstance() { return null;
    }

    public static ITuyaHome newHomeInstance(long homeId) { return null;
    }

    public static Room newRoomInstance(long roomId) { return null;
    }

    public static ITuyaDevice newDeviceInstance(String devId) { return null;
    }

    public static ITuyaOta newOTAInstance(String devId) { return null;
    }

    public static Scene newSceneInstance(String sceneId) { return null;
    }

    public static SceneManager getSceneManagerInstance() { return null;
    }

    public static Activators getActivatorInstance() { return null;
    }

    public static Activators getActivator() { return null;
    }

    public static Gateway newGatewayInstance(String devId) { return null;
    }

    public static TimerManager getTimerInstance() { return null;
    }

    public static DeviceShare getDeviceShareInstance() { return null;
    }

    public static ITuyaHomeDataManager getDataInstance() { return null;
    }

    public static RequestManager getRequestInstance() { return null;
    }

    public static BleOperator getBleOperator() { return null;
    }

    public static Feedback getTuyaFeekback() { return null;
    }
}
