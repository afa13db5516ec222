/*
 * Base activity that lists Tuya devices from the current home, filtered to a fixed set of product
 * ids, sorted by activation time and wrapped in items that a subclass creates. It keeps one
 * registered device instance per devId and a map from devId to row position. Listener callbacks
 * refresh the item bound to that position and redraw its row on the UI thread. Data point changes
 * go to handleDpUpdate, which subclasses override. A device instance is unregistered and destroyed
 * when it is replaced, when the device is removed and in onDestroy.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemInfo;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemListAdapter;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemViewHolder;
import com.cydaria.smartaquariumpro.zhongke.productiontools.util.ProductUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 设备列表基础类
 *
 */
public abstract class DeviceListBaseActivity<VH extends DeviceItemViewHolder, DI extends DeviceItemInfo>
        extends AppCompatActivity {
    /**
     * Assigned by the subclass in onCreate and set to null in onDestroy, which is why the notify
     * methods and getItem check it.
     */
    public DeviceItemListAdapter<VH, DI> mDeviceListAdapter;
    //设备列表数据
    public List<DI> mDataSet = new ArrayList<>();

    //存储所有注册的TuyaDevice对象
    protected final Map<String, ITuyaDevice> mTuyaDeviceMap = new HashMap<>();
    //存储devId和列表Position的对应信息，便于更新UI
    protected final Map<String, Integer> mDevicePositionMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (String devId : mTuyaDeviceMap.keySet()) {
            try {
                // Each device is released inside its own try, so one failure does not stop the
                // others from being cleaned up.
                ITuyaDevice tuyaDevice = mTuyaDeviceMap.get(devId);
                if (tuyaDevice != null) {
                    tuyaDevice.unRegisterDevListener();
                    tuyaDevice.onDestroy();
                }
            } catch (Exception ignored) {
            }
        }
        mTuyaDeviceMap.clear();
        mDevicePositionMap.clear();
        mDeviceListAdapter = null;
    }

    public void notifyItemChanged(int position) {
        // Posted through runOnUiThread so a redraw can be requested from any thread.
        runOnUiThread(() -> {
            if (mDeviceListAdapter != null) {
                mDeviceListAdapter.notifyItemChanged(position, null);
            }
        });
    }

    public void notifyItemChanged() {
        runOnUiThread(() -> {
            if (mDeviceListAdapter != null) {
                mDeviceListAdapter.notifyItemRangeChanged(0, mDeviceListAdapter.getItemCount(), null);
            }
        });
    }

    public DI getItem(int position) {
        if (mDeviceListAdapter != null) {
            // Reads from the adapter's data set, not from mDataSet.
            return mDeviceListAdapter.getItem(position);
        }
        return null;
    }

    public List<DI> getDataSet() {
        // Loaded lazily on the first call; if the filtered result is empty, the next call loads it
        // again.
        if (mDataSet.isEmpty()) {
            mDataSet = convert(getDeviceList(new String[]{"maanm7oydkewyydj", "0riyagyxzeltpbyo"}));
        }
        return mDataSet;
    }

    public List<DeviceBean> getDeviceList(String[] productIds) {
        List<DeviceBean> allDeviceList = ProductUtils.getDeviceList(ValueUtils.homeId);
        List<DeviceBean> deviceList = ProductUtils.filterDevice(productIds, allDeviceList);
        //按激活时间对deviceList排序
        ProductUtils.orderByActiveTime(deviceList);
        return deviceList;
    }

    public List<DI> convert(List<DeviceBean> deviceList) {
        List<DI> result = new ArrayList<>();
        for (DeviceBean deviceBean : deviceList) {
            // createDeviceItemInfo() decides the concrete item type each DeviceBean is wrapped in.
            DI deviceItemInfo = createDeviceItemInfo();
            deviceItemInfo.setDeviceBean(deviceBean);
            result.add(deviceItemInfo);
        }
        return result;
    }

    public ITuyaDevice getTuyaDevice(String devId, int position) {
        // Any earlier instance for this devId is unregistered and destroyed first, so only one
        // listener ever updates this row.
        ITuyaDevice tuyaDevice = mTuyaDeviceMap.get(devId);
        if (tuyaDevice != null) {
            try {
                tuyaDevice.unRegisterDevListener();
                tuyaDevice.onDestroy();
            } catch (Exception ignored) {
            }
        }

        tuyaDevice = registerDevListener(devId, position);
        mTuyaDeviceMap.put(devId, tuyaDevice);

        // Pushes the item's cached dps through handleDpUpdate so the row shows known state before
        // live updates arrive; it needs the adapter set and the position valid.
        Map<String, Object> dpsProtocolDeviceInfoDps = getItem(position).getDps();
        handleDpUpdate(dpsProtocolDeviceInfoDps, position);

        return tuyaDevice;
    }

    protected void registerDevListeners(List<DI> dataSet) {
        int size = dataSet.size();
        for (int pos = 0; pos < size; pos++) {
            String devId = dataSet.get(pos).getDevId();
            // getTuyaDevice already sends this row's dps to handleDpUpdate, so each row passes
            // through it twice here.
            getTuyaDevice(devId, pos);
            Map<String, Object> dpsProtocolDeviceInfoDps = dataSet.get(pos).getDps();
            handleDpUpdate(dpsProtocolDeviceInfoDps, pos);
        }
    }

    protected ITuyaDevice registerDevListener(String devId, int position) {
        // Position is recorded and also captured by the listener below, so callbacks always update
        // this fixed row index.
        mDevicePositionMap.put(devId, position);
        ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        iTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                // The data point payload arrives as a JSON string and is parsed into a JSONObject,
                // which is a Map.
                JSONObject dps = JSON.parseObject(dpStr);
                handleDpUpdate(dps, position);
            }

            @Override
            public void onRemoved(String devId) {
                try {
                    // A removed device is dropped from both maps and its instance released; its
                    // row stays in the list.
                    mTuyaDeviceMap.remove(devId);
                    mDevicePositionMap.remove(devId);
                    iTuyaDevice.unRegisterDevListener();
                    iTuyaDevice.onDestroy();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                // Re-reads the SDK's cached DeviceBean and puts it back into the item before
                // redrawing.
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
                getItem(position).setDeviceBean(deviceBean);
                notifyItemChanged(position);
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
                getItem(position).setDeviceBean(deviceBean);
                notifyItemChanged(position);
            }
        });
        return iTuyaDevice;
    }

    protected abstract DI createDeviceItemInfo();

    /**
     * Does nothing by default; subclasses override it to react to data point values.
     */
    protected void handleDpUpdate(Map<String, Object> dps, int position) {

    }
}
