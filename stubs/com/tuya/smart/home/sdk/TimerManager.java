// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Timers, kept per device and task (stored, not run). A timer's value is its actions JSON. */
public class TimerManager {

    /** The device's timers with these ids (all tasks). */
    private static List<Timer> find(String devId, List<String> ids) {
        List<Timer> found = new ArrayList<>();
        Map<String, ArrayList<Timer>> tasks = Cloud.timers.get(devId);
        for (ArrayList<Timer> list : tasks == null ? new ArrayList<ArrayList<Timer>>() : tasks.values()) {
            for (Timer t : list) {
                if (ids.contains(t.timerId)) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    /** Fills the timer from the builder: loops, status, alias, and the actions' "dps" (its value) and "time". */
    private static void fill(Timer t, TuyaTimerBuilder b) {
        t.loops = b.loops;
        t.status = b.status;
        t.aliasName = b.aliasName;
        t.appPush = b.appPush;
        JSONObject actions = b.actions == null ? null : JSON.parseObject(b.actions);
        t.value = actions == null ? null : actions.getString("dps");
        t.time = actions == null ? null : actions.getString("time");
    }

    public void addTimer(TuyaTimerBuilder builder, IResultCallback callback) {
        if (Cloud.dev(builder.devId, false, callback::onError) == null) {
            return;
        }
        ArrayList<Timer> list = Cloud.timers.computeIfAbsent(builder.devId, k -> new HashMap<>())
                .computeIfAbsent(builder.taskName, k -> new ArrayList<>());
        Timer t = new Timer();
        t.timerId = String.valueOf(Cloud.nextId++);
        t.date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        fill(t, builder);
        list.add(t);
        Cloud.post(callback::onSuccess);
    }

    public void updateTimer(TuyaTimerBuilder builder, IResultCallback callback) {
        if (Cloud.dev(builder.devId, false, callback::onError) == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(builder.timerId));
        List<Timer> found = find(builder.devId, ids);
        if (found.isEmpty()) {
            Cloud.post(() -> callback.onError("TIMER_NOT_FOUND", "no timer " + builder.timerId + " on " + builder.devId));
            return;
        }
        fill(found.get(0), builder);
        Cloud.post(callback::onSuccess);
    }

    /**
     * The type argument is ignored in this stub, so the timers are always looked up by device id;
     * the Tuya SDK uses it to tell device timers from group timers.
     */
    public void updateTimerStatus(String devId, TimerDeviceTypeEnum type, List<String> timerIds,
                                  TimerUpdateEnum update, IResultCallback callback) {
        if (Cloud.dev(devId, false, callback::onError) == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (Object id : timerIds) {
            ids.add(String.valueOf(id));
        }
        List<Timer> found = find(devId, ids);
        if (found.isEmpty()) {
            Cloud.post(() -> callback.onError("TIMER_NOT_FOUND", "no timer " + ids + " on " + devId));
            return;
        }
        for (Timer t : found) {
            if (update == TimerUpdateEnum.DELETE) {
                for (ArrayList<Timer> list : Cloud.timers.get(devId).values()) {
                    list.remove(t);
                }
            } else {
                t.status = update == TimerUpdateEnum.OPEN ? 1 : 0;
            }
        }
        Cloud.post(callback::onSuccess);
    }

    public void getTimerList(String task, String devId, TimerDeviceTypeEnum type, ITuyaDataCallback<TimerTask> callback) {
        if (Cloud.dev(devId, false, callback::onError) == null) {
            return;
        }
        Map<String, ArrayList<Timer>> tasks = Cloud.timers.get(devId);
        ArrayList<Timer> list = tasks == null ? null : tasks.get(task);
        final TimerTask result = new TimerTask();
        result.timerList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        Cloud.post(() -> callback.onSuccess(result));
    }
}
