/*
 * Sends data-point commands to one device. The constructor resolves the device handle and its
 * cached DeviceBean once, and every sendCommand overload ends in the map-plus-callback overload.
 * That overload strips key "111" unless the device's product id is listed in FILTER_PRODUCT, skips
 * empty maps and publishes the rest as JSON. Overloads without a callback pass empty callbacks, so
 * their outcome is discarded. Exceptions thrown while publishing are swallowed.
 */
package com.cydaria.smartaquariumpro.manager;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.utils.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CommandManager {

    private final ITuyaDevice iTuyaDevice;
    private final DeviceBean deviceBean;
    public String devId;
    /**
     * 过滤111
     */
    private static final String[] FILTER_PRODUCT = {"dc74h3q0jogqs8lu", "wgs7oxw3x92c7qzs", "eyxbfdsknjsqyfpf"};

    public CommandManager(String devId) {
        iTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        this.devId = devId;
    }

    /**
     * Calls Constants.OffLineDveContai with this device id before publishing, which the
     * callback-taking overloads do not do.
     */
    public void sendCommand(String code, String value) {
        Constants.OffLineDveContai(devId);


        HashMap<String, Object> map = new HashMap<>();
        map.put(code, value);
        sendCommand(map, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }
    public void sendCommand(String code, String value, IResultCallback callback) {
        Log.d("下发命令--->",code+":"+value);
        HashMap<String, Object> map = new HashMap<>();
        map.put(code, value);
        sendCommand(map, callback);
    }

    /**
     * 说明：dp111写死哪些产品下发，其他产品取消下发。
     */
    public void sendCommand(HashMap<String, Object> hsv, IResultCallback callback) {
        // The caller's map is changed in place: for a product not in FILTER_PRODUCT,
        // {"111":"1","2":true} is sent as {"2":true}, and the caller's map no longer holds "111".
        Log.i("zksj","下发指令:"+hsv.toString());
        removeDp111(deviceBean.getProductId(), hsv);
        // If "111" was the only key, nothing is published and the callback is never invoked.
        if (hsv.isEmpty()) return;
        // An exception from publishing is caught and ignored, so the caller's callback is not
        // invoked by this code in that case.
        try {
            if (iTuyaDevice != null) {
                iTuyaDevice.publishDps(JSONObject.toJSONString(hsv), callback);
            }
        } catch (Exception e) {
        }
    }
    public void sendCommand(HashMap<String, Object> hsv) {
        Log.i("zksj","下发指令:"+hsv.toString());
        sendCommand(hsv, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }
    /**
     * Linear scan with Objects.equals, so a null product id returns false because no entry is
     * null.
     */
    public static boolean canSendDp111(String productId) {
        for (String s : FILTER_PRODUCT) {
            if (Objects.equals(productId, s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by sendCommand and usable on any map; it removes only the "111" key and leaves the
     * rest untouched.
     */
    public static void removeDp111(String productId, Map<String, Object> hsv) {
        if (!canSendDp111(productId)) {
            hsv.remove("111");
        }
    }

}
