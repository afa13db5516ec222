/*
 * Shows the user's devices in a tabbed pager with pull-to-refresh, one tab per room plus a first
 * tab holding every device in the home. The first refresh lists the account's homes, takes the one
 * named "jyhome" (creating it if absent) and fetches its detail; success posts a message whose
 * handler runs updateRoom, which rebuilds roomBeanList, the tabs and the pager adapter.
 * getHomeDeviceList merges shared and owned devices, registers one listener per device id and
 * keeps per-device CommandManagers that sendPower addresses now and every three minutes. SDK
 * callbacks feed back through the handler: what 88 or 77 reloads tab 0's devices, any other value
 * rebuilds all rooms.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaGetRoomListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.cydaria.smartaquariumpro.MyApplication;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.bean.DevStatusBean;
import com.cydaria.smartaquariumpro.bean.EventBusBean;
import com.cydaria.smartaquariumpro.currency.CurrencyDpHandle;
import com.cydaria.smartaquariumpro.manager.CommandManager;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.RxTimer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.AdvertisementView;
import com.cydaria.smartaquariumpro.zhongke.productiontools.ProductionToolActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备列表
 */
public class DevListFragment extends Fragment implements ITuyaHomeStatusListener, ITuyaHomeChangeListener, OnRefreshListener {
    private AdvertisementView advertisementView;
    /**
     * One CommandManager per device from the latest getHomeDeviceList call; rebuilt from scratch
     * on each call and read again on every sendPower timer tick.
     */
    private List<CommandManager> commandManagerList = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Created in onCreateView; turns SDK callbacks into UI work: what 88 or 77 runs setDeviceList,
     * anything else runs updateRoom.
     */
    private MyHandler handler;
    /**
     * Page the adapter last made primary in setPrimaryItem; stays null until the pager has shown a
     * page, and the device listener refreshes its list adapter.
     */
    private DevListPageFragment currentFragment;
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;

    /**
     * Set in getJYHomeData; while it is still 0, onRefresh queries the home list again instead of
     * only reloading rooms.
     */
    private long homeId;
    /**
     * Index of the selected tab, kept by onPageSelected; 0 means the synthetic all-devices tab,
     * any other value indexes roomBeanList.
     */
    private int pos;
    /**
     * Filled asynchronously by shareDevList, so it can be null or stale when getHomeDeviceList
     * runs, which then leaves shared devices out.
     */
    private List<DeviceBean> sharedDeviceList;
    private Gson gson;
    /**
     * Device ids that already have a listener, so registerDevListener registers each id at most
     * once per fragment instance.
     */
    private Set<String> devIds = new HashSet<>();
    /**
     * Device ids that have already been sent the "122" command; entries are never removed, so each
     * device gets it once per fragment instance.
     */
    private Set<String> getTimeDevIds = new HashSet<>();
    private ImageView iv;
    private boolean isOnce; //只执行一次

