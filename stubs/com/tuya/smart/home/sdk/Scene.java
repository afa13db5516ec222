// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;

/** One scene of a home of the logged-in account. */
public class Scene {
    private final String sceneId;

    Scene(String sceneId) {
        this.sceneId = sceneId;
    }

    private SceneBean scene(String id, Cloud.ErrorSink sink) {
        SceneBean s = Cloud.me() == null || id == null ? null : SceneManager.find(id);
        if (s == null) {
            Cloud.post(() -> sink.onError("SCENE_NOT_FOUND", "no scene " + id + " for this account"));
        }
        return s;
    }

    /** Takes the bean's name, conditions, actions and match type (and background if given). */
    public void modifyScene(SceneBean bean, ITuyaResultCallback<SceneBean> callback) {
        final SceneBean s = scene(sceneId, callback::onError);
        if (s != null) {
            s.name = bean.name;
            s.conditions = bean.conditions == null ? new ArrayList<>() : new ArrayList<>(bean.conditions);
            s.actions = bean.actions == null ? new ArrayList<>() : new ArrayList<>(bean.actions);
            s.matchType = bean.matchType;
            if (bean.background != null) {
                s.background = bean.background;
            }
            Cloud.post(() -> callback.onSuccess(s));
        }
    }

    public void enableScene(String sceneId, IResultCallback callback) {
        setEnabled(sceneId, true, callback);
    }

    public void disableScene(String sceneId, IResultCallback callback) {
        setEnabled(sceneId, false, callback);
    }

    private void setEnabled(String id, boolean enabled, IResultCallback callback) {
        SceneBean s = scene(id, callback::onError);
        if (s != null) {
            s.enabled = enabled;
            Cloud.post(callback::onSuccess);
        }
    }

    public void deleteScene(IResultCallback callback) {
        SceneBean s = scene(sceneId, callback::onError);
        if (s != null) {
            for (Cloud.Home h : Cloud.homes.values()) {
                h.scenes.remove(s);
            }
            Cloud.post(callback::onSuccess);
        }
    }

    public void onDestroy() {
    }
}
