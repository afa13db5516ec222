/*
 * Production screen that factory-resets every listed device and shows a result per row. onCreate
 * builds the list, loads the data set and registers device listeners. The start button stops any
 * running batch, resets each item, pairs it with a freshly registered device instance in a
 * RestFactoryTask and starts the executor, which runs at most five at once. Each task asks the SDK
 * for a factory reset and sets PASS or NG from the callback, or NG on timeout. taskIsComplete
 * reports the task done once the status is PASS or NG.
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

public class TemperatureControlRestFactoryActivity extends DeviceListBaseActivity<TemperatureControlRestFactoryActivity.DeviceViewHolder, TemperatureControlRestFactoryActivity.DeviceInfo> {
    /**
     * One executor per activity; it is stopped in onDestroy and before each new run.
     */
    private final TaskExecutor taskExecutor = TaskExecutor.newTaskExecutor();
    private RecyclerView mViewDeviceList;
    private TextView mViewStart;

    public static void start(Context context) {
        Intent starter = new Intent(context, TemperatureControlRestFactoryActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.production_activity_temperature_control_rest_factory);
        LinearLayoutManager deviceListLayoutManager = new LinearLayoutManager(this);
        deviceListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mViewDeviceList = findViewById(R.id.view_device_list);
        mViewDeviceList.setLayoutManager(deviceListLayoutManager);
        mViewDeviceList.setHasFixedSize(false);
        // With no item animator, row refreshes redraw in place without change animations.
        mViewDeviceList.setItemAnimator(null);
        mDeviceListAdapter = new DeviceListAdapter();
        mViewDeviceList.setAdapter(mDeviceListAdapter);
        // The cast holds because createDeviceItemInfo() here returns DeviceInfo, so every item
        // getDataSet() builds is a DeviceInfo.
        List<DeviceInfo> dataSet = (List<DeviceInfo>) getDataSet();
        mDeviceListAdapter.setDataSet(dataSet);
        registerDevListeners(dataSet);

        mViewStart = findViewById(R.id.view_start);
        mViewStart.setOnClickListener(v -> startRestFactoryTask());
    }

    @Override
    protected void onDestroy() {
        // Stopping first recycles the tasks before the base class destroys the device instances
        // they use.
        taskExecutor.stop();
        super.onDestroy();
        mViewDeviceList = null;
        mViewStart = null;
    }

    @Override
    protected DeviceInfo createDeviceItemInfo() {
        return new DeviceInfo();
    }

    private void startRestFactoryTask() {
        // Required because addTask throws while the executor is started; it also clears the
        // previous batch and its counters.
        taskExecutor.stop();

        int position = 0;
        List<DeviceInfo> dataSet = (List<DeviceInfo>) getDataSet();
        for (DeviceInfo deviceInfo : dataSet) {
            deviceInfo.reset();
            // getTuyaDevice swaps in a new registered instance for this row, and the task is given
            // that same instance; position follows the data set index.
            RestFactoryTask restFactoryTask = new RestFactoryTask(deviceInfo, getTuyaDevice(deviceInfo.getDevId(), position), position);
            taskExecutor.addTask(restFactoryTask);
            position++;
        }

        // Redraws every row so the cleared statuses show before any task runs.
        notifyItemChanged();
        taskExecutor.start();
    }

    private class DeviceListAdapter extends DeviceItemListAdapter<DeviceViewHolder, DeviceInfo> {
        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.production_activity_temperature_control_rest_factory_item, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, final int position) {
            // Reads the adapter's item for this row.
            DeviceInfo deviceInfo = getItem(position);
            holder.mViewName.setText(deviceInfo.getDevName());
            holder.mViewName.setTextColor(deviceInfo.getLocalOnlineStatus().getColor());
            holder.mViewVersion.setText(deviceInfo.getDevVersion());
            holder.mViewStatus.setText(deviceInfo.getTestStatus().getDisplayValue());
            holder.mViewStatus.setTextColor(deviceInfo.getTestStatus().getDisplayColor());
        }
    }

    protected static class DeviceViewHolder extends DeviceItemViewHolder {
        public TextView mViewName;
        public TextView mViewVersion;
        public TextView mViewStatus;

        public DeviceViewHolder(View rootView) {
            super(rootView);
            mViewName = rootView.findViewById(R.id.view_name);
            mViewVersion = rootView.findViewById(R.id.view_version);
            mViewStatus = rootView.findViewById(R.id.view_status);
        }
    }

    protected static class DeviceInfo extends DeviceItemInfo {
        @Override
        public void reset() {
            super.reset();
            // Clears the previous result so a rerun starts from NONE.
            setTestStatus(TestStatus.NONE);
        }
    }

    private class RestFactoryTask extends BingoTask<DeviceInfo> {
        public RestFactoryTask(DeviceInfo deviceInfo, ITuyaDevice tuyaDevice, int position) {
            super(deviceInfo, tuyaDevice, position);
        }

        @Override
        protected boolean taskIsComplete() {
            // Redraws the row every time completion is checked, so a status set by the reset
            // callback appears on screen.
            TemperatureControlRestFactoryActivity.this.notifyItemChanged(position);
            return data.getTestStatus() == DeviceItemInfo.TestStatus.NG
                    || data.getTestStatus() == DeviceItemInfo.TestStatus.PASS;
        }

        @Override
        protected void onTaskTimeout() {
            super.onTaskTimeout();
            // After the base timeout handling, the device is marked NG.
            data.setTestStatus(DeviceItemInfo.TestStatus.NG);
        }

        @Override
        public void exec() {
            // The callback only records PASS or NG; the executor learns of the result later,
            // through the completion check.
            tuyaDevice.resetFactory(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    data.setTestStatus(DeviceItemInfo.TestStatus.NG);
                }

                @Override
                public void onSuccess() {
                    data.setTestStatus(DeviceItemInfo.TestStatus.PASS);
                }
            });

            loopCheckTaskResult();
        }
    }
}
