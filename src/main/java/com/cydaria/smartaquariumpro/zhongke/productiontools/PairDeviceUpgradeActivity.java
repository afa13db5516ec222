/*
 * Lists the paired devices that ProductUtils returns for one fixed product id, and lets an
 * operator run batch jobs over them: firmware OTA, factory reset, and renaming with either a
 * random shared prefix or the product name. Each button stops its own executor, queues one task
 * per adapter row with that row's index, and starts the executor again. Each task reports back on
 * the UI thread: it updates its DeviceInfo row, refreshes that index in the adapter and sets its
 * inherited state. tuyaDeviceMap holds one listened ITuyaDevice per device id, shared by the reset
 * and rename tasks, while otaMap holds the OTA instances of the current run. onDestroy stops the
 * three executors and releases both maps.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.cydaria.smartaquariumpro.zhongke.productiontools.task.Task;
import com.cydaria.smartaquariumpro.zhongke.productiontools.task.TaskExecutor;
import com.cydaria.smartaquariumpro.zhongke.productiontools.util.ProductUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class PairDeviceUpgradeActivity extends AppCompatActivity {

    private RecyclerView mViewDeviceList;
    private DeviceListAdapter mDeviceListAdapter;
    private TextView mViewUpgrade;
    private TextView mViewName;
    private TextView mViewReset;
    private TextView mViewDefName;

    /**
     * OTA instances of the current OTA run, keyed by device id; startOtaTask fills it, and
     * otaDestroy, called at the start of each new run and in onDestroy, destroys and empties it.
     */
    private final Map<String, ITuyaOta> otaMap = new HashMap<>();

    /**
     * Device handles keyed by device id, each with a listener registered in onCreate; reset and
     * rename tasks look their handle up here, so a device removed through onRemoved gets a null
     * handle in tasks built afterwards.
     */
    private final Map<String, ITuyaDevice> tuyaDeviceMap = new HashMap<>();

    /**
     * Each batch job has its own executor, so starting one job stops only an earlier run of that
     * same job and leaves the other jobs running.
     */
    private final TaskExecutor resetFactoryTaskTaskExecutor = TaskExecutor.newTaskExecutor();

    private final TaskExecutor otaTaskExecutor = TaskExecutor.newTaskExecutor();

    private final TaskExecutor renameTaskExecutor = TaskExecutor.newTaskExecutor();

    public static void start(Context context) {
        Intent intent = new Intent(context, PairDeviceUpgradeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prodction_activity_pair_device_ugrade);

        mViewDeviceList = findViewById(R.id.view_device_list);
        mViewUpgrade = findViewById(R.id.view_upgrade);
        mViewName = findViewById(R.id.view_rename);
        mViewReset = findViewById(R.id.view_reset);
        mViewDefName = findViewById(R.id.view_def_name);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mViewDeviceList.setLayoutManager(linearLayoutManager);
        mViewDeviceList.setItemAnimator(null);
        mDeviceListAdapter = new DeviceListAdapter();
        mViewDeviceList.setAdapter(mDeviceListAdapter);

        // The sort fixes each device's list index, which the listeners and tasks below capture as
        // their adapter position.
        List<DeviceBean> deviceBeanList = ProductUtils.queryDeviceFromPairSuccessList("maanm7oydkewyydj");
        ProductUtils.orderByActiveTime(deviceBeanList);
        // The adapter keeps its own copy of the converted rows, and every later refresh goes
        // through that copy by index.
        mDeviceListAdapter.setDataSet(convert(deviceBeanList));

        mViewUpgrade.setOnClickListener(v -> {
            startOtaTask();
        });

        mViewReset.setOnClickListener(v -> {
            startResetFactoryTask();
        });

        mViewName.setOnClickListener(v -> {
            startRenameTask(false);
        });

        mViewDefName.setOnClickListener(v -> {
            startRenameTask(true);
        });

        // Listeners are registered after setDataSet, so the index each listener captures already
        // refers to an existing adapter row.
        registerDevListeners(deviceBeanList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Executors are stopped before the handles are released; each handle is unregistered and
        // destroyed inside its own try, so an exception on one device does not skip the rest.
        if (otaTaskExecutor != null) {
            otaTaskExecutor.stop();
        }
        if (resetFactoryTaskTaskExecutor != null) {
            resetFactoryTaskTaskExecutor.stop();
        }
        renameTaskExecutor.stop();
        for (ITuyaDevice tuyaDevice : tuyaDeviceMap.values()) {
            try {
                tuyaDevice.unRegisterDevListener();
                tuyaDevice.onDestroy();
            } catch (Exception ignored) {
            }
        }
        tuyaDeviceMap.clear();
        otaDestroy();
    }

    /**
     * Wraps each DeviceBean in a fresh DeviceInfo, keeping list order, with otaProgress -1 and
     * empty result and status, so every row starts unhighlighted.
     */
    private List<DeviceInfo> convert(List<DeviceBean> deviceBeans) {
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        for (DeviceBean deviceBean : deviceBeans) {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.deviceBean = deviceBean;
            deviceInfos.add(deviceInfo);
        }
        return deviceInfos;
    }

    /**
     * Creates one listened handle per device, passing its list index so updates refresh the
     * matching row; if a device id appears twice, the map keeps only the later handle.
     */
    private void registerDevListeners(List<DeviceBean> deviceBeans) {
        final int count = deviceBeans.size();
        for (int i = 0; i < count; i++) {
            final int position = i;
            String devId = deviceBeans.get(position).getDevId();
            ITuyaDevice tuyaDevice = registerDevListeners(devId, position);
            tuyaDeviceMap.put(devId, tuyaDevice);
        }
    }

    /**
     * Only info updates and removal are handled by this listener; the dp, status and network
     * callbacks do nothing.
     */
    private ITuyaDevice registerDevListeners(String devId, int position) {
        ITuyaDevice tuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        tuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDevInfoUpdate(String devId) {
                // The row takes the SDK's cached bean, so its name and version columns show the
                // new values unless the row already holds its own renamed name or queried version.
                DeviceBean devBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
                mDeviceListAdapter.getDataSet().get(position).deviceBean = devBean;
                mDeviceListAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDpUpdate(String devId, String dpStr) {

            }

            @Override
            public void onRemoved(String devId) {
                try {
                    // After removal the handle is gone from the map, so tasks built later receive
                    // null for this device and end without contacting it.
                    tuyaDeviceMap.remove(devId);
                    tuyaDevice.unRegisterDevListener();
                    tuyaDevice.onDestroy();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {

            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {

            }
        });
        return tuyaDevice;
    }

    /**
     * Every task in one run shares a 9-character prefix taken from a random UUID with its dashes
     * removed. For example, a UUID beginning 123e4567-e89b gives 123e4567e, and the rows are then
     * named 123e4567e-0, 123e4567e-1 and so on.
     */
    private void startRenameTask(boolean defName) {
        renameTaskExecutor.stop();
        List<DeviceInfo> deviceInfos = mDeviceListAdapter.getDataSet();
        int position = 0;
        String randomPrefix = UUID.randomUUID().toString().replace("-", "").substring(0, 9);
        for (DeviceInfo deviceInfo : deviceInfos) {
            RenameTask renameTask = new RenameTask(deviceInfo, tuyaDeviceMap.get(deviceInfo.getDevId()), position, defName, randomPrefix);
            renameTaskExecutor.addTask(renameTask);
            position++;
        }
        renameTaskExecutor.start();
    }

    /**
     * A new run stops the previous one and destroys its OTA instances first, then creates a fresh
     * ITuyaOta per row and records it in otaMap, so the next otaDestroy can release it.
     */
    private void startOtaTask() {
        otaTaskExecutor.stop();
        otaDestroy();
        List<DeviceInfo> deviceInfos = mDeviceListAdapter.getDataSet();
        int position = 0;
        for (DeviceInfo deviceInfo : deviceInfos) {
            ITuyaOta tuyaOta = TuyaHomeSdk.newOTAInstance(deviceInfo.getDevId());
            OTATask otaTask = new OTATask(deviceInfo, tuyaOta, position);
            otaMap.put(deviceInfo.getDevId(), tuyaOta);
            otaTaskExecutor.addTask(otaTask);
            position++;
        }
        otaTaskExecutor.start();
    }

    /**
     * Destroys each stored instance, swallowing exceptions so that one failing instance does not
     * skip the others, then empties the map.
     */
    private void otaDestroy() {
        for (String key : otaMap.keySet()) {
            try {
                Objects.requireNonNull(otaMap.get(key)).onDestroy();
            } catch (Exception ignored) {

            }
        }
        otaMap.clear();
    }

    /**
     * The handle comes from tuyaDeviceMap and is null for a device that has been removed; the task
     * checks for this itself.
     */
    private void startResetFactoryTask() {
        resetFactoryTaskTaskExecutor.stop();
        List<DeviceInfo> deviceInfos = mDeviceListAdapter.getDataSet();
        int position = 0;
        for (DeviceInfo deviceInfo : deviceInfos) {
            RestFactoryTask restFactoryTask = new RestFactoryTask(deviceInfo, tuyaDeviceMap.get(deviceInfo.getDevId()), position);
            resetFactoryTaskTaskExecutor.addTask(restFactoryTask);
            position++;
        }
        resetFactoryTaskTaskExecutor.start();
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * OTA任务
     */
    private class OTATask extends Task<DeviceInfo> {

        /**
         * Adapter row that this task's callbacks refresh.
         */
        public int position;

        /**
         * Instance that startOtaTask created for this run; recycle clears this reference.
         */
        public ITuyaOta tuyaOta;

        public OTATask(DeviceInfo data, ITuyaOta tuyaOta, int position) {
            super(data);
            this.tuyaOta = tuyaOta;
            this.position = position;
        }

        @Override
        public void exec() {
            // Each run uses the instance stored in otaMap by startOtaTask, so otaDestroy
            // releases the instance this task is using.
            final ITuyaOta tuyaOta = this.tuyaOta;
            otaMap.put(data.getDevId(), tuyaOta);
            // The upgrade info query decides whether this device gets upgraded or whether the task
            // ends at once.
            tuyaOta.getOtaInfo(new IGetOtaInfoCallback() {

                @Override
                public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                    // The list is scanned for entries of type 0 and type 9. For each type the last
                    // matching entry wins; a missing type leaves its status at 0 and its version
                    // empty.
                    runOnUiThread(() -> {
                        int size = upgradeInfoBeans.size();
                        int status = 0;
                        int mcuStatus = 0;
                        String currentVersion = "";
                        String currentVersionMcu = "";
                        String version = null;
                        String versionMcu = null;
                        for (int i = 0; i < size; i++) {
                            UpgradeInfoBean upgradeInfo = upgradeInfoBeans.get(i);
                            int type = upgradeInfo.getType();
                            int upgradeStatus = upgradeInfo.getUpgradeStatus();
                            if (type == 0) {
                                currentVersion = upgradeInfo.getCurrentVersion();
                                version = upgradeInfo.getVersion();
                                status = upgradeStatus;
                            } else if (type == 9) {
                                currentVersionMcu = upgradeInfo.getCurrentVersion();
                                versionMcu = upgradeInfo.getVersion();
                                mcuStatus = upgradeStatus;
                            }
                        }
                        // Uses getVersion when it is non-empty, otherwise getCurrentVersion; for
                        // example an empty version and a current version of 1.0.0 gives 1.0.0.
                        data.upgradeVersion = !TextUtils.isEmpty(version) ? version : currentVersion;
                        // The type 9 entry's value goes into currentVersion, which
                        // getCurrentVersion then prefers over the bean's getVerSw in the version
                        // column.
                        data.currentVersion = !TextUtils.isEmpty(versionMcu) ? versionMcu : currentVersionMcu;
                        data.wifiStatus = status;
                        data.mcuStatus = mcuStatus;
                        mDeviceListAdapter.notifyItemChanged(position);
                        // Status 2 on either entry ends the task; otherwise status 1 on either
                        // entry starts an upgrade, and every other combination ends the task. For
                        // example, type 0 status 1 with type 9 status 2 ends the task, because the
                        // check for 2 comes first.
                        if (status == 2 || mcuStatus == 2) {
                            state = EXEC_COMPLETE;
                        } else if (status == 1 || mcuStatus == 1) {
                            // only upgrade devices reachable on the local network that are not shared
                            if (data.deviceBean.getIsLocalOnline() && !data.deviceBean.getIsShare()) {
                                startOta(tuyaOta, data, position);
                            } else {
                                state = EXEC_COMPLETE;
                            }
                        } else {
                            state = EXEC_COMPLETE;
                        }
                    });
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    runOnUiThread(() -> {
                        // A failed query marks the task as failed without changing its row.
                        state = EXEC_ERROR;
                    });
                }
            });
        }

        @Override
        public void recycle() {
            // Only the task's own reference is dropped; otaMap still holds the instance until
            // otaDestroy.
            tuyaOta = null;
        }

        /**
         * The listener is set before startOta is called, so no callback is missed. Failure,
         * failure with text and timeout each label the row and fail the task. Success sets
         * progress to 100 and completes the task. Progress and status callbacks only refresh the
         * row and leave the task running.
         */
        private void startOta(ITuyaOta tuyaOta, DeviceInfo deviceInfo, int position) {
            tuyaOta.setOtaListener(new IOtaListener() {
                @Override
                public void onFailure(int type, String code, String error) {
                    runOnUiThread(() -> {
                        deviceInfo.otaResult = "失败";
                        mDeviceListAdapter.notifyItemChanged(position);
                        state = EXEC_ERROR;
                    });
                }

                @Override
                public void onFailureWithText(int type, String code, OTAErrorMessageBean messageBean) {
                    runOnUiThread(() -> {
                        deviceInfo.otaResult = "失败";
                        mDeviceListAdapter.notifyItemChanged(position);
                        state = EXEC_ERROR;
                    });
                }

                @Override
                public void onSuccess(int type) {
                    runOnUiThread(() -> {
                        deviceInfo.otaResult = "成功";
                        deviceInfo.otaProgress = 100;
                        mDeviceListAdapter.notifyItemChanged(position);
                        state = EXEC_COMPLETE;
                    });
                }

                @Override
                public void onProgress(int type, int progress) {
                    runOnUiThread(() -> {
                        deviceInfo.otaProgress = progress;
                        mDeviceListAdapter.notifyItemChanged(position);
                    });
                }

                @Override
                public void onTimeout(int type) {
                    runOnUiThread(() -> {
                        deviceInfo.otaResult = "超时";
                        mDeviceListAdapter.notifyItemChanged(position);
                        state = EXEC_ERROR;
                    });
                }

                @Override
                public void onStatusChanged(int type, int code) {
                    runOnUiThread(() -> {
                        deviceInfo.otaStatus = String.valueOf(code);
                        mDeviceListAdapter.notifyItemChanged(position);
                    });
                }
            });
            // Setting progress to 0 turns on the row highlight in onBindViewHolder, which checks
            // for otaProgress of 0 or more.
            deviceInfo.otaResult = "进行中";
            deviceInfo.otaProgress = 0;
            // A null payload makes this a full rebind of the row, like the other notifyItemChanged
            // calls.
            mDeviceListAdapter.notifyItemChanged(position, null);
            tuyaOta.startOta();
        }
    }

    /**
     * RestFactoryTask
     */
    private class RestFactoryTask extends Task<DeviceInfo> {

        public ITuyaDevice tuyaDevice;

        public int position;

        public RestFactoryTask(DeviceInfo data, ITuyaDevice tuyaDevice, int position) {
            super(data);
            this.position = position;
            this.tuyaDevice = tuyaDevice;
        }

        @Override
        public void exec() {
            // A missing handle ends the task at once and leaves the row unchanged.
            if (tuyaDevice == null) {
                runOnUiThread(() -> state = 2);
                return;
            }
            // Only locally online devices are reset; offline rows are labelled and completed. A
            // reset error also completes the task rather than failing it, and shows the error code
            // in the result column.
            if (data.deviceBean.getIsLocalOnline()) {
                tuyaDevice.resetFactory(new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        runOnUiThread(() -> {
                            data.otaResult = code;
                            mDeviceListAdapter.notifyItemChanged(position);
                            state = EXEC_COMPLETE;
                        });
                    }

                    @Override
                    public void onSuccess() {
                        runOnUiThread(() -> {
                            data.otaResult = "suc";
                            mDeviceListAdapter.notifyItemChanged(position);
                            state = EXEC_COMPLETE;
                        });
                    }
                });
            } else {
                runOnUiThread(() -> {
                    data.otaResult = "离线";
                    mDeviceListAdapter.notifyItemChanged(position);
                    state = EXEC_COMPLETE;
                });
            }
        }

        @Override
        public void recycle() {
            // The shared instance from tuyaDeviceMap keeps its listener; only this reference is
            // dropped.
            tuyaDevice = null;
        }
    }


    /**
     * DeviceInfo
     */
    private static class DeviceInfo {

        public DeviceBean deviceBean;

        /**
         * -1 means no OTA has started for this row; onBindViewHolder highlights the row and shows
         * a percentage only for values of 0 or more.
         */
        public int otaProgress = -1;

        public String otaResult = "";

        public String otaStatus = "";

        /**
         * Filled from the type 9 entry of the last OTA query.
         */
        public String currentVersion;

        public String upgradeVersion;

        /**
         * Set only after a successful rename, and preferred over the bean's name.
         */
        public String name;

        /**
         * Statuses of the type 0 and type 9 entries from the last OTA query.
         */
        public int wifiStatus;

        public int mcuStatus;

        public String getDevId() {
            // Returns an empty string when there is no bean, so map lookups and the clipboard
            // always get a non-null id.
            return deviceBean != null ? deviceBean.getDevId() : "";
        }

        /**
         * Name precedence is the renamed name, then the bean's name, then an empty string.
         */
        public String getName() {
            if (!TextUtils.isEmpty(name)) {
                return name;
            } else if (deviceBean != null) {
                return deviceBean.getName();
            } else {
                return "";
            }
        }

        public String getProductId() {
            return deviceBean != null ? deviceBean.getProductId() : "";
        }

        /**
         * Version precedence is the value from the OTA query, then the bean's getVerSw, then an
         * empty string.
         */
        public String getCurrentVersion() {
            if (!TextUtils.isEmpty(currentVersion)) {
                return currentVersion;
            } else if (deviceBean != null) {
                return deviceBean.getVerSw();
            } else {
                return "";
            }
        }

        public String getUpgradeVersion() {
            return upgradeVersion;
        }
    }

    /**
     * DeviceViewHolder
     */
    private static class DeviceViewHolder extends RecyclerView.ViewHolder {

        public TextView mViewName;

        public TextView mViewOtaProgress;

        public TextView mViewVersion;

        public TextView mViewNewVersion;

        public TextView mViewOtaResult;

        public TextView mViewOtaStatus;

        /**
         * Looks up the six column views of the item layout once, when the holder is created.
         */
        public DeviceViewHolder(View itemView) {
            super(itemView);
            this.mViewName = itemView.findViewById(R.id.view_name);
            this.mViewOtaProgress = itemView.findViewById(R.id.view_progress);
            this.mViewVersion = itemView.findViewById(R.id.view_version);
            this.mViewNewVersion = itemView.findViewById(R.id.view_new_version);
            this.mViewOtaResult = itemView.findViewById(R.id.view_result);
            this.mViewOtaStatus = itemView.findViewById(R.id.view_status);
        }
    }

    /**
     * DeviceListAdapter
     */
    private class DeviceListAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

        private final List<DeviceInfo> dataSet = new ArrayList<>();

        /**
         * Returns the adapter's live list, not a copy; tasks and listeners change its rows in
         * place and then refresh them by index.
         */
        public List<DeviceInfo> getDataSet() {
            return dataSet;
        }

        /**
         * Copies the given rows into the adapter's own list. A null or empty list clears the rows
         * without calling notifyDataSetChanged.
         */
        public void setDataSet(List<DeviceInfo> dataSet) {
            this.dataSet.clear();
            if (dataSet != null && !dataSet.isEmpty()) {
                this.dataSet.addAll(dataSet);
                notifyDataSetChanged();
            }
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View viewHolder = getLayoutInflater().inflate(R.layout.prodction_activity_item_upgrade1, parent, false);
            return new DeviceViewHolder(viewHolder);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            DeviceInfo deviceInfo = getItem(position);
            holder.mViewName.setText(deviceInfo.getName());
            holder.mViewVersion.setText(deviceInfo.getCurrentVersion());
            holder.mViewNewVersion.setText(deviceInfo.getUpgradeVersion());
            holder.mViewOtaStatus.setText(deviceInfo.otaStatus);
            holder.mViewOtaResult.setText(deviceInfo.otaResult);
            // A row with progress 45 gets the solid background and the label 45%; a row at -1 gets
            // a transparent background and an empty label.
            if (deviceInfo.otaProgress >= 0) {
                holder.itemView.setBackgroundColor(0xFF81C784);
                holder.mViewOtaProgress.setText(MessageFormat.format("{0}%", deviceInfo.otaProgress));
            } else {
                holder.itemView.setBackgroundColor(0x00000000);
                holder.mViewOtaProgress.setText("");
            }
            // Tapping a row copies its device id to the clipboard and shows the name and id in a
            // toast.
            holder.itemView.setOnClickListener(v -> {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("", deviceInfo.getDevId());
                clipboardManager.setPrimaryClip(clipData);
                showToast(deviceInfo.getName() + " : " + deviceInfo.getDevId());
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


    /**
     * RenameTask
     */
    private class RenameTask extends Task<DeviceInfo> {

        public int position;
        public ITuyaDevice tuyaDevice;
        public boolean defName;
        public String prefix;

        public RenameTask(DeviceInfo data, ITuyaDevice tuyaDevice, int position, boolean defName, String prefix) {
            super(data);
            this.position = position;
            this.tuyaDevice = tuyaDevice;
            this.defName = defName;
            this.prefix = prefix;
        }

        @Override
        public void exec() {
            // The name is built before the null check: defName uses ProductUtils' product name for
            // the row's product id; otherwise it is the shared prefix plus the row index, such as
            // 123e4567e-2 for row 2.
            final String name = defName ? ProductUtils.getProductName(data.getProductId()) : prefix + "-" + position;
            // A missing handle ends the task at once and leaves the row unchanged.
            if (tuyaDevice == null) {
                runOnUiThread(() -> state = 3);
                return;
            }
            tuyaDevice.renameDevice(name, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    runOnUiThread(() -> {
                        state = EXEC_ERROR;
                    });
                }

                @Override
                public void onSuccess() {
                    runOnUiThread(() -> {
                        // The row's name is set only after the SDK reports success, so the list
                        // shows the new name without waiting for a device info update.
                        data.name = name;
                        mDeviceListAdapter.notifyItemChanged(position);
                        state = EXEC_COMPLETE;
                    });
                }
            });
        }

        @Override
        public void recycle() {
            // Drops only this task's reference; the shared handle stays in tuyaDeviceMap with its
            // listener.
            tuyaDevice = null;
        }
    }
}
