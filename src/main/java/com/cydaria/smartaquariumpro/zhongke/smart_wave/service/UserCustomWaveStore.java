/*
 * Defines storage for custom waves addressed by id: saving, removing one or all, renaming, listing
 * and fetching by id, each given a Context that implementations can use to reach storage.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.service;

import android.content.Context;

import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveCustomBean;

import java.util.List;

/**
 *自定义波浪的功能类
 **/
public interface UserCustomWaveStore {

    void save(Context context, WaveCustomBean waveCustomBean);

    void remove(Context context, String id);

    void rename(Context context,String id,String name);

    void removeAll(Context context);

    List<WaveCustomBean> getAll(Context context);

    WaveCustomBean getById(Context context, String id);
}