    /**
     * Maps device id to product id; entries are added or overwritten in getHomeDeviceList and read
     * in onDpUpdate for the "107" check.
     */
    private HashMap<String, String> productMap = new HashMap<>();
    /**
     * Device instances holding this fragment's listeners; onDestroy unregisters each one.
     */
    private List<ITuyaDevice> deviceIdList = new ArrayList<>();
    /**
     * roomList holds the rooms reported by the SDK; roomBeanList is what the tabs show: the
     * synthetic entry at index 0 followed by roomList in order.
     */
    private List<RoomBean> roomList = new ArrayList<>(), roomBeanList = new ArrayList<>();
    /**
     * Created lazily by getHomeBean for the current homeId and reused after that.
     */
    private ITuyaHome iTuyaHome;
    private ITuyaHomeManager iTuyaHomeManager;
    /**
     * Drives the repeating sends in sendPower; cancelled and cleared in onDestroy.
     */
    private RxTimer rxTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devlist, container, false);
        view.setPadding(0, 0, 0, 0);
        // Built before initView because initView starts an automatic refresh whose SDK callbacks
        // post to this handler.
        handler = new MyHandler(getActivity());
        initView(view);
        return view;
    }

    /**
     * Cleared by sendPower on its first call and never set back, so later calls skip both the
     * initial send and the timer setup.
     */
    boolean firstSendPending = true;

    /**
     * 初始化视图
     */
    private void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.device_management));//设备管理
        ((TextView) view.findViewById(R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        view.findViewById(R.id.rl_title).setBackgroundColor(getResources().getColor(R.color.c_00000));
        tabLayout = view.findViewById(R.id.tab_layout);
        iv = view.findViewById(R.id.iv);
        viewPager = view.findViewById(R.id.view_pager);
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        // The listener must be set before autoRefresh so that the automatic refresh reaches
        // onRefresh and starts loading the home.
        smartRefreshLayout.setOnRefreshListener(this);
        //第一次进来的头部下拉刷新
        smartRefreshLayout.autoRefresh();

        // Keeps pos in step with the selected page so device callbacks know which list to reload.
        viewPagerListener();

        // The cast assumes the host activity is ZhongKeMainActivity.
        iv.setOnClickListener(v -> ((ZhongKeMainActivity) getActivity()).readyGo(ZhoneKeSceneListActivity.class));
    }

    /**
     * Makes the title bar's right item visible with a fixed label and opens ProductionToolActivity
     * when it is tapped.
     */
    private void testWave(View view) {
        view.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
        TextView rightText = view.findViewById(R.id.tv_right);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("产测工具");
        rightText.setTextColor(Color.parseColor("#ffffff"));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductionToolActivity.start(getActivity());
            }
        });
    }

    /**
     * 获取用户家庭列表
     */
    public void queryHomeList() {
        //用户没有jyhome家庭则新建一个
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // Stops at the first home whose name is exactly "jyhome"; any later home with the
                // same name is ignored.
                if (homeBeans != null && homeBeans.size() > 0) {
                    for (int i = 0; i < homeBeans.size(); i++) {
                        if (homeBeans.get(i).getName().equals("jyhome")) {
                            getJYHomeData(homeBeans.get(i));
                            return;
                        }
                    }
                }

                // Reached when the list is null, empty or has no "jyhome": creates one with
                // coordinates 0,0, the given city name and no rooms, then follows the same path as
                // a found home.
                TuyaHomeSdk.getHomeManagerInstance().createHome("jyhome", 0, 0, "杭州", new ArrayList<>(), new ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        getJYHomeData(bean);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        // Ends the refresh spinner in any case; the toast needs an attached
                        // fragment because getString and getActivity depend on it.
                        smartRefreshLayout.finishRefresh();
                        if (isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();//网络异常
                        }
                    }
                });


            }

            @Override
            public void onError(String errorCode, String error) {
                smartRefreshLayout.finishRefresh();
                // A lost session hands over to the host's readyGoThenKill with the login screen;
                // other errors only end the refresh.
                if (errorCode.equals("USER_SESSION_LOSS")) {
                    ((ZhongKeMainActivity) getActivity()).readyGoThenKill(ZhongKeLoginActivity.class);
                }
            }
        });
    }

    private void getJYHomeData(HomeBean bean) {
        // Also copied into the shared ValueUtils.homeId, which onDevInfoUpdate and onDestroy read
        // instead of the field.
        homeId = bean.getHomeId();
        ValueUtils.homeId = homeId;
        // The home instance is created only on the first call; getHomeBean also starts the
        // shared-device fetch.
        if (iTuyaHome == null) {
            getHomeBean();
        }
        // Rooms come from the bean of the list or create call; getHomeDetail then posts a what-0
        // message that makes the handler rebuild tabs from them.
        roomList = bean.getRooms();
        getHomeDetail();

        // Registers this fragment for device and group changes inside the home, then for home add
        // and remove events through the manager.
        iTuyaHome.registerHomeStatusListener(this);
        registerHomeChange();
    }

    /**
     * 获取单个家庭详情
     */
    private void getHomeBean() {
        // Creates the per-home SDK object for homeId, then starts fetching the shared-device list
        // from its detail.
        iTuyaHome = TuyaHomeSdk.newHomeInstance(homeId);
        shareDevList();
    }

    private void shareDevList() {
        // Only the shared-device list is kept and errors are ignored; because the call is
        // asynchronous, a tab build may run before the list arrives.
        iTuyaHome.getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean homeBean) {
                sharedDeviceList = homeBean.getSharedDeviceList();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * 刷新房间属性(获取房间列表)
     */
    public void refresh() {
        // Without a home instance, tries to create one; an exception ends the refresh and shows a
        // network toast instead of querying rooms.
        if (iTuyaHome == null) {
            try {
                getHomeBean();
            } catch (Exception e) {
                e.printStackTrace();
                smartRefreshLayout.finishRefresh();
                if(isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();//网络异常
                }
            }
        }
        if (iTuyaHome != null) {
            // Refetches shared devices, then rooms; on success the new rooms replace roomList and
            // updateRoom rebuilds the tabs.
            shareDevList();
            iTuyaHome.queryRoomList(new ITuyaGetRoomListCallback() {
                @Override
                public void onSuccess(List<RoomBean> roomList) {
                    smartRefreshLayout.finishRefresh();
                    DevListFragment.this.roomList = roomList;
                    roomBeanList.clear();
                    updateRoom();
                }

                @Override
                public void onError(String errorCode, String error) {
                    if (isAdded()) {
                        ((ZhongKeMainActivity) getActivity()).showToast(getString(R.string.get_roommessage_error));//获取房间信息失败
                    }
                    smartRefreshLayout.finishRefresh();
                }
            });
        }
    }


    /**
     * 监听家庭增删变化
     */
    private void registerHomeChange() {
        // The manager is fetched once and kept so onDestroy can unregister from the same object.
        if (iTuyaHomeManager == null) {
            iTuyaHomeManager = TuyaHomeSdk.getHomeManagerInstance();
        }
        //监听家庭增删变化
        iTuyaHomeManager.registerTuyaHomeChangeListener(this);
    }

    /**
     * 获取家庭详情
     */
    public void getHomeDetail() {
        // The returned bean is not used; success only posts an empty message (what 0), so
        // updateRoom runs on the handler's thread.
        iTuyaHome.getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                smartRefreshLayout.finishRefresh();
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();//网络异常
                }
            }
        });
    }

    /**
     * 获取对应房间下的设备列表
     */
    public List<DeviceBean> getRoomDeviceList(int pos) {
        // Tab 0 returns every home device through getHomeDeviceList, with its side effects; tab n
        // returns the devices of roomBeanList entry n, i.e. roomList entry n-1. Any exception is
        // logged and an empty list is returned.
        List<DeviceBean> deviceBeans = new ArrayList<>();
        try {
            if (pos == 0) {
                return getHomeDeviceList();
            }
            deviceBeans = TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomBeanList.get(pos).getRoomId());
            return deviceBeans;
        } catch (Exception e) {
            Log.i("getRoomDeviceList", e.getMessage());
        }
        return deviceBeans;
    }

    /**
     * 获得当前家庭所有设备
     */
    public List<DeviceBean> getHomeDeviceList() {
        List<DeviceBean> deviceBeans = new ArrayList<>();
        // Shared devices come first and the home's own devices follow, so the list order is shared
        // then owned.
        if (sharedDeviceList != null && sharedDeviceList.size() != 0) {
            deviceBeans.addAll(sharedDeviceList);
        }
        List<DeviceBean> homeDeviceList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId);
        if (homeDeviceList != null && homeDeviceList.size() != 0) {
            deviceBeans.addAll(homeDeviceList);
        }
        // Rebuilt on every call; productMap and the listener set keep their old entries.
        commandManagerList.clear();
        for (int i = 0; i < deviceBeans.size(); i++) {
            productMap.put(deviceBeans.get(i).getDevId(), deviceBeans.get(i).productId);
            registerDevListener(deviceBeans.get(i).getDevId());
            commandManagerList.add(new CommandManager(deviceBeans.get(i).getDevId()));
        }
        // Sends "122" with "04" to each device not yet in getTimeDevIds, so repeated reloads do
        // not repeat it.
        for (int i = 0; i < commandManagerList.size(); i++) {
            String devId = commandManagerList.get(i).devId;
            if(!getTimeDevIds.contains(devId)) {
                getTimeDevIds.add(devId);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("122", "04");
                commandManagerList.get(i).sendCommand(hashMap);
            }
        }
        sendPower();
        return deviceBeans;
    }

    private void registerDevListener(String devId) {
        // Only the first call for an id creates a device instance and listener; later calls with
        // the same id do nothing.
        if (!devIds.contains(devId)) {
            devIds.add(devId);
            ITuyaDevice tuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
            deviceIdList.add(tuyaDevice);
            tuyaDevice.registerDevListener(new IDevListener() {
                @Override
                public void onDpUpdate(String devId, String dpStr) {
                    try {
                        // One Gson instance is created lazily and shared by every device listener.
                        if (gson == null) {
                            gson = new Gson();
                        }
                        // With Object values Gson turns JSON numbers into Double, so a numeric
                        // value becomes text such as "12.0" after the string concatenation below.
                        Map<String, Object> dps = gson.fromJson(dpStr, new TypeToken<HashMap<String, Object>>() {
                        }.getType());

                        if (dps == null) {
                            dps = new HashMap<>();
                        }

                        // Per-key handling runs only for messages with fewer than six data points;
                        // larger ones skip straight to the EventBus forwarding.
                        if (dps.size() < 6) {
                            Set<Map.Entry<String, Object>> set = dps.entrySet();
                            for (Map.Entry<String, Object> entry : set) {
                                String key = entry.getKey();
                                String value = entry.getValue() + "";
                                // For keys 101, 102, 103, 105 and 106 with a value longer than
                                // nine characters, takes the four characters that end four before
                                // the end: a 12-character value "ABCDEFGHIJKL" yields substring(4,
                                // 8), "EFGH".
                                if ((key.equals("101") || key.equals("102") || key.equals("103") || key.equals("105")
                                        || key.equals("106")) && !TextUtils.isEmpty(value) && value.length() > 9) {
                                    //截取数据中的四位数值，按设备保存
                                    String deviceCode = value.substring(value.length() - 8, value.length() - 4);
                                    // A slice containing a dot is not saved, so codes cut from
                                    // number text such as "123456789.0" are dropped; others are
                                    // stored under the device id.
                                    if (!deviceCode.contains(".")) {
                                        ShareUtils.put(getActivity(), devId, deviceCode);
                                    }
                                }
                                if (!dpStr.contains("103")) {
                                    dpStr.contains("104");
                                }

                                //关键数据点变化时刷新列表
                                if (currentFragment != null && (key.equals("1") || key.equals("19") || key.equals(ValueUtils.I3_SENSOR_DATA)
                                        || productMap.get(devId).equals("ne5h3wim4wappa1j") && key.equals("107"))) {
                                    currentFragment.getListAdapter().notifyDataSetChanged();
                                }

                                // Each "122" value is handed to a new CurrencyDpHandle with false
                                // as its last argument.
                                if (key.equals("122")) {
                                    new CurrencyDpHandle(getActivity()).dp_122(devId, value, false);
                                }
                            }
                        }
                        // The raw JSON string is forwarded to EventBus only for the device
                        // matching ValueUtils.devId, whether or not the loop ran.
                        if (devId.equals(ValueUtils.devId)) {
                            EventBus.getDefault().post(dpStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRemoved(String devId) {

                }

                @Override
                public void onStatusChanged(String devId, boolean online) {
                    // Keeps the offline list in Constants in step, announces the change on
                    // EventBus and posts what 77 so tab 0's device list is reloaded.
                    if (online) {//设置状态
                        Constants.delOffLineDev(devId);//除掉离线状态的设备
                    } else {
                        Constants.addOffLineDev(devId);//记录离线状态的设备
                    }
                    DevStatusBean devStatusBean = new DevStatusBean(devId, online);
                    EventBus.getDefault().post(new EventBusBean<>("devStatusChanged", devStatusBean));
                    handler.obtainMessage(77).sendToTarget();
                }

                @Override
                public void onNetworkStatusChanged(String devId, boolean status) {

                }

                @Override
                public void onDevInfoUpdate(String devId) {
                    try {
                        // For the device matching ValueUtils.devId, posts the device-name hint
                        // string on EventBus; that needs an attached fragment for getString.
                        if (devId.equals(ValueUtils.devId)) {
                            if (isAdded()) {
                                EventBus.getDefault().post(getString(R.string.ez_device_name_hint));//设备名称
                            }
                        }

                        // Reloads the visible page's list: the whole home for tab 0, else the
                        // devices of the room behind the selected tab. Any exception here is
                        // caught and printed.
                        if (pos == 0) {
                            currentFragment.getListAdapter().notifyData(TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId));
                        } else {
                            currentFragment.getListAdapter().notifyData(TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomBeanList.get(pos).getRoomId()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void sendPower() {
        // The timer is created once and reused across calls.
        if (rxTimer == null) {
            rxTimer = new RxTimer();
        }

        // firstSendPending makes the first send and the repeating timer start only once, however many times
        // the list is reloaded.
        if (firstSendPending) {
            firstSendPending = false;
            for (int i = 0; i < commandManagerList.size(); i++) {
                // Sends command "111" with the stored "random" value to every device currently in
                // commandManagerList.
                commandManagerList.get(i).sendCommand("111", ShareUtils.getString(getActivity(), "random"));
            }
            // Repeats every 180000 ms (three minutes); each tick reads commandManagerList afresh,
            // so devices added by later reloads are included.
            rxTimer.interval(180000, number -> {
                for (int i = 0; i < commandManagerList.size(); i++) {
                    commandManagerList.get(i).sendCommand("111", ShareUtils.getString(getActivity(), "random"));
                }
            });
        }

    }

    /**
     * 设置默认房间的设备数据
     */
    public void setDeviceList() {
        // Needs roomBeanList to have its synthetic entry, so updateRoom must have run first;
        // replaces only tab 0's devices and redraws the pager.
        roomBeanList.get(0).setDeviceList(getHomeDeviceList());
        tabFragmentPagerAdapter.notifyDataSetChanged();
    }

    /**
     * 更新房间信息
     */
    private void updateRoom() {
        // getString and getActivity need the fragment to be attached, so nothing is rebuilt while
        // it is detached.
        if (isAdded()) {
            roomBeanList.clear();
            // The synthetic "my equipment" entry is added only when index 0 isn't already it.
            // roomBeanList is cleared first, so it is re-added on each rebuild.
            if (roomBeanList.size() == 0 || !roomBeanList.get(0).getName().equals(getString(R.string.my_equipment))) {
                RoomBean roomBean = new RoomBean();
                if (isAdded()) {
                    roomBean.setName(getString(R.string.my_equipment));//我的设备
                }
                // Filling the synthetic entry through getHomeDeviceList also registers new device
                // listeners and sends their one-time commands.
                roomBean.setDeviceList(getHomeDeviceList());
                roomBeanList.add(roomBean);
            }


            // Real rooms follow the synthetic entry, so tab i (i ≥ 1) shows roomList entry i-1.
            for (int i = 0; i < roomList.size(); i++) {
                RoomBean roomBean = roomList.get(i);
                roomBeanList.add(roomBean);
            }

            for (int i = 0; i < roomBeanList.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(roomBeanList.get(i).getName()));
            }

            // setupWithViewPager takes tab titles from the pager adapter's getPageTitle, so the
            // titles end up matching roomBeanList.
            tabLayout.setupWithViewPager(viewPager);
            if (tabFragmentPagerAdapter == null) {
                // The adapter is built once on the activity's fragment manager; later rebuilds
                // only notify it, and POSITION_NONE makes every page be recreated.
                tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getActivity().getSupportFragmentManager());
                viewPager.setAdapter(tabFragmentPagerAdapter);
            } else {
                tabFragmentPagerAdapter.notifyDataSetChanged();
            }

            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * 下拉刷新回调(刷新房间)
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The first refresh always queries the home list; later ones query it again only if no
        // home was loaded (homeId 0), otherwise they just reload rooms.
        if (!isOnce) {
            isOnce = true;
            queryHomeList();
        } else if (homeId == 0) {
            queryHomeList();
        } else {
            refresh();
        }
    }

    /**
     * 捕获页面切换改变事件
     */
    private void viewPagerListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored for onDevInfoUpdate, which picks the list to reload from this index.
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the host's isDouble flag is false, listeners are removed only if a home was loaded
        // (ValueUtils.homeId non-zero), then the SDK is released either way.
        if (!ZhongKeMainActivity.isDouble) {
            if (ValueUtils.homeId != 0) {
                for (int i = 0; i < deviceIdList.size(); i++) {
                    deviceIdList.get(i).unRegisterDevListener();// 注销设备监听
                }
                iTuyaHome.unRegisterHomeStatusListener(this);
                iTuyaHomeManager.unRegisterTuyaHomeChangeListener(this);
            }
            MyApplication.releaseTuyaSdk();
        }

        // The repeating send is stopped whatever the flag says, so no tick runs after destruction.
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
    }

    @Override
    public void onDeviceAdded(String devId) {
        Log.d(getClass().getName(), "onDeviceAdded : " + devId);
        // Device add and remove both post 88, which reloads only the all-devices tab through
        // setDeviceList.
        handler.obtainMessage(88).sendToTarget();
    }

    @Override
    public void onDeviceRemoved(String devId) {
        Log.d(getClass().getName(), "onDeviceRemoved : " + devId);
        handler.obtainMessage(88).sendToTarget();
    }

    @Override
    public void onGroupAdded(long groupId) {
        Log.d(getClass().getName(), "onGroupAdded : " + groupId);
        // Group changes post what 0, which rebuilds the whole room list and tabs through
        // updateRoom.
        handler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void onGroupRemoved(long groupId) {
        Log.d(getClass().getName(), "onGroupRemoved : " + groupId);
        handler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void onHomeAdded(long homeId) {
        // This and the other home-level callbacks below only log; they change no state.
        Log.d(getClass().getName(), "onHomeAdded : " + homeId);
    }

    @Override
    public void onHomeInvite(long homeId, String homeName) {
        Log.d(getClass().getName(), "onHomeInvite : " + homeName);
    }

    @Override
    public void onHomeRemoved(long homeId) {
        Log.d(getClass().getName(), "onHomeRemoved : " + homeId);
    }

    @Override
    public void onHomeInfoChanged(long homeId) {
        Log.d(getClass().getName(), "onHomeInfoChanged : " + homeId);
    }

    @Override
    public void onSharedDeviceList(List<DeviceBean> sharedDeviceList) {
        Log.d(getClass().getName(), "onSharedDeviceList : " + sharedDeviceList);
    }

    @Override
    public void onSharedGroupList(List<GroupBean> sharedGroupList) {
        Log.d(getClass().getName(), "onSharedGroupList : " + sharedGroupList);
    }

    @Override
    public void onServerConnectSuccess() {
        Log.d(getClass().getName(), "onServerConnectSuccess ");
    }

    @Override
    public void onMeshAdded(String meshId) {

    }


    /**
     * Created with the no-argument Handler constructor on the thread running onCreateView, so
     * handleMessage runs there.
     */
    private class MyHandler extends Handler {
        private final WeakReference<Activity> mActivityReference;

        public MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // 88 (device added or removed) and 77 (online status) only refresh tab 0; every other
            // value, such as 0 from home detail or group changes, rebuilds all tabs.
            if (msg.what != 88 && msg.what != 77) {
                updateRoom();
            } else {
                setDeviceList();
            }
        }
    }

    /**
     * TAB适配器
     */
    class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created from its position alone; position 0 is the synthetic
            // all-devices tab.
            return DevListPageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Tab count follows roomBeanList, so it is the synthetic entry plus one per room.
            return roomBeanList == null ? 0 : roomBeanList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes each notifyDataSetChanged destroy and recreate every
            // page, so rebuilt room lists are shown.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return roomBeanList.get(position).getName();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the visible page so device listeners can refresh its list adapter directly.
            currentFragment = (DevListPageFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
