/*
 * Production step that publishes the value 100 on data point "102" to every listed device, then
 * checks that the temperature reported on data point "6" reads 25.0. onCreate builds the list,
 * registers listeners and fills in temperatures from each item's cached dps. Live updates reach
 * the list through the handleDpUpdate override, which stores the reading and refreshes the row.
 * The start view queues one CalibrationTask per device. Its exec publishes the value, and a
 * publish error marks the device NG. Otherwise onTaskTimeout judges the last reading with
 * DeviceInfo.test.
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
import java.util.Map;

public class TemperatureControlSocketHardwareTempCompensatorActivity extends DeviceListBaseActivity<TemperatureControlSocketHardwareTempCompensatorActivity.DeviceViewHolder, TemperatureControlSocketHardwareTempCompensatorActivity.DeviceInfo> {
    private RecyclerView mViewDeviceList;
    private TextView mViewStart;

    private TaskExecutor taskExecutor = TaskExecutor.newTaskExecutor();

    public static void start(Context context) {
        context.startActivity(new Intent(context, TemperatureControlSocketHardwareTempCompensatorActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_temperature_control_socket_hardware_temp_compensator);

        mViewDeviceList = ((RecyclerView) findViewById(R.id.view_device_list));
        mViewStart = ((TextView) findViewById(R.id.view_start));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mViewDeviceList.setLayoutManager(layoutManager);
        mViewDeviceList.setItemAnimator(null);
        mDeviceListAdapter = new DeviceListAdapter();
        mViewDeviceList.setAdapter(mDeviceListAdapter);

        final List<? extends DeviceItemInfo> dataSet = getDataSet();
        mDeviceListAdapter.setDataSet((List<DeviceInfo>) dataSet);
        registerDevListeners((List) dataSet);
        // Shows the temperature already held in each item's dps, before any live update arrives.
        updateCurTemperature();

        mViewStart.setOnClickListener((v) -> startCalibrationTask());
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


    @Override
    protected void handleDpUpdate(Map<String, Object> dps, int position) {
        super.handleDpUpdate(dps, position);
        if (dps.containsKey("6")) {
            int temperature = (Integer) dps.get("6");
            final DeviceInfo deviceInfo = getItem(position);
            if (null == deviceInfo) {
                return;
            }

            deviceInfo.setCurTemperature(temperature);
            notifyItemChanged(position);
        }
    }


    private void updateCurTemperature() {
        int i = 0;
        // Uses the data set index as the position, which matches the adapter because both use the
        // same list.
        for (DeviceItemInfo item : getDataSet()) {
            handleDpUpdate(item.getDps(), i);
            i++;
        }
    }


    private void startCalibrationTask() {
        // Same order as a fresh run: stop the old tasks, reset each item, queue a task at its
        // index, redraw everything, then start.
        taskExecutor.stop();

        int i = 0;
        List<DeviceInfo> dataSet = (List<DeviceInfo>) (List) getDataSet();
        for (DeviceInfo deviceInfo : dataSet) {
            deviceInfo.reset();
            CalibrationTask checkTask = new CalibrationTask(deviceInfo, getTuyaDevice(deviceInfo.getDevId(), i), i);
            taskExecutor.addTask(checkTask);
            ++i;
        }

        notifyItemChanged();
        taskExecutor.start();
    }

    private class DeviceListAdapter extends DeviceItemListAdapter<DeviceViewHolder, DeviceInfo> {
        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View view = getLayoutInflater().inflate(R.layout.production_activity_temperature_control_socket_hardware_temp_compensator_item, viewGroup, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            final DeviceInfo deviceInfo = (DeviceInfo) getItem(position);
            holder.mViewName.setText(deviceInfo.getDevName());
            holder.mViewName.setTextColor(deviceInfo.getLocalOnlineStatus().getColor());
            holder.mViewVersion.setText(deviceInfo.getDevVersion());
            holder.mViewStatus.setText(deviceInfo.getTestStatus().getDisplayValue());
            holder.mViewStatus.setTextColor(deviceInfo.getTestStatus().getDisplayColor());
            holder.mViewCurTemperature.setText(deviceInfo.getCurTemp());
        }
    }

    protected class CalibrationTask extends BingoTask<DeviceInfo> {
        public CalibrationTask(DeviceInfo deviceInfo, ITuyaDevice tuyaDevice, int position) {
            super(deviceInfo, tuyaDevice, position);
            // Sets a 10 * 1000 = 10 000 ms countdown for this task, leaving time for the device to
            // report a temperature before the timeout judgement.
            countDownTime = 10 * 1000;
        }

        @Override
        public void exec() {
            TemperatureControlSocketHardwareTempCompensatorActivity.this.notifyItemChanged(position);
            // Only the error path sets a status. After a successful publish the status stays NONE,
            // so the result comes from test() in onTaskTimeout.
            publishDp("102", 100, new IResultCallback() {
                @Override
                public void onError(String s, String s1) {
                    data.setTestStatus(DeviceItemInfo.TestStatus.NG);
                }

                @Override
                public void onSuccess() {

                }
            });
            loopCheckTaskResult();
        }

        @Override
        protected boolean taskIsComplete() {
            // Same completion rule as the firmware check: the row is refreshed on every call, and
            // the task finishes only on NG or PASS, reporting that result.
            TemperatureControlSocketHardwareTempCompensatorActivity.this.notifyItemChanged(position);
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
            // Judges the most recent temperature stored by handleDpUpdate.
            data.test();
        }
    }

    protected static class DeviceViewHolder extends DeviceItemViewHolder {
        public TextView mViewName;
        public TextView mViewVersion;
        public TextView mViewCurTemperature;
        public TextView mViewStatus;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            mViewName = (TextView) itemView.findViewById(R.id.view_name);
            mViewVersion = (TextView) itemView.findViewById(R.id.view_version);
            mViewCurTemperature = (TextView) itemView.findViewById(R.id.view_cur_temp);
            mViewStatus = (TextView) itemView.findViewById(R.id.view_status);
        }
    }

    protected static class DeviceInfo extends DeviceItemInfo {
        private int curTemperature;

        public int getCurTemperature() {
            return curTemperature;
        }

        public void setCurTemperature(int curTemperature) {
            this.curTemperature = curTemperature;
        }

        public String getCurTemp() {
            // Converts tenths to degrees for display: 253 becomes "25.3", and 250 becomes "25.0".
            return String.valueOf((float) curTemperature / 10f);
        }

        @Override
        public void reset() {
            // curTemperature is kept, so the row still shows the last reading while only the
            // status returns to NONE.
            super.reset();
            setTestStatus(DeviceItemInfo.TestStatus.NONE);
        }

        public void test() {
            // The goal is 250 tenths, i.e. 25.0. A reading of 249, 250 or 251 passes (24.9 to
            // 25.1); 248 or 252 fails.
            final int goal = 25 * 10;
            int dis = Math.abs(curTemperature - goal);
            if (dis >= 0 && dis <= 1) {
                setTestStatus(DeviceItemInfo.TestStatus.PASS);
            } else {
                setTestStatus(DeviceItemInfo.TestStatus.NG);
            }
        }
    }
}
