/*
 * Lists the home's rooms, shown as fish tanks with device counts, and lets the user add, rename
 * and delete them through the Tuya home SDK. query reads the SDK's cached room list for
 * ValueUtils.homeId and attaches each room's device list. It then switches between the list and
 * the empty view and either creates the shared SceneListAdapter or hands it the new list. The
 * right-hand button toggles edit mode: in edit mode, row taps and long presses are ignored and the
 * adapter shows edit icons that call back into updateName. Add, delete and rename re-read the
 * cached list after the SDK reports success. When no data instance exists, or a room's device
 * lookup throws, dev_list uploads device and app details to a LeanCloud "room_list" object.
 */
package com.cydaria.smartaquariumpro.scene;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.leancloud.AVObject;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaRoomResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.UpdateNameListener;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.SystemUtil;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.DeleteView;
import com.cydaria.smartaquariumpro.wdight.RenameView;
import com.cydaria.smartaquariumpro.wdight.SceneAddView;

import java.util.List;

/**
 * 场景列表
 */
@ContentView(R.layout.activity_scene_list)
public class SceneListActivity extends BaseActivity implements UpdateNameListener {

    @ViewInject(R.id.add_tv)
    TextView addTv;
    @ViewInject(R.id.empty_ll)
    LinearLayout emptyLl;
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    private SceneAddView sceneAddView;
    private DeleteView deleteView;
    private RenameView renameView;
    /**
     * Mirrors the adapter's edit flag; while it is true, the list's item click and long-click
     * handlers do nothing.
     */
    private boolean isEdit;
    private SceneListAdapter sceneListAdapter;
    /**
     * Created on the first add or delete, then reused, and released in back().
     */
    private ITuyaHome iTuyaHome;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        setTitle(getString(R.string.fishbowl_list));
        // The add dialog is built once and reused on later taps.
        addTv.setOnClickListener(view -> {
            if (sceneAddView == null) {
                sceneAddView = new SceneAddView(this);
            }
            sceneAddView.showDialog();
            // Setting the listener again on each open replaces the old one, so repeated opens
            // don't stack add calls.
            sceneAddView.okTv.setOnClickListener(view1 -> {
                addScene();
            });
        });

        ll_right.setOnClickListener(view -> {
            // The mode is decided from the button's current text: "edit" enters edit mode and
            // relabels the button "complete", anything else leaves edit mode. Empty text, which
            // query sets when there are no rooms, does nothing.
            String trim = tvRight.getText().toString().trim();
            if (!TextUtils.isEmpty(trim)) {
                if (trim.equals(getString(R.string.edit_txt))) {
                    isEdit = true;
                    rightVisible(getString(R.string.complete_txt));
                    sceneListAdapter.setEdit(isEdit);

                } else {
                    isEdit = false;
                    rightVisible(getString(R.string.edit_txt));
                    sceneListAdapter.setEdit(isEdit);
                }
                sceneListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {

        // query also runs from onRestart, so the list refreshes when the user comes back from
        // DeviceListActivity.
        query();

        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (!isEdit) {
                if (deleteView == null) {
                    deleteView = new DeleteView(this);
                }
                deleteView.showDialog();
                // The lambda captures position, so pressing OK deletes the room at the row that
                // was long-pressed.
                deleteView.setContext(sceneListAdapter.getRoomList().get(position).getName());
                deleteView.okTv.setOnClickListener(view1 -> {
                    removeScene(sceneListAdapter.getRoomList().get(position).getRoomId());
                });
            }
            // Returning true consumes the long press, so the item click handler does not also
            // fire.
            return true;
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!isEdit) {
                Bundle bundle = new Bundle();
                // The room's id and name are passed to DeviceListActivity as the "scene_id" and
                // "scene_name" extras.
                bundle.putLong("scene_id", sceneListAdapter.getRoomList().get(position).getRoomId());
                bundle.putString("scene_name", sceneListAdapter.getRoomList().get(position).getName());
                readyGo(DeviceListActivity.class, bundle);
            }
        });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        query();
    }

    private void query() {

        ITuyaHomeDataManager dataInstance = TuyaHomeSdk.getDataInstance();
        // With no SDK data instance, a type-0 report is uploaded and the views are left untouched.
        if (dataInstance == null) {
            dev_list(0);
            return;
        }
        List<RoomBean> homeRoomList = dataInstance.getHomeRoomList(ValueUtils.homeId);

        // Without a room list the method returns here, and the current views and adapter stay as
        // they were. An empty list shows the empty view below.
        if (homeRoomList == null) {
            return;
        }

        // Fills each RoomBean with its device list so the adapter can show counts. A room whose
        // lookup throws sends a type-1 report, and the loop continues with the remaining rooms.
        for (int i = 0; i < homeRoomList.size(); i++) {

            try {
                //查询当前房间所属设备列表
                List<DeviceBean> devices = dataInstance.getRoomDeviceList(homeRoomList.get(i).getRoomId());
                //给当前RoomBean赋值设备列表数据
                homeRoomList.get(i).setDeviceList(devices);
            } catch (Exception e) {
                e.printStackTrace();
                dev_list(1);

            }
        }


        // No rooms hides the list and clears the edit button text, which also makes the right
        // button inert.
        if (homeRoomList == null || homeRoomList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
            rightVisible("");
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
            rightVisible(getString(R.string.edit_txt));
        }

        // The first call creates the adapter and attaches it; later calls only swap in the new
        // list and redraw.
        if (sceneListAdapter == null) {
            sceneListAdapter = new SceneListAdapter(this, homeRoomList);
            sceneListAdapter.setUpdateNameListener(this);
            listView.setAdapter(sceneListAdapter);
        } else {
            sceneListAdapter.update(homeRoomList);
        }
    }

