// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Scenes, kept per home of the logged-in account (stored, not run). */
public class SceneManager {

    /** The scene with this id in one of the logged-in account's homes, or null. */
    static SceneBean find(String sceneId) {
        for (Cloud.Home h : Cloud.homes.values()) {
            for (SceneBean s : h.scenes) {
                if (s.id.equals(sceneId)) {
                    return Cloud.myHome(h.bean.homeId) == null ? null : s;
                }
            }
        }
        return null;
    }

    public SceneTask createDpTask(String devId, Map<String, Object> dps) {
        SceneTask t = new SceneTask();
        t.entityId = devId;
        t.executorProperty = new HashMap<>(dps);
        return t;
    }

    public void createScene(long homeId, String name, String background, List<SceneCondition> conditions,
                            List<SceneTask> tasks, int matchType, ITuyaResultCallback<SceneBean> callback) {
        Cloud.Home h = Cloud.home(homeId, callback::onError);
        if (h == null) {
            return;
        }
        final SceneBean s = new SceneBean();
        s.id = "scene" + Cloud.nextId++;
        s.name = name;
        s.background = background;
        s.conditions = conditions == null ? new ArrayList<>() : new ArrayList<>(conditions);
        s.actions = tasks == null ? new ArrayList<>() : new ArrayList<>(tasks);
        s.matchType = matchType;
        h.scenes.add(s);
        Cloud.post(() -> callback.onSuccess(s));
    }

    public void getSceneList(long homeId, ITuyaResultCallback<List<SceneBean>> callback) {
        Cloud.Home h = Cloud.home(homeId, callback::onError);
        if (h == null) {
            return;
        }
        final List<SceneBean> list = new ArrayList<>(h.scenes);
        Cloud.post(() -> callback.onSuccess(list));
    }

    public void getSceneDetail(long homeId, String sceneId, ITuyaResultCallback<SceneBean> callback) {
        Cloud.Home h = Cloud.home(homeId, null);
        SceneBean found = null;
        for (SceneBean s : h == null ? new ArrayList<SceneBean>() : h.scenes) {
            if (s.id.equals(sceneId)) {
                found = s;
            }
        }
        final SceneBean s = found;
        if (s == null) {
            Cloud.post(() -> callback.onError("SCENE_NOT_FOUND", "no scene " + sceneId + " in home " + homeId));
        } else {
            Cloud.post(() -> callback.onSuccess(s));
        }
    }

    /** The devices a task can act on: the home's own devices. */
    public void getTaskDevList(long homeId, ITuyaResultCallback<List<DeviceBean>> callback) {
        Cloud.Home h = Cloud.home(homeId, callback::onError);
        if (h == null) {
            return;
        }
        final List<DeviceBean> list = Cloud.homeDevices(homeId);
        Cloud.post(() -> callback.onSuccess(list));
    }

    public void onDestroy() {
    }
}
