/*
 * Lists the current home's other wave pumps, each with sync and async toggles, and reads and
 * writes link records through a local action store keyed by master and slave device ids. The list
 * is rebuilt on every resume. Each bound row looks up its link with the current pump as master. A
 * tap goes through onLinkClicked, which checks the one-master rule, saves or removes the link,
 * vibrates and redraws every row.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveActionBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserWaveActionStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.UserWaveActionStore;
import com.cydaria.smartaquariumpro.zhongke.util.ProductDeviceTool;
import com.cydaria.smartaquariumpro.zhongke.util.ZhongkeDeviceNameAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 造浪泵联动页面
 * <p>
 * This pump is the master; every other wave pump of the home can be linked to it as a slave, in
 * sync or in async. The links are kept in {@link LocalUserWaveActionStore}, which the home screen
 * counts and the mode editor publishes to (dp 105).
 */
public class SmartWaveActionActivity extends BaseSmartWaveActivity {

    /**
     * Every lookup here passes the activity as context and the current pump's id as master or
     * slave, so link state is read from the store and not cached on screen.
     */
    private final UserWaveActionStore mWaveActionStore = new LocalUserWaveActionStore();

    private View mViewBack;
    private TextView mViewName;
    private TextView mViewEmpty;
    private RecyclerView mViewDeviceList;
    private DeviceAdapter mDeviceAdapter;

    /**
     * The intent carries no extras; the pump shown is whichever the base activity reports through
     * getTYDeviceId.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SmartWaveActionActivity.class));
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.smart_wave_activity_action;
    }

    @Override
    protected void initView() {
        mViewBack = findViewById(R.id.view_back);
        mViewName = findViewById(R.id.view_name);
        mViewEmpty = findViewById(R.id.view_empty);
        mViewDeviceList = findViewById(R.id.view_device_list);
        mViewDeviceList.setLayoutManager(new LinearLayoutManager(this));
        // Kept in a field so loadDevices and onLinkClicked can refresh the rows.
        mViewDeviceList.setAdapter(mDeviceAdapter = new DeviceAdapter());
    }

    @Override
    protected void initListeners() {
        mViewBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        mViewName.setText(getDeviceName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded each time the screen comes back to the front, so changes made on
        // other screens appear.
        loadDevices();
    }

    /**
     * The other wave pumps of the current home. Water pumps are left out, as their home screen
     * offers no linking.
     */
    private void loadDevices() {
        final List<DeviceBean> devices = new ArrayList<>();
        // With no home data manager, or a null device list, the list stays empty and the empty
        // view is shown.
        if (mTuyaHomeDataManager != null) {
            List<DeviceBean> homeDevices = mTuyaHomeDataManager.getHomeDeviceList(ValueUtils.homeId);
            if (homeDevices != null) {
                for (DeviceBean device : homeDevices) {
                    // Null entries and this pump itself are skipped, so a pump cannot be linked to
                    // itself.
                    if (device == null || TextUtils.equals(device.getDevId(), getTYDeviceId())) {
                        continue;
                    }
                    if (ProductDeviceTool.isWavePump(device.getProductId())
                            && !ProductDeviceTool.isWaterPump(device.getProductId())) {
                        devices.add(device);
                    }
                }
            }
        }
        // setDataSet copies the list into the adapter's own list and redraws.
        mDeviceAdapter.setDataSet(devices);
        mViewEmpty.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A linear scan of this master's links. It returns null when the slave is not linked to this
     * pump. It runs on every row bind and every tap.
     */
    private WaveActionBean getAction(String slaveDevId) {
        for (WaveActionBean action : mWaveActionStore.getByMasterDevId(this, getTYDeviceId())) {
            if (TextUtils.equals(slaveDevId, action.getSlaveDevId())) {
                return action;
            }
        }
        return null;
    }

    /**
     * Picking the way the pair is already linked unlinks it; the other way replaces it. A new
     * link is refused while this pump is another pump's slave or the other pump is linked
     * elsewhere, so each pump has at most one master.
     */
    private void onLinkClicked(DeviceBean slave, boolean sync) {
        final String masterDevId = getTYDeviceId();
        final String slaveDevId = slave.getDevId();
        final WaveActionBean action = getAction(slaveDevId);
        // Only a brand-new pairing is checked. It is refused when this pump is already someone's
        // slave, or when hasRelationShip reports the other pump in any link. Switching an existing
        // pair between sync and async skips this check.
        if (action == null && (!mWaveActionStore.getBySlaveDevId(this, masterDevId).isEmpty()
                || mWaveActionStore.hasRelationShip(this, slaveDevId))) {
            showToast(getString(R.string.wave_link_refused));
            return;
        }
        // Example: a pair linked in sync. Tapping sync removes the link. Tapping async falls to
        // the else branch and saves a bean with sync false and async true.
        if (action != null && (sync ? action.isSync() : action.isAsync())) {
            mWaveActionStore.remove(this, masterDevId, slaveDevId);
        } else {
            WaveActionBean bean = new WaveActionBean();
            bean.setMasterDevId(masterDevId);
            bean.setSlaveDevId(slaveDevId);
            bean.setSync(sync);
            // The two flags are always set as opposites, so a saved link has exactly one of them
            // true.
            bean.setAsync(!sync);
            mWaveActionStore.save(this, bean);
        }
        vibrate();
        // The whole list is redrawn because each row reads its checked state from the store when
        // bound.
        mDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Views of one row: name, online status, and the two link toggles.
     */
    private static class DeviceViewHolder extends RecyclerView.ViewHolder {

        public TextView mViewName;
        public CheckedTextView mViewStatus;
        public CheckedTextView mViewSync;
        public CheckedTextView mViewAsync;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mViewName = itemView.findViewById(R.id.view_name);
            mViewStatus = itemView.findViewById(R.id.view_status);
            mViewSync = itemView.findViewById(R.id.view_sync);
            mViewAsync = itemView.findViewById(R.id.view_async);
        }
    }

    private final class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

        /**
         * The adapter keeps its own list, so later changes to the list passed in do not affect it.
         */
        private final List<DeviceBean> dataSet = new ArrayList<>();

        public void setDataSet(List<DeviceBean> list) {
            dataSet.clear();
            dataSet.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.smart_wave_activity_action_item, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            final DeviceBean device = dataSet.get(position);
            // Read from the store on each bind, so a row always shows the current link.
            final WaveActionBean action = getAction(device.getDevId());
            holder.mViewName.setText(ZhongkeDeviceNameAdapter.getDeviceName(device.getName()));
            // Both the checked state and the text follow the device's online flag.
            holder.mViewStatus.setChecked(device.getIsOnline());
            holder.mViewStatus.setText(device.getIsOnline() ? R.string.online : R.string.offline);
            holder.mViewSync.setChecked(action != null && action.isSync());
            holder.mViewAsync.setChecked(action != null && action.isAsync());
            // Listeners are set again on every bind, so a recycled row acts on the device it now
            // shows.
            holder.mViewSync.setOnClickListener(v -> onLinkClicked(device, true));
            holder.mViewAsync.setOnClickListener(v -> onLinkClicked(device, false));
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }
}
