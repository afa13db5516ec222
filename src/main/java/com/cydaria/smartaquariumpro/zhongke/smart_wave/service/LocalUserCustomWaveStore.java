/*
 * Persists the user's custom wave list as one JSON array in the private "user_config"
 * SharedPreferences file. Every method reads the whole array, parses it with fastjson into
 * WaveCustomBean objects, changes that list in memory and writes the whole array back with
 * apply(). Concurrent read-modify-write calls are not locked against each other. The preference
 * key is recomputed on each call from the current product id, so water pumps and other devices
 * keep separate lists, and the id lookup helper decides which entry each call touches.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveCustomBean;
import com.cydaria.smartaquariumpro.zhongke.util.ProductDeviceTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocalUserCustomWaveStore implements UserCustomWaveStore {

    private static final String SHARE_PREF_NAME = "user_config";

    /**
     * Chooses the key from ValueUtils.productId at the moment of the call; save and rename call
     * this once to read and again to write, so the product id must not change in between or the
     * list is written under the other key.
     */
    public String getPumpKey() {
        return ProductDeviceTool.isWaterPump(ValueUtils.productId) ? "pump_wave_config" : "wave_list";
    }

    @Override
    public void save(Context ctx, WaveCustomBean waveCustomBean) {
        Context ctx2 = ctx.getApplicationContext();
        SharedPreferences sp = ctx2.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String waveListStr = sp.getString(getPumpKey(), null);
        // A missing key gives null here, and the null is replaced with an empty list, so a first
        // save stores a one-element array.
        List<WaveCustomBean> waveCustomBeanList = JSONObject.parseArray(waveListStr, WaveCustomBean.class);
        if (waveCustomBeanList == null) {
            waveCustomBeanList = new ArrayList<>();
        }


        int index = getWaveCustomBeanIndex(waveCustomBeanList, waveCustomBean.getId());

        // Upsert: a new id is appended at the end, while an existing id is overwritten in place,
        // so list order is kept.
        if (index == -1) {
            waveCustomBeanList.add(waveCustomBean);
        } else {
            waveCustomBeanList.set(index, waveCustomBean);
        }

        // 添加不保存原始数据过滤器
        PropertyFilter filter = (object, name, value) -> !Objects.equals("rawData", name);
        // The filter drops any property named rawData from the JSON, so rawData is never persisted
        // and is not restored when the list is read again.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(getPumpKey(), JSONObject.toJSONString(waveCustomBeanList, filter));
        editor.apply();
    }


    /**
     * Deletes the first entry whose id matches; nothing is written when nothing is stored or the
     * id is absent.
     */
    @Override
    public void remove(Context ctx, String boostId) {
        Context ctx2 = ctx.getApplicationContext();
        SharedPreferences sp = ctx2.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        List<WaveCustomBean> waveCustomBeanList = JSONObject.parseArray(sp.getString(getPumpKey(), null), WaveCustomBean.class);

        if (waveCustomBeanList != null) {
            int index = getWaveCustomBeanIndex(waveCustomBeanList, boostId);
            if (index != -1) {
                waveCustomBeanList.remove(index);

                SharedPreferences.Editor editor = sp.edit();
                editor.putString(getPumpKey(), JSONObject.toJSONString(waveCustomBeanList));
                editor.apply();
            }
        }
    }

    /**
     * Changes only the title of the matching entry; an unknown id leaves storage untouched, and
     * the empty-list fallback just makes the lookup return -1.
     */
    @Override
    public void rename(Context ctx, String boostId, String name) {
        Context ctx2 = ctx.getApplicationContext();
        SharedPreferences sp = ctx2.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String waveListStr = sp.getString(getPumpKey(), null);
        List<WaveCustomBean> waveCustomBeanList = JSONObject.parseArray(waveListStr, WaveCustomBean.class);
        if (waveCustomBeanList == null) {
            waveCustomBeanList = new ArrayList<>();
        }

        int index = getWaveCustomBeanIndex(waveCustomBeanList, boostId);

        if (index != -1) {
            WaveCustomBean waveCustomBean = waveCustomBeanList.get(index);
            waveCustomBean.setTitle(name);

            // 添加不保存原始数据过滤器
            PropertyFilter filter = (object, name1, value) -> !Objects.equals("rawData", name1);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(getPumpKey(), JSONObject.toJSONString(waveCustomBeanList, filter));
            editor.apply();
        }
    }

    /**
     * Deletes only the list under the current key; the other product kind's list and other keys in
     * user_config stay.
     */
    @Override
    public void removeAll(Context ctx) {
        Context ctx2 = ctx.getApplicationContext();
        SharedPreferences sp = ctx2.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.remove(getPumpKey());
        editor.apply();
    }

    /**
     * Always returns a non-null, freshly parsed list, so changes to it are not stored until the
     * entries are passed back to save.
     */
    @Override
    public List<WaveCustomBean> getAll(Context ctx) {
        Context ctx2 = ctx.getApplicationContext();
        SharedPreferences sp = ctx2.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        List<WaveCustomBean> waveCustomBeanList = JSONObject.parseArray(sp.getString(getPumpKey(), ""), WaveCustomBean.class);
        if (waveCustomBeanList == null) {
            waveCustomBeanList = new ArrayList<>();
        }
        return waveCustomBeanList;
    }

    /**
     * Returns a freshly parsed bean, or null when nothing is stored or no id matches; edits to it
     * need a later save to persist.
     */
    @Override
    public WaveCustomBean getById(Context ctx, String boostId) {
        Context ctx2 = ctx.getApplicationContext();
        SharedPreferences sp = ctx2.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        List<WaveCustomBean> waveCustomBeanList = JSONObject.parseArray(sp.getString(getPumpKey(), null), WaveCustomBean.class);
        if (waveCustomBeanList != null) {
            int index = getWaveCustomBeanIndex(waveCustomBeanList, boostId);
            return index != -1 ? waveCustomBeanList.get(index) : null;
        }
        return null;
    }

    /**
     * Linear scan that returns the first matching index or -1; equals is called on each stored id,
     * so stored entries need non-null ids, while a null search id matches nothing.
     */
    private int getWaveCustomBeanIndex(List<WaveCustomBean> waveCustomBeanList, String waveCustomBeanId) {
        int index = -1;

        for (int i = 0, size = waveCustomBeanList.size(); i < size; i++) {
            WaveCustomBean waveCustomBeanFocus = waveCustomBeanList.get(i);
            if (waveCustomBeanFocus.getId().equals(waveCustomBeanId)) {
                index = i;
                break;
            }
        }

        return index;
    }
}
