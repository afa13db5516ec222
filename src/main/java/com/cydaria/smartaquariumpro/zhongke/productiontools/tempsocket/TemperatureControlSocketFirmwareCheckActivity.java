/*
 * Production check that each listed device runs the latest firmware. onCreate builds the list from
 * the base class data set and registers device listeners. The start view triggers
 * startFirmwareVersionCheckTask: it stops any running tasks, resets every item, queues one
 * FirmwareVersionCheckTask per device with its list position, refreshes the list and starts the
 * executor. Each task requests OTA info and stores the reported latest version. DeviceInfo.test
 * then compares it with the device version to set PASS or NG. taskIsComplete refreshes the row and
 * reports the result once the status is final.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.zhongke.productiontools.task.TaskExecutor;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemInfo;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemListAdapter;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemViewHolder;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.testcase.BingoTask;

import java.util.List;
import java.util.Objects;

public class TemperatureControlSocketFirmwareCheckActivity extends DeviceListBaseActivity<TemperatureControlSocketFirmwareCheckActivity.DeviceViewHolder, TemperatureControlSocketFirmwareCheckActivity.DeviceInfo> {
    private RecyclerView mViewDeviceList;
    private TextView mViewStart;

    /**
     * One executor serves every run. It is stopped before a new run is queued and again in
     * onDestroy, so tasks from an earlier run do not keep updating rows.
     */
    private final TaskExecutor taskExecutor = TaskExecutor.newTaskExecutor();

    public static void start(Context context) {
        context.startActivity(new Intent(context, TemperatureControlSocketFirmwareCheckActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_temperature_control_socket_firmware_check);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mViewDeviceList = ((RecyclerView) findViewById(R.id.view_device_list));
        mViewDeviceList.setLayoutManager(layoutManager);
        mViewDeviceList.setItemAnimator(null);
        mDeviceListAdapter = new DeviceListAdapter();
        mViewDeviceList.setAdapter(mDeviceListAdapter);

        final List<? extends DeviceItemInfo> dataSet = getDataSet();
        mDeviceListAdapter.setDataSet(mDataSet);
        registerDevListeners((List) dataSet);

        mViewStart = ((TextView) findViewById(R.id.view_start));
        mViewStart.setOnClickListener((v) -> startFirmwareVersionCheckTask());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskExecutor.stop();
        mViewDeviceList = null;
        mViewStart = null;
    }


    private class DeviceListAdapter extends DeviceItemListAdapter<DeviceViewHolder, DeviceInfo> {
        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View view = getLayoutInflater().inflate(R.layout.production_activity_temperature_control_socket_firmware_check_item, viewGroup, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            // Binding reads straight from the DeviceInfo item, so a status or version change
            // appears only after notifyItemChanged for that row.
            final DeviceInfo deviceInfo = (DeviceInfo) getItem(position);

            holder.mViewName.setText(deviceInfo.getDevName());
            holder.mViewName.setTextColor(deviceInfo.getLocalOnlineStatus().getColor());
            holder.mViewVersion.setText(deviceInfo.getDevVersion());
            holder.mViewLatestVersion.setText(deviceInfo.getLatestVersion());
            holder.mViewStatus.setText(deviceInfo.getTestStatus().getDisplayValue());
            holder.mViewStatus.setTextColor(deviceInfo.getTestStatus().getDisplayColor());
        }
    }

    protected class FirmwareVersionCheckTask extends BingoTask<DeviceInfo> {
        private ITuyaOta tuyaOta;

        public FirmwareVersionCheckTask(DeviceInfo data, ITuyaDevice tuyaDevice, int position) {
            super(data, tuyaDevice, position);
        }

        @Override
        public void exec() {
            // A new OTA instance is created on every exec and released in recycle.
            tuyaOta = TuyaHomeSdk.newOTAInstance(data.getDevId());
            tuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
                @Override
                public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                    String curVersion = "", latestVersion = null;
                    // Only entries of type 0 set the versions. If several are type 0, the last one
                    // wins. If none is, curVersion stays "" and latestVersion stays null, so the
                    // stored latest version becomes "".
                    for (int i = 0, n = upgradeInfoBeans.size(); i < n; i++) {
                        final UpgradeInfoBean upgradeInfoBean = upgradeInfoBeans.get(i);
                        final int type = upgradeInfoBean.getType();
                        upgradeInfoBean.getUpgradeStatus();
                        if (type == 0) {
                            curVersion = upgradeInfoBean.getCurrentVersion();
                            latestVersion = upgradeInfoBean.getVersion();
                        } else if (type == 9) {
                            // versions of type 9 are read but not used
                            upgradeInfoBean.getCurrentVersion();
                            upgradeInfoBean.getVersion();
                        }
                    }
                    // Falls back to the current version when no latest version is reported. For
                    // example, current "1.0.2" with an empty latest stores "1.0.2", and test()
                    // then passes if the device also reports "1.0.2".
                    data.setLatestVersion(!TextUtils.isEmpty(latestVersion) ? latestVersion : curVersion);
                    data.test();
                }

                @Override
                public void onFailure(String code, String error) {
                    // An OTA request failure is a final NG without calling test().
                    data.setTestStatus(DeviceItemInfo.TestStatus.NG);
                }
            });

            // The OTA answer arrives later in the callback, so exec does not finish the task
            // itself; the result is left to loopCheckTaskResult and taskIsComplete.
            loopCheckTaskResult();
        }

        @Override
        protected boolean taskIsComplete() {
            // The row is refreshed on every check, even while the status is still NONE. The method
            // returns true only for NG or PASS and reports the matching result before returning.
            TemperatureControlSocketFirmwareCheckActivity.this.notifyItemChanged(position);
            final DeviceItemInfo.TestStatus testStatus = data.getTestStatus();
            if (testStatus == DeviceItemInfo.TestStatus.NG) {
                publishNg();
            } else if (testStatus == DeviceItemInfo.TestStatus.PASS) {
                publishPass();
            }
            return testStatus == DeviceItemInfo.TestStatus.NG || testStatus == DeviceItemInfo.TestStatus.PASS;
        }

        @Override
        protected void onTaskTimeout() {
            // After the inherited timeout handling, test() judges whatever latest version is
            // stored. If OTA info never arrived, that is the "" set by reset, which gives NG
            // unless the device version is also "".
            super.onTaskTimeout();
            data.test();
        }

        @Override
        public void recycle() {
            super.recycle();
            // Exceptions are swallowed, so recycle also completes when the OTA instance was never
            // created or is already released.
            try {
                tuyaOta.setOtaListener(null);
                tuyaOta.onDestroy();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected DeviceInfo createDeviceItemInfo() {
        return new DeviceInfo();
    }

    protected static class DeviceViewHolder extends DeviceItemViewHolder {
        public TextView mViewName;
        public TextView mViewVersion;
        public TextView mViewLatestVersion;
        public TextView mViewStatus;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            mViewName = ((TextView) itemView.findViewById(R.id.view_name));
            mViewVersion = ((TextView) itemView.findViewById(R.id.view_version));
            mViewLatestVersion = ((TextView) itemView.findViewById(R.id.view_latest_version));
            mViewStatus = ((TextView) itemView.findViewById(R.id.view_status));
        }
    }

    protected static class DeviceInfo extends DeviceItemInfo {
        private String latestVersion;

        public String getLatestVersion() {
            return latestVersion;
        }

        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }

        /**
         * Clearing the version and the status before each run keeps taskIsComplete from finishing
         * at once on a PASS or NG left from the previous run.
         */
        @Override
        public void reset() {
            super.reset();
            latestVersion = "";
            setTestStatus(DeviceItemInfo.TestStatus.NONE);
        }

        public void test() {
            // Exact string match that also accepts two nulls. "1.0.2" against "1.0.2" is PASS;
            // "1.0.1" against "1.0.2" is NG. Versions are not ordered, so a newer device version
            // also fails.
            if (Objects.equals(getLatestVersion(), getDevVersion())) {
                setTestStatus(DeviceItemInfo.TestStatus.PASS);
            } else {
                setTestStatus(DeviceItemInfo.TestStatus.NG);
            }
        }
    }

    private void startFirmwareVersionCheckTask() {
        taskExecutor.stop();

        int i = 0;
        List<DeviceInfo> dataSet = (List<DeviceInfo>) (List) getDataSet();
        for (DeviceInfo deviceInfo : dataSet) {
            deviceInfo.reset();
            // The index i is the row position the task refreshes, so it must match the order of
            // the adapter's data set.
            FirmwareVersionCheckTask checkTask = new FirmwareVersionCheckTask(deviceInfo, getTuyaDevice(deviceInfo.getDevId(), i), i);
            taskExecutor.addTask(checkTask);
            ++i;
        }

        // Redraws all rows so the reset statuses show before the tasks start.
        notifyItemChanged();
        taskExecutor.start();
    }

}
