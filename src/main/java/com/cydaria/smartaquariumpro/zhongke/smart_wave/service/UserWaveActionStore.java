/*
 * Defines storage for links between a master and a slave wave device, keyed by the pair of their
 * ids, with lookups by either side and a check whether a device takes part in any link.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.service;

import android.content.Context;

import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveActionBean;

import java.util.List;

public interface UserWaveActionStore {

    /**
     * Removes the one link whose master and slave ids both match.
     */
    void remove(Context ctx, String masterId, String slaveId);

    /**
     * 删除从设备的对应关系
     *
     * @param ctx     上下文
     * @param slaveId 需要删除的从设备ID
     */
    void remove(Context ctx, String slaveId);

    void save(Context ctx, WaveActionBean waveActionBean);

    List<WaveActionBean> getByMasterDevId(Context ctx, String masterId);

    List<WaveActionBean> getBySlaveDevId(Context ctx, String slaveDevId);

    List<WaveActionBean> getWaveActionBeans(Context ctx);

    /**
     * 判断从设备是否与任意的主设备关联上了
     */
    boolean hasRelationShip(Context ctx, String slaveDevId);

}
