/*
 * Shows a production-line screen that lists the current home's devices, filtered by one product ID
 * and sorted by activation time, and runs batch rename, firmware upgrade or removal over the whole
 * list. Each button fills a TaskExecutor with one task per row, in list order, and starts it. Each
 * task makes an asynchronous Tuya SDK call and reports its end by setting its state on the UI
 * thread. Rows are DeviceInfo objects shared by the adapter and the tasks: tasks write names,
 * versions and OTA results into them, then refresh the row by its index, which stays valid because
 * the list is built once and never reordered. One ITuyaDevice per device is created at startup and
 * reused by rename and remove tasks, while OTA instances are created per run and kept in otaMap so
 * they can be destroyed before the next run and in onDestroy.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.productiontools.task.Task;
import com.cydaria.smartaquariumpro.zhongke.productiontools.task.TaskExecutor;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.TemperatureControlSocketDebugActivity;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.TemperatureControlSocketOperatorActivity;
import com.cydaria.smartaquariumpro.zhongke.productiontools.util.ProductUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class GenericProductionActivity extends AppCompatActivity {

    private RecyclerView mViewDeviceList;
    private TextView mViewUpgrade;
    private TextView mViewName;
    private TextView mViewRemove;
    private TextView mViewDefName;
    /**
     * Owns the row list that every task and device listener indexes by position.
     */
    private DeviceListAdapter mDeviceListAdapter;

    /**
     * Takes no extras; the device list comes from ValueUtils.homeId when onCreate runs.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GenericProductionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prodction_generic_activity);

        mViewDeviceList = findViewById(R.id.view_device_list);
        mViewUpgrade = findViewById(R.id.view_upgrade);
        mViewName = findViewById(R.id.view_rename);
        mViewRemove = findViewById(R.id.view_remove);
        mViewDefName = findViewById(R.id.view_def_name);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mViewDeviceList.setLayoutManager(layoutManager);
        // Without an item animator, the frequent notifyItemChanged calls during OTA progress
        // redraw the row in place instead of running a change animation for each update.
        mViewDeviceList.setItemAnimator(null);
        mDeviceListAdapter = new DeviceListAdapter();
        mViewDeviceList.setAdapter(mDeviceListAdapter);

        // The device list is read only here, so devices added to the home later do not appear
        // until the screen is opened again.
        List<DeviceBean> deviceBeans = ProductUtils.getDeviceList(ValueUtils.homeId);
        //产品ID过滤设备
        deviceBeans = ProductUtils.filterDevice(
                new String[]{"maanm7oydkewyydj"}, deviceBeans);
        //按照激活时间排序
        ProductUtils.orderByActiveTime(deviceBeans);
        //设置列表数据
        mDeviceListAdapter.setDataSet(convert(deviceBeans));

        mViewName.setOnClickListener(v -> {
            startRenameTask(false);
        });

        mViewDefName.setOnClickListener(v -> {
            startRenameTask(true);
        });

        mViewUpgrade.setOnClickListener(v -> {
            startOtaTask();
        });

        mViewRemove.setOnClickListener(v -> {
            startRemoveTask();
        });
        // The logging below is diagnostic only and does not affect the list or the tasks.
        printDeviceIds(deviceBeans);
        Log.d("配网设备", "-----------------------------------------------");
        ProductUtils.printPairSuccessDeviceList();
        Log.d("------", "-----------------------------------------------");

        //注册设备监听
        registerDevListeners(deviceBeans);
    }


    /**
     * tuya device注册监听，设备信息更新时刷新列表
     *
     * @param deviceBeans deviceBeans
     */
    private void registerDevListeners(List<DeviceBean> deviceBeans) {
        // Registers one listener per device, passing the device's index so the listener can find
        // its row later.
        int size = deviceBeans.size();
        for (int i = 0; i < size; i++) {
            String devId = deviceBeans.get(i).getDevId();
            // The instance is stored by devId so rename and remove tasks can reuse it and
            // onDestroy can release it; if two beans share a devId, the later one replaces the
            // earlier instance.
            tuyaDeviceMap.put(devId, registerDevListeners(devId, i));
        }
    }


    private ITuyaDevice registerDevListeners(
            final String devId,
            final int position
    ) {
        // Creates a new SDK device handle; only onDevInfoUpdate acts on events, and the other
        // callbacks are left empty.
        ITuyaDevice tuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        tuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean online) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                //更新设备信息
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
                // position is fixed when the listener is registered. The fresh bean replaces the
                // row's bean, so the getters in DeviceInfo fall back to its new name and version
                // wherever a task has not set its own value.
                mDeviceListAdapter.getDataSet().get(position).deviceBean = deviceBean;
                mDeviceListAdapter.notifyItemChanged(position);
            }
        });
        return tuyaDevice;
    }

    /**
     * Writes all device ids, each followed by a comma, in chunks of 100 per log line. For 250
     * devices: at index 0 the builder is empty and nothing prints; at 100 and 200 a full chunk
     * prints and is cleared; after the loop the last 50 ids print.
     */
    private void printDeviceIds(List<DeviceBean> deviceBeans) {
        Log.d("全部设备", "-----------------------------------------------");
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        for (DeviceBean deviceBean : deviceBeans) {
            if (index % 100 == 0) {
                printDevices(stringBuilder);
                if (stringBuilder.length() > 0) {
                    stringBuilder.delete(0, stringBuilder.length());
                }
            }
            stringBuilder.append(deviceBean.getDevId()).append(",");
            index++;
        }
        printDevices(stringBuilder);
        Log.d("=====", "=================================================");
    }

    /**
     * Skips empty chunks, so the check at index 0 and the check for an empty list print nothing.
     */
    private void printDevices(StringBuilder stringBuilder) {
        if (stringBuilder.length() == 0) {
            return;
        }
        Log.d("------", "\r\n\r\n");
        Log.d("----->", stringBuilder.toString());
    }

    @Override
    protected void onDestroy() {
        // Stops the OTA, removal and rename runs and releases OTA and device instances, so no
        // callback touches this activity's views after destroy.
        super.onDestroy();
        if (otaTaskExecutor != null) {
            otaTaskExecutor.stop();
        }
        if (removeTaskExecutor != null) {
            removeTaskExecutor.stop();
        }
        // renameTaskExecutor is created whenever the field is set and is final, so no null check
        // is needed here.
        renameTaskExecutor.stop();
        for (ITuyaDevice tuyaDevice : tuyaDeviceMap.values()) {
            tuyaDevice.unRegisterDevListener();
            tuyaDevice.onDestroy();
        }
        tuyaDeviceMap.clear();
        otaDestroy();
        otaMap.clear();
    }

    /**
     * Wraps each bean in a DeviceInfo whose override fields are unset, so the row first shows the
     * bean's own name and version.
     */
    private List<DeviceInfo> convert(List<DeviceBean> deviceBeans) {
        List<DeviceInfo> dataSet = new ArrayList<>();
        for (DeviceBean deviceBean : deviceBeans) {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.deviceBean = deviceBean;
            dataSet.add(deviceInfo);
        }
        return dataSet;
    }

    /**
     * Rebuilds the removal queue from the current rows in order. Each task gets the shared device
     * handle and its row index.
     */
    private void startRemoveTask() {
        removeTaskExecutor.stop();
        int index = 0;
        for (DeviceInfo data : mDeviceListAdapter.getDataSet()) {
            RemoveDeviceTask deviceTask =
                    new RemoveDeviceTask(data, tuyaDeviceMap.get(data.getDevId()), index);
            removeTaskExecutor.addTask(deviceTask);
            index++;
        }
        removeTaskExecutor.start();
    }

    /**
     * One listener-bearing device handle per devId, filled in onCreate and released in onDestroy.
     */
    private final Map<String, ITuyaDevice> tuyaDeviceMap = new HashMap<>();

    private void startOtaTask() {
        // The previous run's OTA instances are destroyed before new ones are made, so otaMap holds
        // only the instances of the current run.
        otaTaskExecutor.stop();
        otaDestroy();
        int index = 0;
        for (DeviceInfo data : mDeviceListAdapter.getDataSet()) {
            // Creates a fresh OTA handle for each device on every run; it is not shared with
            // tuyaDeviceMap.
            ITuyaOta tuyaOta = TuyaHomeSdk.newOTAInstance(data.getDevId());
            OTATask upgradeTask = new OTATask(data, tuyaOta, index);
            otaMap.put(data.getDevId(), tuyaOta);
            otaTaskExecutor.addTask(upgradeTask);
            index++;
        }
        otaTaskExecutor.start();
    }

    private void otaDestroy() {
        // requireNonNull throws on a null value; the catch then moves on, so one bad entry does
        // not stop the others from being destroyed.
        Set<String> ids = otaMap.keySet();
        for (String s : ids) {
            try {
                Objects.requireNonNull(otaMap.get(s)).onDestroy();
            } catch (Exception e) {
            }
        }
        otaMap.clear();
    }

    /**
     * Separate executors let rename, removal and OTA runs be stopped and restarted on their own.
     */
    private final TaskExecutor removeTaskExecutor = TaskExecutor.newTaskExecutor();
    private final TaskExecutor otaTaskExecutor = TaskExecutor.newTaskExecutor();
    private final Map<String, ITuyaOta> otaMap = new HashMap<>();

    private void startRenameTask(boolean systemDefault) {
        renameTaskExecutor.stop();
        List<DeviceInfo> dataSet = mDeviceListAdapter.getDataSet();
        int index = 0;
        // One prefix is shared by all rows in a run and is new on each click: a random UUID with
        // its dashes removed, cut to its first 9 characters. Row 3 is then named prefix + "-3".
        String preName = UUID.randomUUID().toString().replace("-", "");
        preName = preName.substring(0, 9);
        for (DeviceInfo data : dataSet) {
            RenameTask renameTask =
                    new RenameTask(data,
                            tuyaDeviceMap.get(data.getDevId()),
                            index, systemDefault, preName);
            renameTaskExecutor.addTask(renameTask);
            index++;
        }
        renameTaskExecutor.start();
    }

    private final TaskExecutor renameTaskExecutor = TaskExecutor.newTaskExecutor();

    /**
     * Renames one device and, on success, shows the new name in its row.
     */
    private class RenameTask extends Task<DeviceInfo> {

        public int position;
        public boolean isDefaultName;
        public ITuyaDevice tuyaDevice;
        public String prefix;

        public RenameTask(DeviceInfo deviceInfo, ITuyaDevice tuyaDevice, int position, boolean isDefaultName, String prefix) {
            super(deviceInfo);
            this.position = position;
            this.tuyaDevice = tuyaDevice;
            this.isDefaultName = isDefaultName;
            this.prefix = prefix;
        }

        @Override
        public void exec() {
            // In default mode the name comes from ProductUtils by product ID, so all rows of the
            // same product get the same name. Otherwise the name is the run prefix plus the row
            // index.
            String name = isDefaultName ? ProductUtils.getProductName(data.getProductId()) : prefix + "-" + position;
            tuyaDevice.renameDevice(name, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    // state is written only inside runOnUiThread, matching every other task in
                    // this screen.
                    runOnUiThread(() -> {
                        state = EXEC_ERROR;
                    });
                }

                @Override
                public void onSuccess() {
                    runOnUiThread(() -> {
                        // Setting data.name makes getName return it ahead of the bean's name, so
                        // the row updates without waiting for onDevInfoUpdate.
                        data.name = name;
                        mDeviceListAdapter.notifyItemChanged(position);
                        state = EXEC_COMPLETE;
                    });
                }
            });
        }

        @Override
        public void recycle() {
            // tuyaDevice is the shared instance from tuyaDeviceMap, the same one whose listener
            // refreshes this row, so its listener stays registered here.
            tuyaDevice = null;
        }
    }


    /**
     * Removes one device and writes the outcome into the row's result column.
     */
    private class RemoveDeviceTask extends Task<DeviceInfo> {

        public int position;
        public ITuyaDevice tuyaDevice;

        public RemoveDeviceTask(DeviceInfo deviceInfo, ITuyaDevice tuyaDevice, int position) {
            super(deviceInfo);
            this.position = position;
            this.tuyaDevice = tuyaDevice;
        }

        @Override
        public void exec() {
            tuyaDevice.removeDevice(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    runOnUiThread(() -> {
                        // Both outcomes set EXEC_COMPLETE. Only the result column tells them
                        // apart: it shows the SDK error code or "rm".
                        data.otaResult = code;
                        mDeviceListAdapter.notifyItemChanged(position);
                        state = EXEC_COMPLETE;
                    });
                }

                @Override
                public void onSuccess() {
                    runOnUiThread(() -> {
                        data.otaResult = "rm";
                        mDeviceListAdapter.notifyItemChanged(position);
                        state = EXEC_COMPLETE;
                    });
                }
            });
        }

        @Override
        public void recycle() {
            // Same shared instance as in RenameTask; its row listener is removed here.
            tuyaDevice.unRegisterDevListener();
            tuyaDevice = null;
        }
    }

    /**
     * Reads a device's upgrade info and, when the device qualifies, starts its firmware upgrade
     * and tracks progress in its row.
     */
    private class OTATask extends Task<DeviceInfo> {
        public ITuyaOta tuyaOta;
        public int position;

        public OTATask(DeviceInfo deviceInfo, ITuyaOta tuyaOta, int position) {
            super(deviceInfo);
            this.tuyaOta = tuyaOta;
            this.position = position;
        }

        @Override
        public void exec() {
            // Uses the instance passed to the constructor, the same one held in otaMap since
            // startOtaTask, so otaDestroy releases it.
            ITuyaOta tuyaOta = this.tuyaOta;
            // This places the same instance under the same key that startOtaTask already used.
            otaMap.put(data.getDevId(), tuyaOta);
            tuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
                @Override
                public void onSuccess(List<UpgradeInfoBean> list) {
                    runOnUiThread(() -> {
                        String wifiCurrentVersion = "";
                        String wifiVersion = null;
                        String mcuCurrentVersion = "";
                        String mcuVersion = null;
                        int wifiStatus = 0;
                        int mcuStatus = 0;
                        // If the list has several entries of one type, the last one wins. With no
                        // entries, both statuses stay 0 and the task ends as complete.
                        for (int index = 0, size = list.size(); index < size; index++) {
                            UpgradeInfoBean upgradeInfoBean = list.get(index);
                            int type = upgradeInfoBean.getType();
                            int upgradeStatus = upgradeInfoBean.getUpgradeStatus();
                            if (type == 0) {
                                //wifi
                                wifiCurrentVersion = upgradeInfoBean.getCurrentVersion();
                                wifiVersion = upgradeInfoBean.getVersion();
                                wifiStatus = upgradeStatus;
                            } else if (type == 9) {
                                //mcu
                                mcuCurrentVersion = upgradeInfoBean.getCurrentVersion();
                                mcuVersion = upgradeInfoBean.getVersion();
                                mcuStatus = upgradeStatus;
                            }
                        }

                        // The new-version column takes the type 0 target version, falling back to
                        // its current version. The version column takes the type 9 target, falling
                        // back likewise. With no type 9 entry, currentVersion is "" and
                        // getCurrentVersion falls back to the bean's getVerSw().
                        data.upgradeVersion = !TextUtils.isEmpty(wifiVersion) ? wifiVersion : wifiCurrentVersion;
                        data.currentVersion = !TextUtils.isEmpty(mcuVersion) ? mcuVersion : mcuCurrentVersion;
                        data.wifiStatus = wifiStatus;
                        data.mcuStatus = mcuStatus;
                        mDeviceListAdapter.notifyItemChanged(position);


                        // Status 2 on either module ends the task with no upgrade. It is checked
                        // before status 1, so a device reporting 1 and 2 is not upgraded.
                        if (wifiStatus == 2 || mcuStatus == 2) {
                            state = EXEC_COMPLETE;
                            return;
                        }

                        // An upgrade starts only if either module reports status 1 and the cached
                        // bean says the device is locally online and not shared. Otherwise the
                        // task completes without upgrading.
                        if (wifiStatus == 1 || mcuStatus == 1) {
                            if (data.deviceBean.getIsLocalOnline() && !data.deviceBean.getIsShare()) {
                                //开始升级
                                startOta(tuyaOta, data, position);
                                return;
                            }
                        }

                        state = EXEC_COMPLETE;
                    });
                }

                @Override
                public void onFailure(String code, String error) {
                    runOnUiThread(() -> {
                        state = EXEC_ERROR;
                    });
                }
            });
        }

        @Override
        public void recycle() {
            tuyaOta = null;
        }

        /**
         * The listener is set before startOta so that events caused by the start call reach it.
         * The row is then marked in progress at 0 percent, which turns it green in
         * onBindViewHolder.
         */
        private void startOta(ITuyaOta tuyaOta, DeviceInfo data, int position) {
            tuyaOta.setOtaListener(new IOtaListener() {
                @Override
                public void onSuccess(int type) {
                    runOnUiThread(() -> {
                        data.otaResult = "成功";
                        data.otaProgress = 100;
                        mDeviceListAdapter.notifyItemChanged(position);
                        state = EXEC_COMPLETE;
                    });
                }

                @Override
                public void onFailure(int type, String code, String error) {
                    runOnUiThread(() -> {
                        data.otaResult = "失败";
                        mDeviceListAdapter.notifyItemChanged(position);
                        state = EXEC_ERROR;
                    });
                }

                @Override
                public void onFailureWithText(int type, String code, OTAErrorMessageBean otaErrorMessageBean) {
                    runOnUiThread(() -> {
                        data.otaResult = "失败";
                        mDeviceListAdapter.notifyItemChanged(position);
                        state = EXEC_ERROR;
                    });
                }

                @Override
                public void onProgress(int type, int progress) {
                    runOnUiThread(() -> {
                        // Progress and status events only refresh the row. Only success, failure
                        // and timeout set the task state.
                        data.otaProgress = progress;
                        mDeviceListAdapter.notifyItemChanged(position);
                    });
                }

                @Override
                public void onTimeout(int type) {
                    runOnUiThread(() -> {
                        data.otaResult = "超时";
                        mDeviceListAdapter.notifyItemChanged(position);
                        state = EXEC_ERROR;
                    });
                }

                @Override
                public void onStatusChanged(int type, int status) {
                    runOnUiThread(() -> {
                        // The raw status number is shown as text in the status column without
                        // interpretation.
                        data.otaStatus = String.valueOf(status);
                        mDeviceListAdapter.notifyItemChanged(position);
                    });
                }
            });
            data.otaResult = "进行中";
            data.otaProgress = 0;
            mDeviceListAdapter.notifyItemChanged(position, null);
            tuyaOta.startOta();
        }
    }

    /**
     * Binds DeviceInfo rows and opens per-device screens on tap and long press.
     */
    private class DeviceListAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

        private final List<DeviceInfo> dataSet;

        public List<DeviceInfo> getDataSet() {
            return dataSet;
        }

        public DeviceListAdapter() {
            dataSet = new ArrayList<>();
        }


        /**
         * Replaces the contents with a copy of the given entries; null or empty input leaves the
         * list empty.
         */
        public void setDataSet(List<DeviceInfo> dataSet) {
            this.dataSet.clear();
            if (dataSet == null || dataSet.isEmpty()) {
                return;
            }
            this.dataSet.addAll(dataSet);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = GenericProductionActivity.this.getLayoutInflater()
                    .inflate(R.layout.prodction_activity_item_upgrade1, parent, false);
            return new DeviceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            final DeviceInfo data = getItem(position);
            holder.mViewName.setText(data.getName());
            holder.mViewVersion.setText(data.getCurrentVersion());
            holder.mViewNewVersion.setText(data.getUpgradeVersion());
            holder.mViewOtaStatus.setText(data.otaStatus);
            holder.mViewOtaResult.setText(data.otaResult);
            // otaProgress starts at -1, which gives a transparent row and no percentage. Any value
            // from 0, set once an upgrade starts, gives a green row; for example, 45 shows "45%".
            if (data.otaProgress >= 0) {
                holder.itemView.setBackgroundColor(0xff81c784);
                holder.mViewOtaProgress.setText(MessageFormat.format("{0}%", data.otaProgress));
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                holder.mViewOtaProgress.setText("");
            }
            holder.itemView.setOnClickListener(v -> {
                ClipboardManager cm =
                        (ClipboardManager) GenericProductionActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("", data.getDevId()));
                showToast(data.getName() + " : " + data.getDevId());
            });
            // A tap opens the debug screen and a long press opens the operator screen, each given
            // this row's device id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TemperatureControlSocketDebugActivity.start(v.getContext(), data.getDevId());
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                TemperatureControlSocketOperatorActivity.start(v.getContext(), data.getDevId());
                // Returning true consumes the long press, so no click fires after it.
                return true;
            });
        }


        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public DeviceInfo getItem(int position) {
            return dataSet.get(position);
        }
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Per-row state. Values written by tasks take precedence over the wrapped bean in the getters
     * that check them, and the bean supplies the rest.
     */
    private static class DeviceInfo {
        public DeviceBean deviceBean;
        public String name;
        public String currentVersion;
        public String upgradeVersion;

        /**
         * -1 means no upgrade has started for this row; see onBindViewHolder.
         */
        public int otaProgress = -1;
        public String otaResult = "";
        public String otaStatus = "";

        /**
         * Returns "" when there is no bean, so map lookups and labels never receive null from
         * here.
         */
        public String getDevId() {
            return deviceBean != null ? deviceBean.getDevId() : "";
        }

        public String getName() {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            return deviceBean != null ? deviceBean.getName() : "";
        }

        public String getProductId() {
            return deviceBean != null ? deviceBean.getProductId() : "";
        }

        /**
         * A version read by OTATask takes precedence; otherwise the bean's software version is
         * shown.
         */
        public String getCurrentVersion() {
            if (!TextUtils.isEmpty(currentVersion)) {
                return currentVersion;
            }
            return deviceBean != null ? deviceBean.getVerSw() : "";
        }

        /**
         * There is no fallback, so the new-version column stays empty until an OTA run fills it.
         */
        public String getUpgradeVersion() {
            return upgradeVersion;
        }

        public JSONObject dps;
        /**
         * Written by OTATask from the upgrade info but not shown in the row.
         */
        public int wifiStatus;
        public int mcuStatus;
    }


    /**
     * Caches the six text views of one row so binding does no view lookups.
     */
    private static class DeviceViewHolder extends RecyclerView.ViewHolder {

        public TextView mViewName;
        public TextView mViewVersion;
        public TextView mViewNewVersion;
        public TextView mViewOtaStatus;
        public TextView mViewOtaResult;
        public TextView mViewOtaProgress;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mViewName = itemView.findViewById(R.id.view_name);
            mViewOtaProgress = itemView.findViewById(R.id.view_progress);
            mViewVersion = itemView.findViewById(R.id.view_version);
            mViewNewVersion = itemView.findViewById(R.id.view_new_version);
            mViewOtaResult = itemView.findViewById(R.id.view_result);
            mViewOtaStatus = itemView.findViewById(R.id.view_status);
        }
    }
}