    private void dev_list(int i) {
        // Runs on its own thread because blockingSubscribe waits for the save to finish.
        new Thread(() -> {
            try {
                AVObject dev_admin = new AVObject("room_list");

                dev_admin.put("dev_Name", SystemUtil.getDeviceBrand());
                dev_admin.put("dev_Model", SystemUtil.getSystemModel());
                // type tells which case sent the report: 0 for no data instance, 1 for a failed
                // device-list lookup.
                dev_admin.put("type", i);
                dev_admin.put("phone", ShareUtils.getString(SceneListActivity.this, "account"));
                dev_admin.put("system_Version", SystemUtil.getSystemVersion());
                dev_admin.put("androidId", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));

                try {

                    // If the package lookup fails, the record is still saved, just without the
                    // version fields.
                    dev_admin.put("version_Number", "" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
                    dev_admin.put("version_Name", "" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                dev_admin.saveInBackground().blockingSubscribe();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }).start();
    }

    @Override
    protected void back() {
        // Releases the home instance, if one was created, before closing the screen.
        if (iTuyaHome != null) {
            iTuyaHome.onDestroy();
        }
        finish();
    }

    private void removeScene(long id) {
        if (iTuyaHome == null) {
            iTuyaHome = TuyaHomeSdk.newHomeInstance(ValueUtils.homeId);
        }
        iTuyaHome.removeRoom(id, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // The dialog is closed on both error and success.
                deleteView.dismissDialog();
                showToast(getString(R.string.network_anomaly));
            }

            @Override
            public void onSuccess() {
                deleteView.dismissDialog();
                // Re-reads the cached list after removal. When it is empty, the empty view is
                // shown; the adapter is updated either way, and its getCount treats a null list as
                // zero rows.
                List<RoomBean> homeRoomList = TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId);
                if (homeRoomList == null || homeRoomList.size() == 0) {
                    rightVisible("");
                    emptyLl.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                sceneListAdapter.update(homeRoomList);
            }
        });
    }

    private void addScene() {
        String trim = sceneAddView.et.getText().toString().trim();
        // A blank name shows a toast and leaves the dialog open for another try.
        if (TextUtils.isEmpty(trim)) {
            showToast(getString(R.string.fishtank_name_no_null));
        } else {
            if (iTuyaHome == null) {
                iTuyaHome = TuyaHomeSdk.newHomeInstance(ValueUtils.homeId);
            }
            iTuyaHome.addRoom(trim, new ITuyaRoomResultCallback() {
                @Override
                public void onSuccess(RoomBean roomBean) {
                    // The refresh goes through handler. Because handler was created with the
                    // activity on the main thread, its view work runs there.
                    handler.obtainMessage().sendToTarget();
                }

                @Override
                public void onError(String errorCode, String errorMsg) {

                }
            });
        }
    }


    /**
     * Handles the refresh after a successful add: closes the add dialog, re-reads the rooms and
     * shows the list when at least one room exists.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sceneAddView.dismissDialog();
            List<RoomBean> homeRoomList = TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId);
            // An empty or null list leaves the views as they were; the adapter still gets the
            // list.
            if (homeRoomList != null && homeRoomList.size() > 0) {
                rightVisible(getString(R.string.edit_txt));
                emptyLl.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            if (sceneListAdapter == null) {
                sceneListAdapter = new SceneListAdapter(SceneListActivity.this, homeRoomList);
                sceneListAdapter.setUpdateNameListener(SceneListActivity.this);
                listView.setAdapter(sceneListAdapter);
            } else {
                sceneListAdapter.update(homeRoomList);
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public void updateName(int pos) {
        if (renameView == null) {
            renameView = new RenameView(this);
        }
        renameView.showDialog();

        // Replacing the OK listener on each call binds it to this pos, so an older row isn't
        // renamed.
        renameView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trim = renameView.et.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    showToast(getString(R.string.fishtank_name_no_null));
                } else {
                    // The room id is looked up from the adapter when OK is pressed, using the
                    // position captured when the dialog opened.
                    TuyaHomeSdk.newRoomInstance(sceneListAdapter.getRoomList().get(pos).getRoomId()).updateRoom(trim, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            renameView.dismissDialog();
                            showToast(getString(R.string.network_anomaly));
                        }

                        @Override
                        public void onSuccess() {
                            renameView.dismissDialog();
                            // After a rename, the whole cached room list is re-read so the new
                            // name appears.
                            sceneListAdapter.update(TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId));
                        }
                    });
                }
            }
        });
    }
}
