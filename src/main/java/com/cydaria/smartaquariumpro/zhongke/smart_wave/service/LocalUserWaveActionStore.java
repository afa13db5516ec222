/*
 * Stores links between a master and a slave wave device as one JSON array under the
 * "wave_action_list" key of the private "user_config" SharedPreferences file. A link is identified
 * by its pair of master and slave ids, which the private index helper matches for upsert and
 * single removal. Every method reparses the whole array, and writing methods save the whole array
 * back with apply(), so nothing is cached and concurrent read-modify-write calls are not locked.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveActionBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 本地存储业务
 **/
public class LocalUserWaveActionStore implements UserWaveActionStore {


    /**
     * The same file holds LocalUserCustomWaveStore's lists, so the keys must stay distinct or the
     * two stores overwrite each other.
     */
    private final static String SHARE_PREF_NAME = "user_config";

    private final static String SHARE_PREF_NAME_STORE_KEY = "wave_action_list";

    /**
     * Removes the single link matching both ids exactly; storage is rewritten only when such a
     * link exists.
     */
    @Override
    public void remove(Context ctx, String masterId, String slaveId) {
        SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String waveListStr = sp.getString(SHARE_PREF_NAME_STORE_KEY, null);
        List<WaveActionBean> waveActionBeans = JSONObject.parseArray(waveListStr, WaveActionBean.class);
        if (waveActionBeans == null) {
            waveActionBeans = new ArrayList<>();
        }

        int index = getWaveActionBean(waveActionBeans, masterId, slaveId);
        if (index != -1) {
            waveActionBeans.remove(index);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SHARE_PREF_NAME_STORE_KEY, JSONObject.toJSONString(waveActionBeans));
            editor.apply();

        }

    }

    /**
     * Drops every link where the id appears as either slave or master, e.g. links A→B and B→C are
     * both removed when B is passed; the flag avoids a write when nothing matched.
     */
    @Override
    public void remove(Context ctx, String slaveId) {
        boolean removeFlag = false;
        SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String waveListStr = sp.getString(SHARE_PREF_NAME_STORE_KEY, null);
        List<WaveActionBean> waveActionBeans = JSONObject.parseArray(waveListStr, WaveActionBean.class);
        if (waveActionBeans == null) {
            waveActionBeans = new ArrayList<>();
        }

        Iterator<WaveActionBean> iterator = waveActionBeans.iterator();

        while (iterator.hasNext()) {
            WaveActionBean next = iterator.next();
            // equals is called on the stored ids here, so every stored link needs non-null master
            // and slave ids.
            if (next.getSlaveDevId().equals(slaveId) || next.getMasterDevId().equals(slaveId)) {
                iterator.remove();
                removeFlag = true;
            }
        }

        if (removeFlag) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SHARE_PREF_NAME_STORE_KEY, JSONObject.toJSONString(waveActionBeans));
            editor.apply();
        }


    }

    /**
     * Upserts by the master and slave id pair: an existing pair is replaced in place, and a new
     * pair is appended at the end.
     */
    @Override
    public void save(Context ctx, WaveActionBean waveActionBean) {
        SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String waveListStr = sp.getString(SHARE_PREF_NAME_STORE_KEY, null);
        List<WaveActionBean> waveActionBeans = JSONObject.parseArray(waveListStr, WaveActionBean.class);
        if (waveActionBeans == null) {
            waveActionBeans = new ArrayList<>();
        }


        int index = getWaveActionBean(waveActionBeans, waveActionBean.getMasterDevId(), waveActionBean.getSlaveDevId());
        if (index != -1) {
            waveActionBeans.set(index, waveActionBean);
        } else {
            waveActionBeans.add(waveActionBean);
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SHARE_PREF_NAME_STORE_KEY, JSONObject.toJSONString(waveActionBeans));
        editor.apply();
    }

    /**
     * Returns a new list of links whose master id matches, which is empty when nothing is stored
     * or nothing matches, never null.
     */
    @Override
    public List<WaveActionBean> getByMasterDevId(Context ctx, String masterId) {
        SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String waveListStr = sp.getString(SHARE_PREF_NAME_STORE_KEY, null);
        List<WaveActionBean> waveActionBeans = JSONObject.parseArray(waveListStr, WaveActionBean.class);
        List<WaveActionBean> waveActionBeans1 = new ArrayList<>();
        if (waveActionBeans != null) {
            for (WaveActionBean waveActionBean : waveActionBeans) {
                if (waveActionBean.getMasterDevId().equals(masterId)) {
                    waveActionBeans1.add(waveActionBean);
                }
            }
        }
        return waveActionBeans1;
    }

    /**
     * Works like getByMasterDevId but filters on the slave id.
     */
    @Override
    public List<WaveActionBean> getBySlaveDevId(Context ctx, String slaveDevId) {
        SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String waveListStr = sp.getString(SHARE_PREF_NAME_STORE_KEY, null);
        List<WaveActionBean> waveActionBeans = JSONObject.parseArray(waveListStr, WaveActionBean.class);
        List<WaveActionBean> waveActionBeans1 = new ArrayList<>();
        if (waveActionBeans != null) {
            for (WaveActionBean waveActionBean : waveActionBeans) {
                if (waveActionBean.getSlaveDevId().equals(slaveDevId)) {
                    waveActionBeans1.add(waveActionBean);
                }
            }
        }
        return waveActionBeans1;
    }

    /**
     * Unlike the other readers, this passes fastjson's result straight through, so callers get
     * null when the key is absent.
     */
    @Override
    public List<WaveActionBean> getWaveActionBeans(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String waveListStr = sp.getString(SHARE_PREF_NAME_STORE_KEY, null);
        return JSONObject.parseArray(waveListStr, WaveActionBean.class);
    }

    /**
     * True when the id is on either side of any stored link; an absent or empty stored string and
     * an empty array both return false before any scan.
     */
    @Override
    public boolean hasRelationShip(Context ctx, String devId) {
        SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String waveListStr = sp.getString(SHARE_PREF_NAME_STORE_KEY, null);
        if (TextUtils.isEmpty(waveListStr)) {
            return false;
        }

        List<WaveActionBean> waveActionBeans = JSONObject.parseArray(waveListStr, WaveActionBean.class);
        if(waveActionBeans == null || waveActionBeans.size() == 0 ) {
            return false;
        }

        for (WaveActionBean waveActionBean : waveActionBeans) {
            if (Objects.equals(waveActionBean.getSlaveDevId(), devId) || Objects.equals(waveActionBean.getMasterDevId(),devId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the index of the first link matching both ids, or -1; Objects.equals lets a null id
     * match a stored null.
     */
    private int getWaveActionBean(List<WaveActionBean> waveActionBeans, String masterId, String slaveId) {
        int i = 0;
        for (WaveActionBean waveActionBean : waveActionBeans) {
            if (Objects.equals(masterId, waveActionBean.getMasterDevId()) && Objects.equals(slaveId, waveActionBean.getSlaveDevId())) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
