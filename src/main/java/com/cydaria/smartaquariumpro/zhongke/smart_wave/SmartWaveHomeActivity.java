/*
 * Shows one aquarium pump device and lets the user control it: its name, online state, icon,
 * on/off switch, link count, a horizontal pager of the timed wave slices the device reports, and a
 * bottom-sheet feed countdown. Device reports arrive in onDpUpdate as a JSON object keyed by
 * data-point ids; each known key is decoded and handed to its own handler, which updates views and
 * shared state. User actions travel the other way, through the publishDp helpers. onResume asks
 * for device info after a 100 ms delay, and each info response in turn requests the slice list and
 * sends the phone's time. The dpSwitch state and mCurrentWaveSliceIndex are shared between the
 * switch view, the slice pager and its adapter.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.widget.WheelView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qmuiteam.qmui.util.QMUIColorHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveActionBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveOptionBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveOptionType;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpCurMode;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpCurPower;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpFeed;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpGetMode;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpSwitch;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpSyncTime;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserWaveActionStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.UserWaveActionStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.recyclerview.BingoClickHelper;
import com.cydaria.smartaquariumpro.zhongke.util.ProductDeviceTool;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SmartWaveHomeActivity extends BaseSmartWaveActivity {

    private final static String TAG = "SmartWaveHome";
    /**
     * Local copy of the device's on/off data point; the switch button toggles it before publishing
     * it, and device reports overwrite it in onDpSwitchUpdate.
     */
    private final DpSwitch dpSwitch = new DpSwitch(true);
    /**
     * Store of link actions between a master device and its slaves, read by device id in
     * loadWaveAction.
     */
    private final UserWaveActionStore mWaveActionStore = new LocalUserWaveActionStore();

    public static void start(Context context) {
        Intent intent = new Intent(context, SmartWaveHomeActivity.class);
        context.startActivity(intent);
    }

    private View mViewBack;
    private View mViewSettings;
    private TextView mViewName;
    private CheckedTextView mViewStatus;
    private CheckedTextView mViewAction;
    private ImageView mViewIcon;
    private View mViewMode;
    private TextView mViewSwitch;
    private View mViewFeed;
    private RecyclerView mViewCurModeList;

    private CurModeAdapter mCurModeAdapter;

    private FeedDialog mFeedDialog;
    // index of the wave slice running at the current time of day
    private int mCurrentWaveSliceIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Detaches the click helper from the list and releases the feed dialog, which drops its
     * listener and stops its countdown, so no callback reaches this activity after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mViewCurModeList != null) {
            BingoClickHelper.removeFrom(mViewCurModeList);
        }
        if (mFeedDialog != null) {
            mFeedDialog.release();
            mFeedDialog = null;
        }
        mCurModeAdapter = null;
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.smart_wave_activity_home;
    }

    /**
     * Binds views and sets up the slice pager and the feed dialog; initListeners relies on these
     * fields, and each listener is only attached when its view was found.
     */
    @Override
    protected void initView() {
        mViewBack = this.findViewById(R.id.view_back);
        mViewSettings = this.findViewById(R.id.view_setting);
        mViewName = this.findViewById(R.id.view_name);
        mViewStatus = this.findViewById(R.id.view_status);
        mViewAction = this.findViewById(R.id.view_action);
        // For water-pump products, the pump icon and title are swapped and the link-action entry
        // is hidden, so onDeviceActionChanged later updates a view the user cannot see.
        if (ProductDeviceTool.isWaterPump(ValueUtils.productId)) {
            ImageView pumpIcon = findViewById(R.id.img_pump_icon);
            if (pumpIcon != null) {
                pumpIcon.setImageResource(R.drawable.zk_water_pump);
            }
            if (mViewAction != null) {
                mViewAction.setVisibility(View.GONE);
            }
            TextView viewTitle = findViewById(R.id.view_title);
            if (viewTitle != null) {
                viewTitle.setText(R.string.water_pump);
            }
        }

        mViewIcon = this.findViewById(R.id.view_icon);
        mViewMode = this.findViewById(R.id.view_mode);
        mViewSwitch = this.findViewById(R.id.view_switch);
        mViewFeed = this.findViewById(R.id.view_feed);
        mViewCurModeList = this.findViewById(R.id.view_cur_mode_list);

        // The adapter is created even when the list view is missing, because onDpCurModeUpdate and
        // checkCurrentRunningCurMode return early on a null adapter but not on a null list.
        mCurModeAdapter = new CurModeAdapter();
        if (mViewCurModeList != null) {
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            // Adds 16 dp on both sides of every item, so two neighbouring slices sit 32 dp apart.
            mViewCurModeList.addItemDecoration(
                    new SpaceItemDecoration(QMUIDisplayHelper.dpToPx(16))
            );
            mViewCurModeList.setLayoutManager(mLayoutManager);
            // Without an item animator, notifyItemChanged and the range updates from
            // setSwitchState rebind rows in place instead of cross-fading them.
            mViewCurModeList.setItemAnimator(null);
            mViewCurModeList.setAdapter(mCurModeAdapter);
            // The snap helper settles the horizontal list on one slice at a time, so
            // scrollToPosition in the update handlers shows a single current slice.
            final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
            mPagerSnapHelper.attachToRecyclerView(mViewCurModeList);
        }

        // The dialog is built once here and reused; onDpFeedUpdate may show it at any time, and
        // onDestroy releases it.
        this.mFeedDialog = FeedDialog.create(this);
    }

    @Override
    protected void initData() {
        this.updateViewName();
    }

    /**
     * Wires user actions: navigation to other screens, the switch toggle, and the feed dialog,
     * whose listener turns its state changes into feed data points.
     */
    @Override
    protected void initListeners() {
        if (mViewBack != null)
            mViewBack.setOnClickListener(v -> {
                finish();
            });
        if (mViewSettings != null) {
            mViewSettings.setOnClickListener(v -> {
                SmartWaveSettingsActivity.start(this);
            });
        }
        if (mViewMode != null) {
            mViewMode.setOnClickListener(v -> {
                SmartWaveCustomModeListActivity.start(this);
            });
        }
        if (mViewSwitch != null) {
            // The switch flips the local state, publishes it and redraws at once, without waiting
            // for the device; a later switch report from the device overwrites this local state.
            mViewSwitch.setOnClickListener(v -> {
                dpSwitch.toggleState();
                this.publishDpSwitch();
                this.updateViewSwitch();
            });
        }
        if (mViewFeed != null) {
            mViewFeed.setOnClickListener(v -> {
                if (this.mFeedDialog != null) {
                    this.mFeedDialog.show();
                }
            });
        }

        // The dialog only drives the UI countdown; these callbacks are where its start, stop and
        // finish events become published feed commands.
        if (mFeedDialog != null) {
            mFeedDialog.setOnCancelListener(new FeedDialog.onFeedDialogListener() {
                @Override
                public void onBackPressed(FeedDialog dialog) {
                    if (dialog != null)
                        dialog.dismiss();
                }

                // When the countdown reaches zero the dialog has already put itself in the stop
                // state; a stop command is sent with duration 0.
                @Override
                public void onCountdownFinish(FeedDialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The countdown runs on a main-thread handler, so it can fire after the
                    // activity has started finishing; the alive check keeps the stop command from
                    // being sent then.
                    if (SmartWaveHomeActivity.this.isActivityAlive()) {
                        publishDpFeedStop(0);
                    }
                }

                // Called after the dialog's button has already changed its state, so isStartState
                // reflects the new state: starting publishes the chosen duration, stopping closes
                // the dialog and publishes a stop with that duration.
                @Override
                public void onFeedStatusChange(FeedDialog dialog) {
                    if (dialog == null)
                        return;
                    if (!SmartWaveHomeActivity.this.isActivityAlive())
                        return;
                    if (dialog.isStartState()) {
                        SmartWaveHomeActivity.this.publishDpFeedStart(dialog.getDuration());
                    } else if (dialog.isStopState()) {
                        dialog.dismiss();
                        SmartWaveHomeActivity.this.publishDpFeedStop(dialog.getDuration());
                    }
                }
            });
        }

        if (mViewAction != null) {
            mViewAction.setOnClickListener(v -> {
                SmartWaveActionActivity.start(SmartWaveHomeActivity.this);
            });
        }
    }

    @Override
    protected void createTuyaDevice() {
        super.createTuyaDevice();
        updateViewIcon();
    }

    /**
     * Clears everything queued on mHandler, so nothing posted there runs while the activity is
     * stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each return to the screen refreshes device info and the link count after 100 ms, and only if
     * the activity is still alive at that point.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postDelay(new Runnable() {
            @Override
            public void run() {
                if (!SmartWaveHomeActivity.this.isActivityAlive())
                    return;
                queryDeviceInfo();
                loadWaveAction();
            }
        }, 100);
    }

    /**
     * Counts the link actions that involve this device. Actions where it is master are used first;
     * otherwise, if it is a slave, the first action's master is looked up and that master's full
     * action list is counted. For example, a slave whose master has links to three slaves shows a
     * count of 3.
     */
    private void loadWaveAction() {
        boolean master = false;
        List<WaveActionBean> actions = mWaveActionStore.getByMasterDevId(this, this.getTYDeviceId());
        if (actions != null && !actions.isEmpty()) {
            master = true;
        } else {
            // Reached only when this device is master of no action.
            actions = mWaveActionStore.getBySlaveDevId(this, this.getTYDeviceId());
            if (actions != null && !actions.isEmpty()) {
                master = false;
                // use the action list of this device's master
                WaveActionBean action = actions.get(0);
                if (action != null && action.getMasterDevId() != null) {
                    actions = mWaveActionStore.getByMasterDevId(this, action.getMasterDevId());
                }
            }
        }
        // A device that is neither master nor slave ends with an empty or null list and a count of
        // 0, which shows the unlinked text.
        int actionCount = actions != null ? actions.size() : 0;
        onDeviceActionChanged(actionCount, master);
    }

    private Set<String> getWaveActionRelationShip() {
        final String deviceId = getTYDeviceId();
        List<WaveActionBean> actions = mWaveActionStore.getBySlaveDevId(this, deviceId);
        final Map<String, WaveActionBean> relations = new HashMap<>();

        relations.put(deviceId, new WaveActionBean());
        if (actions != null && actions.size() > 0) {
            WaveActionBean firstAction = actions.get(0);
            if (firstAction != null) {
                final String firstActionMasterDevId = firstAction.getMasterDevId();
                actions = mWaveActionStore.getByMasterDevId(this, firstActionMasterDevId);
                relations.put(firstAction.getMasterDevId(), firstAction);
            } else {
                actions = mWaveActionStore.getByMasterDevId(this, deviceId);
            }
        } else {
            actions = mWaveActionStore.getByMasterDevId(this, deviceId);
        }

        if (actions != null && !actions.isEmpty()) {
            for (WaveActionBean action : actions) {
                if (action != null && action.getSlaveDevId() != null) {
                    relations.put(action.getSlaveDevId(), action);
                }
            }
        }

        return relations.keySet();
    }

    /**
     * Collects the ids that a feed command goes to: this device first, then every other device in
     * the same room with the same product id. Whenever device data, the home manager, the product
     * id, the room or the room's device list is missing, only this device's id is returned.
     */
    private List<String> getDeviceListByRoom() {
        final String masterDeviceId = this.getTYDeviceId();
        final List<String> deviceIdList = new ArrayList<>();
        // An empty own id is left out, but the room lookup below still runs.
        if (!TextUtils.isEmpty(masterDeviceId))
            deviceIdList.add(masterDeviceId);
        if (mTuyaDeviceBean == null || mTuyaHomeDataManager == null) {
            return deviceIdList;
        }
        final String productId = mTuyaDeviceBean.getProductId();
        if (TextUtils.isEmpty(productId)) {
            return deviceIdList;
        }
        // The room is found from this device's id, so only devices sharing that room are
        // considered.
        final RoomBean roomBean = mTuyaHomeDataManager.getDeviceRoomBean(this.getTYDeviceId());
        if (roomBean == null)
            return deviceIdList;

        final List<DeviceBean> deviceBeanList = mTuyaHomeDataManager.getRoomDeviceList(roomBean.getRoomId());
        if (deviceBeanList == null)
            return deviceIdList;
        for (DeviceBean device : deviceBeanList) {
            if (device == null)
                continue;
            final String deviceId = device.getDevId();
            final String pid = device.getProductId();
            // This device is skipped here because it was already added first; a device with a
            // different product id or an empty id is never included.
            if (
                    productId.equals(pid) &&
                            !TextUtils.isEmpty(deviceId) && !deviceId.equals(masterDeviceId)
            ) {
                deviceIdList.add(deviceId);
            }
        }
        return deviceIdList;
    }

    /**
     * Device reports arrive as one JSON object that may hold several data points at once, so each
     * known key is checked separately rather than in an else-chain. Key 101 carries the slice
     * list, 108 the switch, 102 the current power and 103 the feed state; other keys are ignored.
     */
    @Override
    public void onDpUpdate(String devId, String dpStr) {
        super.onDpUpdate(devId, dpStr);
        if (!this.isActivityAlive())
            return;
        if (TextUtils.isEmpty(dpStr))
            return;
        // A non-empty string that is not a JSON object makes fastjson throw here; only the
        // individual data-point decoders below are wrapped.
        final JSONObject dpJson = JSON.parseObject(dpStr);
        if (dpJson == null)
            return;
        Log.d(TAG, "\u3010DP \u4e0a\u62a5\u3011");
        Log.d(TAG, dpStr);
        // Each decoded value that fails to decode comes back as null from decodeDpSafely and is
        // skipped, so a bad value for one key does not block the others.
        if (dpJson.containsKey("101")) {
            final String json = dpJson.getString("101");
            final DpCurMode dp = this.decodeDpSafely(json, DpCurMode::decode, "DpCurMode");
            if (dp != null)
                this.onDpCurModeUpdate(dp);
        }
        if (dpJson.containsKey("108")) {
            // getBooleanValue yields false when the value is null, so a null switch report reads
            // as off.
            final DpSwitch dp = DpSwitch.withState(dpJson.getBooleanValue("108"));
            this.onDpSwitchUpdate(dp);
        }
        if (dpJson.containsKey("102")) {
            final String json = dpJson.getString("102");
            final DpCurPower dp = this.decodeDpSafely(json, DpCurPower::decode, "DpCurPower");
            if (dp != null)
                this.onDpCurPowerUpdate(dp);
        }
        if (dpJson.containsKey("103")) {
            final String json = dpJson.getString("103");
            final DpFeed dp = this.decodeDpSafely(json, DpFeed::decode, "DpFeed");
            if (dp != null)
                this.onDpFeedUpdate(dp);
        }
    }


    @Override
    public void onStatusChanged(String devId, boolean online) {
        super.onStatusChanged(devId, online);
        this.updateViewStatus();
    }

    @Override
    public void onDevInfoUpdate(String devId) {
        super.onDevInfoUpdate(devId);
        queryDeviceInfo();
    }

    /**
     * Runs once the device info has been fetched: asks the device for its slice list and syncs its
     * clock, then refreshes the name and icon from the new data.
     */
    @Override
    protected void onQueryDeviceResponse(DeviceBean bean) {
        if (bean == null)
            return;
        if (!this.isActivityAlive())
            return;
        super.onQueryDeviceResponse(bean);
        // The mode request is sent to key 106 with query value 0; the slice list itself arrives
        // later as a key 101 report through onDpUpdate.
        this.publishDpGetMode();
        this.publishDpSyncTime();
        this.updateViewName();
        this.updateViewIcon();
    }

    /**
     * Runs a data-point decoder and turns any exception into null with an error log, so callers
     * only need a null check; an empty string or a null decoder also gives null.
     */
    private <T> T decodeDpSafely(String dps, DpDecoder<T> decoder, String dpName) {
        if (TextUtils.isEmpty(dps) || decoder == null)
            return null;
        try {
            return decoder.decode(dps);
        } catch (Exception e) {
            Log.e(TAG, dpName + " decode failed", e);
            return null;
        }
    }

    private void updateViewName() {
        if (mViewName == null)
            return;
        mViewName.setText(getDeviceName());
    }

    private void updateViewStatus() {
        if (mViewStatus == null)
            return;
        mViewStatus.setChecked(isOnline());
        mViewStatus.setText(
                getString(isOnline() ? R.string.online : R.string.offline)
        );
    }

    /**
     * The icon URL comes from the device data, so until createTuyaDevice or a query response has
     * set it, this returns without loading anything.
     */
    private void updateViewIcon() {
        if (!this.isActivityAlive())
            return;
        if (mViewIcon == null)
            return;
        if (mTuyaDeviceBean == null)
            return;
        String iconUrl = mTuyaDeviceBean.getIconUrl();
        Glide.with(this).load(iconUrl).into(mViewIcon);
    }

    /**
     * Redraws the switch label and tints the top compound drawable: the primary color when on, a
     * fixed ARGB constant when off.
     */
    private void updateViewSwitch() {
        if (mViewSwitch == null)
            return;
        mViewSwitch.setText(dpSwitch.isOn() ? "ON" : "OFF");
        int drawableColor = ContextCompat.getColor(this, R.color.zhongke_primary);
        if (!dpSwitch.isOn()) {
            drawableColor = (0xa3ffffff);
        }
        // Index 1 of getCompoundDrawables is the top drawable; re-setting it applies the tint and
        // clears the left, right and bottom drawables.
        Drawable topDrawable = mViewSwitch.getCompoundDrawables()[1];
        if (topDrawable != null) {
            topDrawable.setTint(drawableColor);
            mViewSwitch.setCompoundDrawables(null, topDrawable, null, null);
        }
    }

    /**
     * Sends a request to key 106 with identity 0 and query value 0; the reply is expected as a key
     * 101 slice report.
     */
    private void publishDpGetMode() {
        final DpGetMode dp = new DpGetMode();
        dp.setIdentity(0);
        dp.setQueryDp(0);
        this.publishDps("106", DpGetMode.encode(dp));
    }

    private void publishDpGetFeed() {
        final DpGetMode dp = new DpGetMode();
        dp.setIdentity(0);
        dp.setQueryDp(Integer.parseInt("103"));
        this.publishDps("106", DpGetMode.encode(dp));
    }

    /**
     * Publishes the local switch state as it stands after toggleState.
     */
    private void publishDpSwitch() {
        this.publishDps("108", dpSwitch.getValue());
    }

    private void publishDpSyncTime() {
        this.publishDps("107", DpSyncTime.encode(DpSyncTime.now()));
    }

    /**
     * Builds one feed data point with power 0 and the given duration, marked as start or stop, and
     * sends it to this device and to every same-product device in its room.
     */
    private void publishDpFeed(int duration, boolean startOrStop) {
        if (!this.isActivityAlive())
            return;

        // Power is fixed at 0 for both start and stop commands; only duration and the start or
        // stop mark vary.
        final DpFeed feed = new DpFeed();
        feed.setPower(0);
        feed.setDuration(duration);
        if (startOrStop)
            feed.start();
        else
            feed.stop();

        // Never empty while this device's id is known, because getDeviceListByRoom puts that id
        // first.
        final List<String> deviceIds = this.getDeviceListByRoom();
        if (deviceIds == null || deviceIds.isEmpty())
            return;

        for (@NonNull String deviceId : deviceIds) {
            if (TextUtils.isEmpty(deviceId))
                continue;
            // Each device gets its own publish with its own callbacks, so a room of three matching
            // devices can show three success or failure toasts.
            this.publishDps(
                    deviceId,
                    "103",
                    DpFeed.encode(feed),
                    (devId, dps, dataId) -> {
                        if (isActivityAlive()) {
                            showToast(getString(R.string.device_command_publish_succ));
                        }
                    },
                    (devId, dps, dataId, errorMsg) -> {
                        if (isActivityAlive()) {
                            showToast(getString(R.string.device_command_publish_err));
                        }
                    }
            );
        }
    }

    private void publishDpFeedStart(int duration) {
        this.publishDpFeed(duration, true);
    }

    private void publishDpFeedStop(int duration) {
        this.publishDpFeed(duration, false);
    }

    /**
     * Applies a new slice list from the device to the pager, then recomputes which slice is
     * running now.
     */
    private void onDpCurModeUpdate(DpCurMode dp) {
        if (!this.isActivityAlive())
            return;

        if (mCurModeAdapter == null)
            return;

        if (dp == null)
            return;

        Log.d(TAG, "\u3010DpCurMode \u4e0a\u62a5\u3011");
        Log.d(TAG, dp.toString());

        // oldDataSet is the adapter's own list object, so the diff must be computed and dispatched
        // before setDataSet clears and refills that same list.
        final List<WaveOptionBean> oldDataSet = mCurModeAdapter.getDataSet();
        final List<WaveOptionBean> newDataSet = dp.getOptions();
        if (oldDataSet == null || newDataSet == null)
            return;

        // Items are matched by id and compared with areContentsTheSame; a null entry only matches
        // another null entry.
        final DiffUtil.Callback callback = new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldDataSet.size();
            }

            @Override
            public int getNewListSize() {
                return newDataSet.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                final WaveOptionBean oldOption = oldDataSet.get(oldItemPosition);
                final WaveOptionBean newOption = newDataSet.get(newItemPosition);
                if (oldOption == null || newOption == null)
                    return (oldOption == newOption);
                return (oldOption.getId() == newOption.getId());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                final WaveOptionBean oldOption = oldDataSet.get(oldItemPosition);
                final WaveOptionBean newOption = newDataSet.get(newItemPosition);
                if (oldOption == null || newOption == null)
                    return (oldOption == newOption);
                return oldOption.areContentsTheSame(newOption);
            }
        };

        // Move detection is turned off, so a reordered slice shows up as a removal and an
        // insertion.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, false);
        diffResult.dispatchUpdatesTo(mCurModeAdapter);
        // setDataSet copies the new entries into the adapter's list; a null list would leave the
        // old data, but that case has already returned above.
        mCurModeAdapter.setDataSet(newDataSet);
        // Runs after the data swap because it reads the adapter's list to find the running slice.
        this.checkCurrentRunningCurMode();
    }

    /**
     * Takes the device's switch state as the truth, redraws the button, updates the adapter so the
     * running label follows the switch, and scrolls back to the current slice.
     */
    private void onDpSwitchUpdate(DpSwitch dp) {
        if (!this.isActivityAlive())
            return;

        if (dp == null)
            return;

        Log.d(TAG, "\u3010DpSwitch \u4e0a\u62a5\u3011");
        Log.d(TAG, dp.toString());

        // Overwrites any optimistic toggle from the switch button with the reported value.
        dpSwitch.setValue(dp.getValue());
        this.updateViewSwitch();
        if (mCurModeAdapter != null) {
            mCurModeAdapter.setSwitchState(dp.getValue());
        }
        if (mViewCurModeList != null) {
            // Uses the index from the last checkCurrentRunningCurMode run; before any slice list
            // has arrived it is 0.
            mViewCurModeList.scrollToPosition(mCurrentWaveSliceIndex);
        }
    }

    /**
     * The power report is decoded but only logged; it changes no view or state.
     */
    private void onDpCurPowerUpdate(DpCurPower dp) {
        if (dp == null)
            return;
        Log.d(TAG, "\u3010DpCurPower \u4e0a\u62a5\u3011");
        Log.d(TAG, dp.toString());
    }

    /**
     * Mirrors a feed report from the device into the dialog: duration and state always, then,
     * while feeding, makes sure the dialog is showing and restarts its countdown from the reported
     * remaining time.
     */
    private void onDpFeedUpdate(DpFeed dpFeed) {
        if (!this.isActivityAlive())
            return;

        if (dpFeed == null)
            return;

        if (mFeedDialog == null)
            return;

        Log.d("dpFeed report", "\u3010DpFeed \u4e0a\u62a5\u3011");
        Log.d("dpFeed report", dpFeed.toString());

        // The duration is set before the state so the picker and tip text drawn by setStateStart
        // or setStateStop use the reported value.
        mFeedDialog.setDuration(dpFeed.getDuration());
        if (dpFeed.isFinished()) {
            mFeedDialog.setStateStop();
        } else {
            mFeedDialog.setStateStart();
        }
        // The dialog is shown before the countdown is set because setCountDownTime only starts the
        // timer when the dialog is showing; otherwise it would just move the wheels.
        if (!dpFeed.isFinished() && !mFeedDialog.isShowing())
            mFeedDialog.show();
        if (!dpFeed.isFinished())
            mFeedDialog.setCountDownTime(dpFeed.getCountDownTime());
    }

    /**
     * Shows the link count in the action view, checked when at least one link exists and showing
     * the unlinked text otherwise; the isMaster flag does not change what is shown.
     */
    private void onDeviceActionChanged(int count, boolean isMaster) {
        if (mViewAction == null)
            return;
        if (count > 0) {
            mViewAction.setChecked(true);
            mViewAction.setText(
                    MessageFormat.format(getString(R.string.wave_link_count), count)
            );
        } else {
            mViewAction.setChecked(false);
            mViewAction.setText(R.string.unlinked);
        }
    }

    /**
     * Finds the first slice whose start and end times include the current time of day and scrolls
     * the pager to it. For example, with slices 0–3600 and 3601–7200, at 01:30:00 currentSeconds
     * is 5400; the first slice ends before that and the second contains it, so the index is 1.
     */
    private void checkCurrentRunningCurMode() {
        if (mCurModeAdapter == null)
            return;
        if (mViewCurModeList == null)
            return;
        final Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        final int second = calendar.get(Calendar.SECOND);
        // Seconds since midnight, the same scale the slice start and end times are compared on;
        // 13:05:20 gives 13×3600 + 5×60 + 20 = 47120.
        final int currentSeconds = hour * 3600 + minute * 60 + second;
        final List<WaveOptionBean> dataSet = mCurModeAdapter.getDataSet();
        if (dataSet == null || dataSet.isEmpty())
            return;
        // Null entries and slices that do not contain the current time each advance the index, so
        // the loop stops on the first slice that contains now.
        int sliceIndex = 0;
        for (WaveOptionBean option : dataSet) {
            if (option == null) {
                sliceIndex++;
                continue;
            }
            if (currentSeconds < option.getStartTime()) {
                sliceIndex++;
                continue;
            }
            if (currentSeconds > option.getEndTime()) {
                sliceIndex++;
                continue;
            }
            break;
        }
        // When no slice contains the current time the index reaches the list size and falls back
        // to 0, the first slice.
        sliceIndex = (sliceIndex >= dataSet.size()) ? 0 : sliceIndex;
        this.mCurrentWaveSliceIndex = sliceIndex;
        // Rebinds only the running slice so its status label is redrawn, then scrolls it into
        // view.
        mCurModeAdapter.notifyItemChanged(this.mCurrentWaveSliceIndex);
        mViewCurModeList.scrollToPosition(this.mCurrentWaveSliceIndex);
    }

    /**
     * Bottom sheet with minute and second wheels for a feed duration and a one-second countdown.
     * Its button toggles between start and stop state; the owner learns of each change through
     * onFeedDialogListener and decides what to publish. Device reports can drive it too, through
     * setDuration, setStateStart, setStateStop and setCountDownTime.
     */
    private static class FeedDialog extends BottomSheetDialog {

        private final static int MSG_COUNT_DOWN = 1;
        /**
         * Wheel labels "00" to "59" for both wheels, so a wheel's selected index equals its minute
         * or second value; the constructor refills them each time a dialog is built.
         */
        private final static String[] MINUTES = new String[60];
        private final static String[] SECONDS = new String[60];

        /**
         * Side length of the square wrapper view, set from the screen width in the constructor.
         */
        private final int mViewSize;
        private final Handler handler;
        private View mViewWrapper;
        private WheelView mViewMinutes;
        private WheelView mViewSeconds;
        private TextView mViewTip;
        private TextView mViewCancel;
        /**
         * Chosen or reported feed length in seconds; minutes are duration / 60 and seconds
         * duration % 60.
         */
        private int duration = 0;
        /**
         * Seconds left in the running countdown, decremented once per message; setStateStop resets
         * it to 0.
         */
        private int countDownTime = 0;
        /**
         * Last countdown start value, used by startCountDownTime to restart after countDownTime
         * has been reset to 0.
         */
        private int savedCountDownTime = 0;
        /**
         * true while feeding (start state) and false when stopped; a new dialog begins stopped.
         */
        private boolean state;
        private final int countDownPeriod = 1000;

        private onFeedDialogListener listener;

        public interface onFeedDialogListener {
            void onBackPressed(FeedDialog dialog);

            void onCountdownFinish(FeedDialog dialog);

            void onFeedStatusChange(FeedDialog dialog);
        }

        public FeedDialog(@NonNull Context context) {
            this(context, R.style.Default_BottomSheetDialog);
        }

        /**
         * Sets up the countdown handler, sizes the sheet to the screen and fills the wheel label
         * arrays.
         */
        public FeedDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
            // Each MSG_COUNT_DOWN message takes one second off the countdown and queues the next
            // message, so only one message should be pending at a time; setCountDownTime removes
            // pending ones before starting again.
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_COUNT_DOWN) {
                        // Reaching 0 stops the dialog and reports completion instead of showing
                        // 00:00 and queuing another tick. For example, from 3 the ticks give 2,
                        // then 1, then the third tick stops.
                        int newCountDownTime = countDownTime - 1;
                        if (newCountDownTime <= 0) {
                            setStateStop();
                            if (listener != null) {
                                listener.onCountdownFinish(FeedDialog.this);
                            }
                            return;
                        }
                        countDownTime = newCountDownTime;
                        updateCountTime(countDownTime);
                        this.sendEmptyMessageDelayed(MSG_COUNT_DOWN, countDownPeriod);
                    }
                }
            };
            // When no window manager is returned, the metrics stay at 0, the content falls back to
            // MATCH_PARENT, the peek height is left unchanged and the wrapper size becomes 0.
            final DisplayMetrics dm = new DisplayMetrics();
            final WindowManager wm = (WindowManager) this.getContext().getApplicationContext().
                    getSystemService(Context.WINDOW_SERVICE);
            if (wm != null)
                wm.getDefaultDisplay().getMetrics(dm);
            // The wrapper is a square 0.618 times the screen width; a 1080-pixel-wide screen gives
            // (int) 667.44 = 667 pixels.
            this.mViewSize = (int) (0.618 * dm.widthPixels);
            @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.smart_wave_layout_feed, null, false);
            // The content is given the full screen size so the sheet covers the whole screen.
            this.setContentView(
                    view,
                    new ViewGroup.LayoutParams(
                            (dm.widthPixels > 0 ? dm.widthPixels : ViewGroup.LayoutParams.MATCH_PARENT),
                            (dm.heightPixels > 0 ? dm.heightPixels : ViewGroup.LayoutParams.MATCH_PARENT)
                    )
            );
            // The sheet container that holds the content gets a transparent background, and a peek
            // height equal to the screen height so it opens fully expanded.
            final View parent = (View) view.getParent();
            if (parent != null) {
                parent.setBackgroundResource(R.drawable.bg_transparent);
                final BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(parent);
                if (dm.heightPixels > 0)
                    behavior.setPeekHeight(dm.heightPixels);
            }

            for (int i = 0; i < MINUTES.length; i++) {
                MINUTES[i] = String.format(Locale.getDefault(), "%02d", i);
            }

            for (int i = 0; i < SECONDS.length; i++) {
                SECONDS[i] = String.format(Locale.getDefault(), "%02d", i);
            }
        }

        public void setOnCancelListener(onFeedDialogListener listener) {
            this.listener = listener;
        }

        /**
         * Called from the activity's onDestroy: drops the listener first so no callback fires
         * during teardown, stops the countdown, and closes the dialog if it is showing, logging
         * instead of throwing if that fails.
         */
        public void release() {
            this.listener = null;
            this.handler.removeCallbacksAndMessages(null);
            try {
                if (this.isShowing())
                    this.dismiss();
            } catch (Exception e) {
                Log.w(TAG, "FeedDialog dismiss failed", e);
            }
        }

        public boolean isStopState() {
            return !this.state;
        }

        public boolean isStartState() {
            return this.state;
        }

        /**
         * Enters the feeding state: the wheels are reset to the duration and disabled, the tip
         * shows the feeding text and the button offers stop. The countdown is not started here.
         */
        public void setStateStart() {
            this.state = true;
            this.updateDurationPickerView();
            this.updateFeedTipView();
            this.updateFeedButtonView();
        }

        /**
         * Enters the stopped state and resets the remaining time to 0, re-enabling the wheels on
         * the duration; it does not remove a pending countdown message.
         */
        public void setStateStop() {
            this.state = false;
            this.countDownTime = 0;
            this.updateDurationPickerView();
            this.updateFeedTipView();
            this.updateFeedButtonView();
        }

        public int getDuration() {
            return duration;
        }

        /**
         * Stores a duration in seconds and refreshes the tip; it does not move the wheels, which
         * updateDurationPickerView and show do. Returns this for chaining.
         */
        public FeedDialog setDuration(int duration) {
            this.duration = duration;
            Log.d(TAG, String.format(Locale.getDefault(), "%02d:%02d",
                    this.getMinutes(duration),
                    this.getSeconds(duration)));
            this.updateFeedTipView();
            return this;
        }

        public int getCountDownTime() {
            return countDownTime;
        }

        /**
         * Sets both the running and the saved countdown to the device's value; while showing, the
         * timer is restarted so only one chain of messages runs, otherwise only the wheels move.
         */
        public void setCountDownTime(int countDownTime) {
            this.countDownTime = countDownTime;
            this.savedCountDownTime = countDownTime;
            if (this.isShowing()) {
                stopCountDownTime();
                startCountDownTime();
            } else {
                updateCountTime(countDownTime);
            }
        }

        /**
         * Shows the remaining time on the wheels, since the label arrays map index n to value n;
         * 125 seconds selects minute 2 and second 5.
         */
        private void updateCountTime(int countDownTime) {
            Log.d(TAG, "\u5582\u98df\u5012\u8ba1\u65f6 --" + getMinutes(countDownTime) + ":" + getSeconds(countDownTime));
            if (mViewMinutes != null) {
                mViewMinutes.setSelectedIndex(getMinutes(countDownTime));
            }
            if (mViewSeconds != null) {
                mViewSeconds.setSelectedIndex((getSeconds(countDownTime)));
            }
        }

        /**
         * The listener, when set, is where the activity dismisses the dialog on back.
         */
        @Override
        public void onBackPressed() {
            super.onBackPressed();
            if (this.listener != null)
                this.listener.onBackPressed(this);
        }

        /**
         * Looks up the views and reattaches the button and wheel listeners each time, because
         * dismiss detaches them; the wheels start on the current duration and the button, tip and
         * enabled state follow the current state.
         */
        @Override
        public void show() {
            this.mViewWrapper = this.findViewById(R.id.view_wrapper);
            this.mViewMinutes = this.findViewById(R.id.view_minutes);
            this.mViewSeconds = this.findViewById(R.id.view_seconds);
            this.mViewTip = this.findViewById(R.id.view_tip);
            this.mViewCancel = this.findViewById(R.id.view_cancel);
            if (mViewCancel != null) {
                this.mViewCancel.setOnClickListener(this::onCancelButtonClick);
            }
            // Wrapper sizing must run after the views are found, since it needs mViewWrapper.
            this.initWrapperView();
            if (mViewMinutes != null) {
                this.initWheelView(mViewMinutes, MINUTES, this.getMinutes(this.getDuration()));
            }
            if (mViewSeconds != null) {
                this.initWheelView(mViewSeconds, SECONDS, this.getSeconds(this.getDuration()));
            }
            this.updateFeedButtonView();
            this.updateFeedTipView();
            this.updateDurationPickerView();
            // All views are updated before the superclass shows the dialog, so it never appears
            // with stale values.
            super.show();
        }

        /**
         * Closing the dialog also stops the countdown, and detaches the listeners that show
         * reattaches.
         */
        @Override
        public void dismiss() {
            this.handler.removeCallbacksAndMessages(null);
            if (this.mViewCancel != null) {
                this.mViewCancel.setOnClickListener(null);
            }
            if (this.mViewMinutes != null) {
                this.mViewMinutes.setOnItemSelectListener(null);
            }
            if (this.mViewSeconds != null) {
                this.mViewSeconds.setOnItemSelectListener(null);
            }
            super.dismiss();
        }

        /**
         * A countdown already at 0, for example after setStateStop, restarts from the last saved
         * value, or from the duration when no saved value is above 0. The first decrement comes
         * one period (1000 ms) after the start.
         */
        private void startCountDownTime() {
            if (countDownTime <= 0) {
                countDownTime = savedCountDownTime > 0 ? savedCountDownTime : duration;
            }
            this.handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, countDownPeriod);
        }

        /**
         * Removes every queued message, which ends the countdown chain started by
         * startCountDownTime.
         */
        private void stopCountDownTime() {
            this.handler.removeCallbacksAndMessages(null);
        }

        /**
         * Makes the wrapper a square of mViewSize; it assumes the wrapper already has layout
         * params from its layout.
         */
        private void initWrapperView() {
            if (mViewWrapper == null)
                return;
            final ViewGroup.LayoutParams params = mViewWrapper.getLayoutParams();
            params.width = mViewSize;
            params.height = mViewSize;
            mViewWrapper.setLayoutParams(params);
        }

        /**
         * Fills a wheel with "00"–"59" labels, selects the given index, hides dividers and sets
         * the text style, with three items visible; the select listener keeps the duration in step
         * with both wheels.
         */
        private void initWheelView(WheelView wheelView, String[] data, int selectedIndex) {
            if (wheelView == null) {
                return;
            }
            if (data == null)
                return;
            wheelView.setItems(data);
            wheelView.setSelectedIndex(selectedIndex);
            WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
            dividerConfig.setVisible(false);
            wheelView.setDividerConfig(dividerConfig);
            wheelView.setTextSize(56f);
            wheelView.setTextSizeAutoFit(true);
            wheelView.setTextColor(Color.WHITE);
            wheelView.setVisibleItemCount(3);
            wheelView.setOnItemSelectListener(this::onWheelViewSelected);
        }

        /**
         * Puts both wheels on the stored duration and locks them while feeding, so the duration
         * cannot change during a countdown.
         */
        private void updateDurationPickerView() {
            final int minutes = this.getMinutes(this.duration);
            final int seconds = this.getSeconds(this.duration);
            if (mViewMinutes != null) {
                mViewMinutes.setSelectedIndex(minutes);
                mViewMinutes.setEnabled(!this.isStartState());
            }
            if (mViewSeconds != null) {
                mViewSeconds.setSelectedIndex(seconds);
                mViewSeconds.setEnabled(!this.isStartState());
            }
        }

        /**
         * The button reads as start while stopped and as stop while feeding, matching what
         * onCancelButtonClick does on the next tap.
         */
        private void updateFeedButtonView() {
            if (mViewCancel != null) {
                if (isStopState())
                    mViewCancel.setText(R.string.wave_feed_start);
                else
                    mViewCancel.setText(R.string.wave_feed_stop);
            }
        }

        /**
         * While stopped, the tip shows the chosen duration as minutes and seconds, or nothing when
         * it is 0 or less; while feeding it shows the feeding text.
         */
        private void updateFeedTipView() {
            if (mViewTip == null)
                return;
            if (isStopState()) {
                if (getDuration() <= 0) {
                    this.mViewTip.setText("");
                } else {
                    final int minutes = this.getMinutes(this.duration);
                    final int seconds = this.getSeconds(this.duration);
                    this.mViewTip.setText(
                            String.format(Locale.getDefault(),
                                    this.getContext().getString(R.string.duration),
                                    minutes,
                                    seconds)
                    );
                }
            } else {
                this.mViewTip.setText(R.string.feeding);
            }
        }

        /**
         * Whole minutes in a number of seconds; 150 gives 2.
         */
        private int getMinutes(int seconds) {
            return (seconds / 60);
        }

        /**
         * Seconds left after whole minutes; 150 gives 30.
         */
        private int getSeconds(int totalSeconds) {
            return (totalSeconds % 60);
        }

        /**
         * The index passed in is not used; both wheels are read, so a change on either wheel
         * recomputes the full duration.
         */
        private void onWheelViewSelected(int index) {
            if (mViewMinutes == null || mViewSeconds == null)
                return;
            // Wheel indexes equal their values, so minute 2 and second 30 give 2×60 + 30 = 150
            // seconds.
            int totalSeconds = mViewMinutes.getSelectedIndex() * 60 + mViewSeconds.getSelectedIndex();
            this.setDuration(totalSeconds);
            savedCountDownTime = countDownTime = getDuration();
        }

        /**
         * Toggles feeding from the button: while stopped it needs a duration above 0, otherwise it
         * shows a toast and changes nothing; then it switches state, starts or stops the
         * countdown, and tells the listener. Without a listener the button does nothing.
         */
        private void onCancelButtonClick(View v) {
            if (this.listener == null)
                return;
            if (this.isStopState()) {
                // A duration of 0 would make the first countdown tick stop at once, so start is
                // refused here.
                if (getDuration() <= 0) {
                    Toast.makeText(v.getContext(), R.string.device_set_feed_duration, Toast.LENGTH_SHORT).show();
                    return;
                }
                this.setStateStart();
                this.startCountDownTime();
            } else {
                this.setStateStop();
                this.stopCountDownTime();
            }
            // The listener sees the new state; the activity publishes a start or stop feed command
            // from it.
            this.listener.onFeedStatusChange(this);
        }

        /**
         * Builds a dialog that cannot be closed by back-cancel or by touching outside, so it only
         * closes through dismiss or release, and creates it up front so it is ready before the
         * first show.
         */
        public static FeedDialog create(@NonNull Context context) {
            final FeedDialog dialog = new FeedDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.create();
            return dialog;
        }
    }


    /**
     * Puts the same horizontal gap on both sides of every item and no vertical gap.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.set(this.space, 0, this.space, 0);
        }
    }

    /**
     * Holds the status, title, time and image views of one slice row; the fields are found once
     * per inflated row.
     */
    private static class WaveOptionViewHolder extends RecyclerView.ViewHolder {

        public TextView mViewStatus;
        public TextView mViewTitle;
        public TextView mViewTime;
        public ImageView mViewImage;

        public WaveOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            mViewStatus = itemView.findViewById(R.id.view_status);
            mViewTitle = itemView.findViewById(R.id.view_title);
            mViewTime = itemView.findViewById(R.id.view_time);
            mViewImage = itemView.findViewById(R.id.view_image);
        }
    }

    /**
     * Adapter for the slice pager. It keeps its own copy of the slices and the device switch
     * state; a row shows the running label only when the switch is on and the current time falls
     * inside that slice.
     */
    private static class CurModeAdapter extends RecyclerView.Adapter<WaveOptionViewHolder> {

        private final List<WaveOptionBean> dataSet = new ArrayList<>();
        private boolean switchState;

        /**
         * Replaces the contents of the same list object that getDataSet returns; a null argument
         * keeps the old contents. It sends no change notification itself, because the activity
         * dispatches a diff first.
         */
        public void setDataSet(List<WaveOptionBean> list) {
            if (list != null) {
                dataSet.clear();
                dataSet.addAll(list);
            }
        }

        /**
         * The running label depends on the switch state, so every row is rebound when it changes.
         */
        private void setSwitchState(boolean state) {
            switchState = state;
            this.notifyItemRangeChanged(0, dataSet.size());
        }

        public List<WaveOptionBean> getDataSet() {
            return dataSet;
        }

        @NonNull
        @Override
        public WaveOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(
                            R.layout.smart_wave_activity_control_wave_mode_item,
                            parent,
                            false
                    );
            return new WaveOptionViewHolder(view);
        }

        /**
         * Fills one row: running label, type title, time range, and a type image tinted with the
         * type color. Rows whose item is missing, or whose type lookup yields null, return before
         * any view is set.
         */
        @Override
        public void onBindViewHolder(@NonNull WaveOptionViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            WaveOptionBean option = this.getItem(position);
            if (option == null)
                return;
            WaveOptionType waveOptionType = WaveOptionType.valueOf(option.getType());
            if (waveOptionType == null)
                return;
            // The current time in seconds since midnight is compared with the slice's inclusive
            // start and end, on the same scale checkCurrentRunningCurMode uses.
            final Calendar calendar = Calendar.getInstance();
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            final int minute = calendar.get(Calendar.MINUTE);
            final int second = calendar.get(Calendar.SECOND);
            final int currentSeconds = hour * 3600 + minute * 60 + second;
            if (currentSeconds >= option.getStartTime()
                    && currentSeconds <= option.getEndTime()
                    && switchState) {
                // the slice is running now
                holder.mViewStatus.setText(R.string.device_running);
            } else {
                holder.mViewStatus.setText("");
            }
            holder.mViewTitle.setText(context.getString(waveOptionType.titleResId));
            holder.mViewTime.setText(String.format(Locale.CHINA, "%02d:%02d-%02d:%02d",
                    option.getStartHour(),
                    option.getStartMinutes(),
                    option.getEndHour(),
                    option.getEndMinutes()
            ));
            // Picks the drawable for each known wave type; the default 0 leaves the image view
            // without a drawable.
            int image;
            switch (waveOptionType) {
                case CONSTANT_WAVE:
                    image = R.drawable.smart_wave_constant_wave;
                    break;
                case GYRE_WAVE:
                    image = R.drawable.smart_wave_gyre_wave;
                    break;
                case PULSE_WAVE:
                    image = R.drawable.smart_wave_pulse_wave;
                    break;
                case TIDAL_SWELL:
                    image = R.drawable.smart_wave_tidal_swell;
                    break;
                case NUTRIENT_TRANSPORT:
                    image = R.drawable.smart_wave_nutrient;
                    break;
                case RANDOM_WAVE:
                    image = R.drawable.smart_wave_random;
                    break;
                default:
                    image = 0;
                    break;
            }
            // The type color is applied at 90% alpha as the image tint.
            final ColorStateList tint = ColorStateList.valueOf(
                    QMUIColorHelper.setColorAlpha(
                            ContextCompat.getColor(context, waveOptionType.colorResId),
                            0.9F));
            holder.mViewImage.setImageTintList(tint);
            holder.mViewImage.setImageResource(image);
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Returns the slice's own id; unlike getItem, it does not check the position against the
         * list size.
         */
        @Override
        public long getItemId(int position) {
            return dataSet.get(position).getId();
        }

        /**
         * Returns null for a position outside the list, so onBindViewHolder can bail out instead
         * of throwing.
         */
        public WaveOptionBean getItem(int position) {
            if (position >= 0 && position < this.dataSet.size()) {
                return this.dataSet.get(position);
            }
            return null;
        }
    }

    /**
     * Shape of the static decode methods used with decodeDpSafely, such as DpCurMode::decode, so
     * one helper can wrap each of them.
     */
    private interface DpDecoder<T> {
        T decode(String dps);
    }
}
