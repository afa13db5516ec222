/*
 * Collects data-point values and publishes them to one device as a single JSON batch. getInstance
 * builds a new instance, bound to a new device handle, on every call. put calls chain to fill the
 * map, and publishDps then sends it. Both outcomes clear the map before calling Result, so the
 * same instance can collect the next batch.
 */
package com.cydaria.smartaquariumpro.manager;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.HashMap;

public class PublicCommandManager {

    private ITuyaDevice iTuyaDevice;

    /**
     * Pending values; emptied only inside the publish callbacks.
     */
    private HashMap<String, Object> dps = new HashMap<>();

    private PublicCommandManager(ITuyaDevice iTuyaDevice) {
        this.iTuyaDevice = iTuyaDevice;
    }

    /**
     * @param devId 设备ID
     */
    public static PublicCommandManager getInstance(String devId) {
        // Not cached: two calls with the same devId return two independent instances with separate
        // pending maps.
        return new PublicCommandManager(TuyaHomeSdk.newDeviceInstance(devId));
    }

    /**
     * 添加指令数据
     *
     * @param key   key值
     * @param value 值
     */
    public PublicCommandManager put(String key, Object value) {
        // A later put with the same key overwrites the earlier value.
        this.dps.put(key, value);
        return this;
    }

    /**
     * 提交指令
     */
    public void publishDps(Result result) {
        String json = JSONObject.toJSONString(this.dps);
        Log.d("[下发指令]->", json);
        // Entries put after this call but before the callback arrives are also removed by the
        // clear.
        this.iTuyaDevice.publishDps(json, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                PublicCommandManager.this.dps.clear();
                result.err();
            }

            @Override
            public void onSuccess() {
                PublicCommandManager.this.dps.clear();
                result.ok();
            }
        });
    }

    public interface Result {
        void err();

        void ok();
    }
}
