// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.sdk.api.INeedLoginListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;

/** Entry of the SDK: the managers of the in-memory cloud (Cloud) for this process. */
public class TuyaHomeSdk {

    /**
     * The appKey and appSecret are ignored in this stub, unlike the Tuya SDK, which needs them to
     * reach its cloud; only the Application is kept.
     */
    public static void init(Application app, String appKey, String appSecret) {
        Cloud.context = app;
    }

    /**
     * The body is empty in this stub, unlike the Tuya SDK, which turns its debug logging on or
     * off.
     */
    public static void setDebugMode(boolean debug) {
    }

    /** Drops the device listeners; the cloud's state stays. */
    public static void onDestroy() {
        for (Cloud.Dev d : Cloud.devs.values()) {
            d.listeners.clear();
        }
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        Cloud.needLoginListener = listener;
    }

    public static UserInstance getUserInstance() {
        return new UserInstance();
    }

    public static ITuyaHomeManager getHomeManagerInstance() {
        return new HomeManager();
    }

    public static ITuyaHome newHomeInstance(long homeId) {
        return new Home(homeId);
    }

    public static Room newRoomInstance(long roomId) {
        return new Room(roomId);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new Device(devId);
    }

    public static ITuyaOta newOTAInstance(String devId) {
        return new Ota(devId);
    }

    public static Scene newSceneInstance(String sceneId) {
        return new Scene(sceneId);
    }

    public static SceneManager getSceneManagerInstance() {
        return new SceneManager();
    }

    public static Activators getActivatorInstance() {
        return new Activators();
    }

    public static Activators getActivator() {
        return new Activators();
    }

    public static Gateway newGatewayInstance(String devId) {
        return new Gateway(devId);
    }

    public static TimerManager getTimerInstance() {
        return new TimerManager();
    }

    public static DeviceShare getDeviceShareInstance() {
        return new DeviceShare();
    }

    public static ITuyaHomeDataManager getDataInstance() {
        return new DataManager();
    }

    public static RequestManager getRequestInstance() {
        return new RequestManager();
    }

    public static BleOperator getBleOperator() {
        return new BleOperator();
    }

    public static Feedback getTuyaFeekback() {
        return new Feedback(null, 0);
    }
}
