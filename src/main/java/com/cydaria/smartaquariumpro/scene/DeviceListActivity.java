/*
 * Lets the user move a home's devices into or out of one room. getBundleExtras reads the title,
 * room id and dark flag and loads that room's devices. initView and initData read those fields, so
 * they depend on it running first. initData builds up to two sections, devices in the room and the
 * home's other devices, then attaches a DeviceAdapter and expands every section. Adapter taps call
 * Tuya's room add or remove. On success the device is moved between the local sections, an emptied
 * section is dropped, and a new adapter is attached.
 */
package com.cydaria.smartaquariumpro.scene;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.DeviceListener;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements DeviceListener {
    private boolean dark;
    private DeviceAdapter deviceAdapter;
    private List<DeviceListBean> list;
    ExpandableListView expandableListView;
    private List<DeviceBean> deviceBeanList;
    private List<DeviceBean> otherRoomList;
    private long roomId;
    private String name;
    private QMUITipDialog tipDialog;
    private View device_list_bg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        expandableListView = findViewById(R.id.list_view);
        device_list_bg = findViewById(R.id.device_list_bg);
        // dark is checked twice: once for the toolbar and status bar, and again for the page
        // background.
        if (dark) {
            leftVisible(R.drawable.back_white);
            setRlColor(R.color.c_00000);
            setTitle(name, Color.WHITE);
        } else {
            setStatusBar(Color.WHITE, true);
            leftVisible(R.drawable.back_black);
            setTitle(name, Color.BLACK);
        }
        if (dark){
            device_list_bg.setBackgroundColor(Color.parseColor("#222127"));
        }else {
            device_list_bg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        DeviceListBean deviceListBean = new DeviceListBean();
        // The in-room section is added only when the room has devices, so index 0 can hold the
        // other-devices section.
        if (deviceBeanList != null && deviceBeanList.size() > 0) {
            deviceListBean.title = getString(R.string.zaici_fishtank_dav);
            deviceListBean.deviceBeanList = deviceBeanList;
            list.add(deviceListBean);
        }
        otherRoomList = new ArrayList<>();
        List<DeviceBean> allDeviceList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId);
        // Example: home devices A, B and C with room device B give an other-devices section of A
        // and C; with no room list, every home device goes there.
        for (int i = 0; i < allDeviceList.size(); i++) {
            String devId = allDeviceList.get(i).devId;
            boolean no = false;
            for (int j = 0; deviceBeanList != null && j < deviceBeanList.size(); j++) {
                if (devId.equals(deviceBeanList.get(j).devId)) {
                    no = true;
                    break;
                }
            }
            if (!no) {
                otherRoomList.add(allDeviceList.get(i));
            }
        }
        DeviceListBean deviceListBean2 = new DeviceListBean();
        // otherRoomList is never null at this point, so only the size test matters.
        if (otherRoomList != null && otherRoomList.size() > 0) {
            deviceListBean2.title = getString(R.string.buzaici_fishtank_dav);
            deviceListBean2.deviceBeanList = otherRoomList;
            list.add(deviceListBean2);
        }

        deviceAdapter = new DeviceAdapter(this, list, dark);
        deviceAdapter.setDeviceListener(this);
        expandableListView.setAdapter(deviceAdapter);

        // Every section is expanded at once, so all rows are visible without tapping headers.
        for (int i = 0; i < list.size(); i++) {
            expandableListView.expandGroup(i);
        }

        // One loading dialog is shared by add and remove.
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.zz_loading))
                .create();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        name = extras.getString("scene_name");
        roomId = extras.getLong("scene_id");
        dark = extras.getBoolean("dark", false);
        deviceBeanList = TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomId);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void addDevice(int groupPosition, int childPosition) {
        // The device id is looked up from the current sections at tap time, not from a saved copy.
        addDevice(list.get(groupPosition).deviceBeanList.get(childPosition).devId, groupPosition, childPosition);
    }

    @Override
    public void deleteDevice(int groupPosition, int childPosition) {
        remove(list.get(groupPosition).deviceBeanList.get(childPosition).getDevId(), groupPosition, childPosition);
    }

    private void remove(String id, int groupPosition, int childPosition) {
        tipDialog.show();
        TuyaHomeSdk.newRoomInstance(roomId).removeDevice(id, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                tipDialog.dismiss();
                ToastUtils.showToast(DeviceListActivity.this, error);
            }

            @Override
            public void onSuccess() {
                tipDialog.dismiss();
                DeviceBean deviceBean = list.get(groupPosition).deviceBeanList.get(childPosition);
                list.get(groupPosition).deviceBeanList.remove(childPosition);
                // With two sections, index 1 is taken as the other-devices section. Example:
                // [room:[A,B], other:[C]] minus A gives [room:[B], other:[C,A]]. With one section,
                // a new other-devices section is appended.
                if (list.size() > 1) {
                    list.get(1).deviceBeanList.add(deviceBean);
                } else {
                    List<DeviceBean> deviceBeans = new ArrayList<>();
                    DeviceListBean deviceListBean = new DeviceListBean();
                    deviceListBean.title = getString(R.string.buzaici_fishtank_dav);
                    deviceBeans.add(deviceBean);
                    deviceListBean.deviceBeanList = deviceBeans;
                    list.add(deviceListBean);
                }
                // Example: [room:[A]] minus A becomes [room:[], other:[A]], and the emptied room
                // section at index 0 is then dropped.
                if (list.get(0).deviceBeanList.size() == 0) {
                    list.remove(0);
                }
                // A new adapter is attached rather than calling update, and every section is
                // expanded again.
                deviceAdapter = new DeviceAdapter(DeviceListActivity.this, list, dark);
                deviceAdapter.setDeviceListener(DeviceListActivity.this);
                expandableListView.setAdapter(deviceAdapter);
                for (int i = 0; i < list.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        });
    }

    private void addDevice(String id, int groupPosition, int childPosition) {
        tipDialog.setTitle(R.string.adding);
        tipDialog.show();
        TuyaHomeSdk.newRoomInstance(roomId).addDevice(id, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // A failed add only dismisses the dialog; unlike remove, no error toast is shown.
                tipDialog.setTitle(getString(R.string.auto_wifi_add_device_failed2));
                tipDialog.dismiss();
            }

            @Override
            public void onSuccess() {
                tipDialog.setTitle(getString(R.string.added_successfully));
                tipDialog.dismiss();
                DeviceBean deviceBean = list.get(groupPosition).deviceBeanList.get(childPosition);
                list.get(groupPosition).deviceBeanList.remove(childPosition);
                // With two sections, index 0 is the room section. With one, a new room section is
                // inserted at index 0, pushing the source section to index 1.
                if (list.size() > 1) {
                    list.get(0).deviceBeanList.add(deviceBean);
                } else {
                    List<DeviceBean> deviceBeans = new ArrayList<>();
                    DeviceListBean deviceListBean = new DeviceListBean();
                    deviceListBean.title = getString(R.string.zaici_fishtank_dav);
                    deviceBeans.add(deviceBean);
                    deviceListBean.deviceBeanList = deviceBeans;
                    list.add(0, deviceListBean);
                }

                // Example: [other:[C]] plus C becomes [room:[C], other:[]], and the emptied source
                // section at index 1 is then dropped.
                if (list.get(1).deviceBeanList.size() == 0) {
                    list.remove(1);
                }
                deviceAdapter = new DeviceAdapter(DeviceListActivity.this, list, dark);
                deviceAdapter.setDeviceListener(DeviceListActivity.this);
                expandableListView.setAdapter(deviceAdapter);
                for (int i = 0; i < list.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        });
    }
}
