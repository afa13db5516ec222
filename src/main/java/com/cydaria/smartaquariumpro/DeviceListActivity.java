/*
 * Lets the user move devices of the current home into or out of one room. getBundleExtras reads
 * the room name and id and loads the room's devices. onCreate builds up to two groups, devices in
 * the room and the home's other devices, and shows them fully expanded through DeviceAdapter. Row
 * taps come back through DeviceListener, and each one asks the room API to add or remove the
 * device. On success the DeviceBean moves to the other group and the adapter is rebuilt. Closing
 * the screen calls MethodChannels.reGetSceneList.
 */
package com.cydaria.smartaquariumpro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.interfaces.DeviceListener;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements DeviceListener {
    private String name;
    private long roomId;
    private List<DeviceBean> deviceBeanList;
    private List<DeviceListBean> list;
    private List<DeviceBean> otherRoomList;
    ExpandableListView expandableListView;
    private View device_list_bg;
    private DeviceAdapter deviceAdapter;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        name = extras.getString("scene_name");
        roomId = extras.getLong("scene_id");
        // This list may be null or empty; onCreate checks for both before using it.
        deviceBeanList = TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_device_list);
        LinearLayout linearLayout = findViewById(R.id.ll_left);
        if (null != linearLayout) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        leftVisible(R.drawable.back_black);
        setTitle(name, Color.BLACK);
        expandableListView = findViewById(R.id.list_view);
        device_list_bg = findViewById(R.id.device_list_bg);
        device_list_bg.setBackgroundColor(Color.parseColor("#ffffff"));


        list = new ArrayList<>();
        DeviceListBean deviceListBean = new DeviceListBean();
        // The in-room group is added only when the room has devices, so group 0 can be the
        // other-rooms group.
        if (null != deviceBeanList && deviceBeanList.size() > 0) {
            deviceListBean.title = getString(R.string.zaici_fishtank_dav);
            deviceListBean.deviceBeanList = deviceBeanList;
            list.add(deviceListBean);
        }
        otherRoomList = new ArrayList<>();
        // 收集家庭中不在当前房间的设备
        boolean isHave = false;
        // This local list shadows the field, which the loop reaches as this.deviceBeanList.
        List<DeviceBean> deviceBeanList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId);
        // For each home device, the inner loop scans the room list, and isHave stays true only if
        // a match breaks the loop. Example: room [A], home [A, B]: A matches and is skipped, B
        // never matches and goes to otherRoomList.
        for (int j = 0; j < deviceBeanList.size(); j++) {
            String devId = deviceBeanList.get(j).devId;
            for (int i = 0; null != this.deviceBeanList && i < this.deviceBeanList.size(); i++) {
                if (devId.equals(this.deviceBeanList.get(i).devId)) {
                    isHave = true;
                    break;
                } else {
                    isHave = false;
                }
            }
            if (!isHave) {
                otherRoomList.add(deviceBeanList.get(j));
            }
        }
        DeviceListBean deviceListBean1 = new DeviceListBean();
        if (null != otherRoomList && otherRoomList.size() > 0) {
            deviceListBean1.title = getString(R.string.buzaici_fishtank_dav);
            deviceListBean1.deviceBeanList = otherRoomList;
            list.add(deviceListBean1);
        }

        deviceAdapter = new DeviceAdapter(this, list, false);
        deviceAdapter.setDeviceListener(this);
        expandableListView.setAdapter(deviceAdapter);
        // Opens every group so all rows show without tapping the headers.
        for (int i = 0; i < list.size(); i++) {
            expandableListView.expandGroup(i);
        }

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks for the scene list to be fetched again after this screen closes.
        MethodChannels.reGetSceneList();
    }

    @Override
    public void addDevice(int groupPosition, int childPosition) {
        // Positions index list, which holds the same groups the adapter displays.
        addDevice(list.get(groupPosition).deviceBeanList.get(childPosition).devId, groupPosition, childPosition);
    }

    @Override
    public void deleteDevice(int groupPosition, int childPosition) {
        remove(list.get(groupPosition).deviceBeanList.get(childPosition).getDevId(), groupPosition, childPosition);
    }

    private void remove(String deviceId, int groupPosition, int childPosition) {
        ToastUtils.showToast(this, getString(R.string.zz_loading));
        // The group and bean are captured before the async call. If the bean is no longer in that
        // list when success arrives, the callback stops.
        List<DeviceBean> source = list.get(groupPosition).deviceBeanList;
        DeviceBean deviceBean = source.get(childPosition);
        TuyaHomeSdk.newRoomInstance(roomId).removeDevice(deviceId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                ToastUtils.showToast(DeviceListActivity.this, error);
            }

            @Override
            public void onSuccess() {
                if (!source.remove(deviceBean)) {
                    return;
                }
                // Removal only starts from the in-room group, so when two groups exist, group 1 is
                // the other-rooms group. Otherwise a new other-rooms group is appended.
                if (list.size()>1){
                    list.get(1).deviceBeanList.add(deviceBean);
                }else {
                    List<DeviceBean> deviceBeans = new ArrayList<>();
                    DeviceListBean deviceListBean = new DeviceListBean();
                    deviceListBean.title = getString(R.string.buzaici_fishtank_dav);
                    deviceBeans.add(deviceBean);
                    deviceListBean.deviceBeanList = deviceBeans;
                    list.add(deviceListBean);

                }
                // When the in-room group empties it is dropped, and the other-rooms group becomes
                // group 0.
                if (list.get(0).deviceBeanList.size() == 0) {
                    list.remove(0);
                }
                // A new adapter is set instead of calling update, and since setAdapter resets
                // expansion, every group is expanded again.
                deviceAdapter = new DeviceAdapter(DeviceListActivity.this, list, false);
                deviceAdapter.setDeviceListener(DeviceListActivity.this);
                expandableListView.setAdapter(deviceAdapter);
                for (int i = 0; i < list.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        });
    }


    private void addDevice(String deviceId, int groupPosition, int childPosition) {
        ToastUtils.showToast(this, getString(R.string.zz_loading));
        List<DeviceBean> source = list.get(groupPosition).deviceBeanList;
        DeviceBean deviceBean = source.get(childPosition);
        TuyaHomeSdk.newRoomInstance(roomId).addDevice(deviceId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // Shows a fixed failure string rather than the SDK's error text, and the lists
                // stay unchanged.
                ToastUtils.showToast(DeviceListActivity.this,
                        getString(R.string.auto_wifi_add_device_failed2));
            }

            @Override
            public void onSuccess() {
                ToastUtils.showToast(DeviceListActivity.this,
                        getString(R.string.added_successfully));
                if (!source.remove(deviceBean)) {
                    return;
                }
                // Adding only starts from the other-rooms group. With two groups, group 0 is
                // in-room. With one group, a new in-room group is inserted at 0, which pushes the
                // other-rooms group to index 1.
                if (list.size()>1){
                    list.get(0).deviceBeanList.add(deviceBean);
                }else {
                    List<DeviceBean> deviceBeans = new ArrayList<>();
                    DeviceListBean deviceListBean = new DeviceListBean();
                    deviceListBean.title = getString(R.string.zaici_fishtank_dav);
                    deviceBeans.add(deviceBean);
                    deviceListBean.deviceBeanList = deviceBeans;
                    list.add(0, deviceListBean);
                }
                // After either branch the other-rooms group sits at index 1 and is dropped once
                // empty. Example: groups in-room [A] and other [B]; adding B gives in-room [A, B]
                // and an empty other group, which is removed.
                if (list.get(1).deviceBeanList.size() == 0) {
                    list.remove(1);
                }

                deviceAdapter = new DeviceAdapter(DeviceListActivity.this, list, false);
                deviceAdapter.setDeviceListener(DeviceListActivity.this);
                expandableListView.setAdapter(deviceAdapter);
                for (int i = 0; i < list.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        });
    }
}
