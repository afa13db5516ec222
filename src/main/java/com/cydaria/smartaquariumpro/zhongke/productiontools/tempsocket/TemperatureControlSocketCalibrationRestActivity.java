/*
 * Resets the DP102 compensation of every listed socket to 0, which is the same data point the
 * compensator screen writes its offset to. The start button resets each row's status and queues
 * one ResetCalibrationTemperatureTask per device on the TaskExecutor. Each task publishes DP102 =
 * 0 and records the publish outcome as PASS or NG. taskIsComplete reports the task finished once
 * the status leaves NONE, and a timeout forces NG.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.zhongke.productiontools.task.TaskExecutor;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemInfo;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemListAdapter;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemViewHolder;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.testcase.BingoTask;

import java.util.List;

public class TemperatureControlSocketCalibrationRestActivity extends DeviceListBaseActivity<TemperatureControlSocketCalibrationRestActivity.DeviceViewHolder, TemperatureControlSocketCalibrationRestActivity.DeviceInfo> {
    private RecyclerView mViewDeviceList;
    private TextView mViewStart;
    /**
     * Owns the reset tasks; it is stopped before each run and stopped and released in onDestroy.
     */
    private TaskExecutor taskExecutor = TaskExecutor.newTaskExecutor();

    public static void start(Context context) {
        context.startActivity(new Intent(context, TemperatureControlSocketCalibrationRestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_temperature_control_socket_calibration_rest);
        mViewDeviceList = findViewById(R.id.view_device_list);
        mViewStart = findViewById(R.id.view_start);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mViewDeviceList.setLayoutManager(layoutManager);
        mViewDeviceList.setItemAnimator(null);
        mDeviceListAdapter = new DeviceListAdapter();
        mViewDeviceList.setAdapter(mDeviceListAdapter);
        List<? extends DeviceItemInfo> dataSet = getDataSet();
        mDeviceListAdapter.setDataSet((List<DeviceInfo>) dataSet);
        // Listeners keep each row's online state and DPs current from device reports.
        registerDevListeners((List) dataSet);
        mViewStart.setOnClickListener(v -> startResetCalibrationTask());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskExecutor.stop();
        taskExecutor = null;
        mViewDeviceList = null;
        mViewStart = null;
    }

    @Override
    protected DeviceInfo createDeviceItemInfo() {
        return new DeviceInfo();
    }

    /**
     * Builds one task per device in list order, so each task's index matches its row position.
     */
    private void startResetCalibrationTask() {
        taskExecutor.stop();
        List<DeviceInfo> dataSet = (List<DeviceInfo>) (List) getDataSet();
        int index = 0;
        for (DeviceInfo deviceInfo : dataSet) {
            // Setting the status back to NONE keeps taskIsComplete false until this run's publish
            // callback arrives.
            deviceInfo.reset();
            ResetCalibrationTemperatureTask task = new ResetCalibrationTemperatureTask(deviceInfo, getTuyaDevice(deviceInfo.getDevId(), index), index);
            taskExecutor.addTask(task);
            index++;
        }
        notifyItemChanged();
        taskExecutor.start();
    }

    private class ResetCalibrationTemperatureTask extends BingoTask<DeviceInfo> {
        public ResetCalibrationTemperatureTask(DeviceInfo data, ITuyaDevice tuyaDevice, int position) {
            super(data, tuyaDevice, position);
        }

        @Override
        public void exec() {
            // The callback maps the publish result onto the row status: success is PASS, error is
            // NG.
            publishDp("102", 0, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    data.setTestStatus(DeviceItemInfo.TestStatus.NG);
                }
                @Override
                public void onSuccess() {
                    data.setTestStatus(DeviceItemInfo.TestStatus.PASS);
                }
            });
            // Completion is judged through taskIsComplete rather than inside the callback, so a
            // reply that never arrives is handled by the timeout path.
            loopCheckTaskResult();
        }

        /**
         * Reports PASS or NG through publishPass or publishNg and refreshes the row; while the
         * status is still NONE it only refreshes the row and returns false.
         */
        @Override
        protected boolean taskIsComplete() {
            DeviceItemInfo.TestStatus status = data.getTestStatus();
            if (status == DeviceItemInfo.TestStatus.NG) {
                publishNg();
            } else if (status == DeviceItemInfo.TestStatus.PASS) {
                publishPass();
            }
            TemperatureControlSocketCalibrationRestActivity.this.notifyItemChanged(position);
            return status == DeviceItemInfo.TestStatus.NG || status == DeviceItemInfo.TestStatus.PASS;
        }

        /**
         * No reply in time counts as a failed reset.
         */
        @Override
        protected void onTaskTimeout() {
            data.setTestStatus(DeviceItemInfo.TestStatus.NG);
        }
    }

    private class DeviceListAdapter extends DeviceItemListAdapter<DeviceViewHolder, DeviceInfo> {
        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.production_activity_temperature_control_socket_calibration_rest_item,
                    parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            DeviceInfo deviceInfo = getItem(position);
            holder.mViewName.setText(deviceInfo.getDevName());
            holder.mViewName.setTextColor(deviceInfo.getLocalOnlineStatus().getColor());
            holder.mViewVersion.setText(deviceInfo.getDevVersion());
            // Status text and colour both come from the TestStatus value, so NONE, PASS and NG
            // each render differently.
            holder.mViewStatus.setText(deviceInfo.getTestStatus().getDisplayValue());
            holder.mViewStatus.setTextColor(deviceInfo.getTestStatus().getDisplayColor());
        }
    }

    protected static class DeviceViewHolder extends DeviceItemViewHolder {
        public TextView mViewName;
        public TextView mViewVersion;
        public TextView mViewStatus;
        public DeviceViewHolder(View view) {
            super(view);
            mViewName = view.findViewById(R.id.view_name);
            mViewVersion = view.findViewById(R.id.view_version);
            mViewStatus = view.findViewById(R.id.view_status);
        }
    }

    /**
     * Same as the base device item, except that reset also clears the test status to NONE.
     */
    protected static class DeviceInfo extends DeviceItemInfo {
        @Override
        public void reset() {
            super.reset();
            setTestStatus(TestStatus.NONE);
        }
    }
}
