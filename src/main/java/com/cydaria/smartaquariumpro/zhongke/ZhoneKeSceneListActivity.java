/*
 * Lists the rooms of the current Tuya home and lets the user add, rename and delete rooms, or open
 * one room's device list. Every home call goes through withHomeReady first. It makes sure the SDK
 * is initialised and that ValueUtils.homeId is set, either by finding a home named "jyhome" or by
 * creating one, and then binds iTuyaHome for that id. Room data is read from the SDK's cached data
 * and passed to ZhoneKeSceneListAdapter, which calls back into updateName and del. The isEdit
 * flag, toggled from the title bar's right button, is kept in step with the adapter's own flag and
 * also blocks row clicks.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaRoomResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.MyApplication;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.ZhoneKeUpdateNameListener;
import com.cydaria.smartaquariumpro.scene.DeviceListActivity;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.DeleteView;
import com.cydaria.smartaquariumpro.wdight.RenameView;
import com.cydaria.smartaquariumpro.wdight.SceneAddView;

import java.util.ArrayList;
import java.util.List;

public class ZhoneKeSceneListActivity extends BaseActivity implements ZhoneKeUpdateNameListener {

    LinearLayout emptyLl;
    TextView addTv;
    ListView listView;
    private ZhoneKeSceneListAdapter sceneListAdapter;
    private ITuyaHome iTuyaHome;
    LinearLayout ll_right;
    TextView tvRight;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity.
     * addRoom's success callback posts here to dismiss the add dialog and reload rooms from the
     * cache. Unlike query, this path does not fetch each room's device list, so the counts come
     * from whatever the cached beans already hold.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (sceneAddView != null) {
                sceneAddView.dismissDialog();
            }
            if (ValueUtils.homeId == 0L || TuyaHomeSdk.getDataInstance() == null) {
                return;
            }
            List<RoomBean> list = TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId);
            if (list != null && list.size() > 0) {
                rightVisible(getString(R.string.edit_txt));
                emptyLl.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            // The adapter is created on the first load and only has its list swapped on later
            // loads, so it keeps its listener and edit flag.
            if (sceneListAdapter == null) {
                sceneListAdapter = new ZhoneKeSceneListAdapter(ZhoneKeSceneListActivity.this, list);
                sceneListAdapter.setZhoneKeUpdateNameListener(ZhoneKeSceneListActivity.this);
                listView.setAdapter(sceneListAdapter);
            } else {
                sceneListAdapter.update(list);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhongke_scene_list;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        emptyLl = findViewById(R.id.empty_ll);
        addTv = findViewById(R.id.add_tv);
        listView = findViewById(R.id.list_view);
        ll_right = findViewById(R.id.ll_right);
        tvRight = findViewById(R.id.tv_right);
        leftVisible(R.drawable.back_white);
        setRlColor(R.color.c_00000);
        setTitle(getString(R.string.fishbowl_list), Color.WHITE);
        // One SceneAddView is reused; its OK listener is set again each time the dialog opens.
        addTv.setOnClickListener(view -> {
            if (sceneAddView == null) {
                sceneAddView = new SceneAddView(this, R.drawable.blue_bg3);
            }
            sceneAddView.showDialog();
            sceneAddView.okTv.setOnClickListener(view1 -> addScene());
        });

        // Flips edit mode in both the activity and the adapter, then redraws. This relies on the
        // adapter already existing, which happens only after a load has found rooms.
        ll_right.setOnClickListener(view -> {
            if (!isEdit){
                isEdit = true;
                sceneListAdapter.setEdit(true);
            }else {
                isEdit = false;
                sceneListAdapter.setEdit(false);
            }
            sceneListAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initData() {
        // The first load waits for a home id and a bound home instance before it reads any rooms.
        withHomeReady(this::query);

        // Edit mode ignores row taps. Otherwise the tapped room's id and name are passed as
        // "scene_id" and "scene_name", along with "dark" set to true.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (isEdit){
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("scene_id", sceneListAdapter.getRoomList().get(position).getRoomId());
            bundle.putString("scene_name", sceneListAdapter.getRoomList().get(position).getName());
            bundle.putBoolean("dark", true);
            readyGo(DeviceListActivity.class, bundle);
        });
    }

    private boolean isEdit;


    @Override
    protected void onRestart() {
        // Reloads rooms and device counts whenever the activity comes back after being stopped.
        super.onRestart();
        withHomeReady(this::query);
    }

    /**
     * Returns early without touching the views when there is no home id, no data manager or no
     * rooms. In that case the empty layout keeps whatever visibility it already had.
     */
    private void query() {
        if (ValueUtils.homeId == 0L) {
            return;
        }
        ITuyaHomeDataManager dm = TuyaHomeSdk.getDataInstance();
        if (dm == null) {
            return;
        }
        List<RoomBean> list = dm.getHomeRoomList(ValueUtils.homeId);
        if (list == null || list.size() == 0) {
            return;
        }
        // Attaches each room's devices so the adapter can show counts. An exception for one room
        // is printed and skipped, so the other rooms still load.
        for (int i = 0; i < list.size(); i++) {
            try {
                List<DeviceBean> deviceBeanList = dm.getRoomDeviceList(list.get(i).getRoomId());
                list.get(i).setDeviceList(deviceBeanList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (list == null || list.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
            rightVisible(R.drawable.setting_white);
        }
        if (sceneListAdapter == null) {
            sceneListAdapter = new ZhoneKeSceneListAdapter(ZhoneKeSceneListActivity.this, list);
            sceneListAdapter.setZhoneKeUpdateNameListener(this);
            listView.setAdapter(sceneListAdapter);
        } else {
            sceneListAdapter.update(list);
        }
    }

    @Override
    protected void back() {
        if (iTuyaHome != null) {
            iTuyaHome.onDestroy();
            iTuyaHome = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (iTuyaHome != null) {
            iTuyaHome.onDestroy();
            iTuyaHome = null;
        }
        super.onDestroy();
    }

    private SceneAddView sceneAddView;
    private RenameView renameView;
    private DeleteView deleteView;

    /**
     * Deletes the room by id on the bound home. Both outcomes close the delete dialog. On success
     * the list is re-read from the cache, and an empty result shows the empty layout and clears
     * the right button's text.
     */
    private void removeScene(long id){
        withHomeReady(() -> {
            if (iTuyaHome == null) {
                return;
            }
            iTuyaHome.removeRoom(id, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    deleteView.dismissDialog();
                    showToast(getString(R.string.network_anomaly));
                }

                @Override
                public void onSuccess() {
                    deleteView.dismissDialog();
                    List<RoomBean> list = TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId);
                    if (list == null || list.size() == 0) {
                        rightVisible("");
                        emptyLl.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    if (sceneListAdapter != null){
                        sceneListAdapter.update(list);
                    }
                }
            });
        });
    }

    /**
     * Blank or whitespace-only names are rejected with a toast before any SDK call is made.
     */
    private void addScene() {
        String name = sceneAddView.et.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.fishtank_name_no_null));
            return;
        }
        withHomeReady(() -> {
            if (iTuyaHome == null) {
                showToast(getString(R.string.network_anomaly));
                return;
            }
            iTuyaHome.addRoom(name, new ITuyaRoomResultCallback() {
                @Override
                public void onSuccess(RoomBean bean) {
                    // Hands the refresh to the handler rather than updating views inside the SDK
                    // callback.
                    handler.obtainMessage().sendToTarget();
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    showToast(getString(R.string.network_anomaly));
                }
            });
        });
    }

    // Runs the action once a home id is known and bound, looking up or creating the "jyhome" home first if needed.
    private void withHomeReady(Runnable action) {
        // Skips all work once the activity is finishing, so no toast or callback runs for a
        // closing screen.
        if (isFinishing()) {
            return;
        }
        if (!MyApplication.ensureTuyaSdkInit()) {
            showToast(getString(R.string.network_anomaly));
            return;
        }
        // Fast path: with a known home id, the action runs at once, before this method returns.
        if (ValueUtils.homeId != 0L) {
            if (!bindHomeInstance()) {
                showToast(getString(R.string.network_anomaly));
                return;
            }
            action.run();
            return;
        }
        // Slow path: the action runs later, from the home-list callback or the create-home
        // callback. Each of those checks isFinishing again because the activity may close while a
        // request is pending.
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                if (isFinishing()) {
                    return;
                }
                if (homeBeans != null) {
                    for (HomeBean hb : homeBeans) {
                        // The first home named "jyhome" with a non-zero id wins. Its id is stored
                        // globally, so later calls take the fast path.
                        if ("jyhome".equals(hb.getName())
                                && hb.getHomeId() != 0L) {
                            ValueUtils.homeId = hb.getHomeId();
                            if (bindHomeInstance()) {
                                action.run();
                            } else {
                                showToast(getString(R.string.network_anomaly));
                            }
                            return;
                        }
                    }
                }
                // Reached when the list is null or has no matching home.
                createJyHomeThen(action);
            }

            @Override
            public void onError(String errorCode, String error) {
                if (!isFinishing()) {
                    showToast(getString(R.string.network_anomaly));
                }
            }
        });
    }

    /**
     * Creates the "jyhome" home with zero coordinates and no rooms. A null bean or a zero id
     * counts as failure. On success the id is stored and the instance bound before the pending
     * action runs.
     */
    private void createJyHomeThen(Runnable action) {
        TuyaHomeSdk.getHomeManagerInstance().createHome("jyhome", 0.0D, 0.0D, "杭州",
                new ArrayList<>(), new ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        if (isFinishing()) {
                            return;
                        }
                        if (bean == null || bean.getHomeId() == 0L) {
                            showToast(getString(R.string.network_anomaly));
                            return;
                        }
                        ValueUtils.homeId = bean.getHomeId();
                        if (bindHomeInstance()) {
                            action.run();
                        } else {
                            showToast(getString(R.string.network_anomaly));
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        if (!isFinishing()) {
                            showToast(getString(R.string.network_anomaly));
                        }
                    }
                });
    }

    // Creates the home instance for the current home id if not yet created; returns whether one is available.
    private boolean bindHomeInstance() {
        if (ValueUtils.homeId == 0L) {
            iTuyaHome = null;
            return false;
        }
        // An already bound instance is returned as it is, without comparing it to the current
        // homeId.
        if (iTuyaHome != null) {
            return true;
        }
        // Any Throwable from the SDK is treated as having no instance.
        try {
            iTuyaHome = TuyaHomeSdk.newHomeInstance(ValueUtils.homeId);
            return iTuyaHome != null;
        } catch (Throwable ignored) {
            iTuyaHome = null;
            return false;
        }
    }

    /**
     * Called by the adapter with a row index. The OK listener is replaced on each call so it
     * captures this position. The room's id is read from the adapter's list when OK is tapped.
     */
    @Override
    public void updateName(int position) {
        if (renameView == null) {
            renameView = new RenameView(this, R.drawable.blue_bg3);
        }
        renameView.showDialog();
        renameView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = renameView.et.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.fishtank_name_no_null));
                    return;
                }
                TuyaHomeSdk.newRoomInstance(sceneListAdapter.getRoomList().get(position).getRoomId()).updateRoom(name, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        renameView.dismissDialog();
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onSuccess() {
                        renameView.dismissDialog();
                        // Refreshes from the cached room list; room device lists are not
                        // re-fetched here.
                        sceneListAdapter.update(TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId));
                    }
                });
            }
        });
    }

    @Override
    public void del(int position) {
        if (!isEdit){
            return;
        }
        if (deleteView == null){
            deleteView = new DeleteView(this, R.drawable.blue_bg3);
        }
        deleteView.showDialog();
        deleteView.setContext(sceneListAdapter.getRoomList().get(position).getName());
        deleteView.okTv.setOnClickListener(view -> removeScene(sceneListAdapter.getRoomList().get(position).getRoomId()));
    }
}
