/*
 * Runs a timed signal-strength check on a list of devices. Every dp 103 report updates a row's
 * current, lowest and highest RSSI. Pressing start resets every row and queues one RssiMonitorTask
 * per device on a shared TaskExecutor. Each task writes 5 to dp 104 and starts a 30-second
 * countdown. On each check it judges its row from the lowest RSSI seen, once the row's countdown
 * is below zero, and writes 0 back to dp 104 when the row is NG or PASS. Rows are redrawn by
 * position, so a task's position must match its row's index in the data set.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

/**
 * 信号跳动
 */
public class TemperatureControlSocketRssiCheckActivity extends DeviceListBaseActivity<
        TemperatureControlSocketRssiCheckActivity.DeviceViewHolder,
        TemperatureControlSocketRssiCheckActivity.DeviceInfo> {
    /**
     * A single executor holds every row's task; it is stopped before each new run and in
     * onDestroy.
     */
    private final TaskExecutor taskExecutor = TaskExecutor.newTaskExecutor();
    private RecyclerView mViewDeviceList;
    private TextView mViewStart;

    /**
     * 测试时间(30秒)
     */
    private static final int TIME_OF_SECONDS = 30;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TemperatureControlSocketRssiCheckActivity.class));
    }

    /**
     * The adapter and the dp listeners get the same list from getDataSet(), so a dp update changes
     * the very objects the adapter draws. The item animator is off, so notifyItemChanged redraws a
     * row without a change animation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productiion_activity_temperature_control_socket_rssi_check);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mViewDeviceList = findViewById(R.id.view_device_list);
        mViewDeviceList.setLayoutManager(layoutManager);
        mViewDeviceList.setItemAnimator(null);
        mDeviceListAdapter = new DeviceListAdapter();
        mViewDeviceList.setAdapter(mDeviceListAdapter);
        List<? extends DeviceItemInfo> dataSet = getDataSet();
        // These unchecked casts hold only if every element is this file's DeviceInfo, as
        // createDeviceItemInfo produces.
        mDeviceListAdapter.setDataSet((List<DeviceInfo>) dataSet);
        registerDevListeners((List) dataSet);
        mViewStart = findViewById(R.id.view_start);
        mViewStart.setOnClickListener(v -> startMonitorRssiTask());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskExecutor.stop();
        mViewDeviceList = null;
        mViewStart = null;
    }

    @Override
    protected DeviceInfo createDeviceItemInfo() {
        return new DeviceInfo();
    }

    /**
     * Dp 103 carries the RSSI as an Integer, and the cast throws on any other type. A -200 reading
     * is dropped inside setCurRssi, but the row is still redrawn.
     */
    @Override
    protected void handleDpUpdate(Map<String, Object> dps, int position) {
        super.handleDpUpdate(dps, position);
        if (dps.containsKey("103")) {
            int rssi = (Integer) dps.get("103");
            DeviceInfo item = getItem(position);
            item.setCurRssi(rssi);
            notifyItemChanged(position);
        }
    }

    /**
     * Stopping the executor first means that pressing start again restarts all rows. Each row is
     * reset (countdown -1, status NONE, RSSI values 0) before its task is built. The position
     * counts up with the loop, so it matches the row index.
     */
    private void startMonitorRssiTask() {
        taskExecutor.stop();
        int position = 0;
        List<DeviceInfo> dataSet = (List<DeviceInfo>) (List) getDataSet();
        for (DeviceInfo deviceInfo : dataSet) {
            deviceInfo.reset();
            RssiMonitorTask task =
                    new RssiMonitorTask(deviceInfo, getTuyaDevice(deviceInfo.getDevId(), position), position);
            taskExecutor.addTask(task);
            position++;
        }
        notifyItemChanged();
        taskExecutor.start();
    }

    /**
     * Per-device test. Its own countDownTime is in milliseconds, but it is copied to the row in
     * seconds.
     */
    private class RssiMonitorTask extends BingoTask<DeviceInfo> {

        public RssiMonitorTask(DeviceInfo data, ITuyaDevice device, int position) {
            super(data, device, position);
            // 30 * 1000 = 30000 ms, which the row shows as 30 s.
            this.countDownTime = TIME_OF_SECONDS * 1000;
        }

        /**
         * The write of 5 to dp 104 is started without waiting for its callback. If it fails,
         * onError marks the row NG, and the next completion check ends the task.
         */
        @Override
        public void exec() {
            enableMonitorRssi();
            loopCheckTaskResult();
        }

        @Override
        public void loopCheckTaskResult() {
            // This is integer division: 29500 ms shows as 29, and 1 to 999 ms shows as 0. Because
            // execTest judges only a negative row value, the task's countDownTime must reach -1000
            // ms or less before a verdict is given.
            data.setCountDownTime(countDownTime / 1000);
            super.loopCheckTaskResult();
        }

        @Override
        protected boolean taskIsComplete() {
            // Re-evaluates the row unless a failed write already marked it NG, and redraws it on
            // every check. Only NG or PASS counts as complete, and either one first writes 0 back
            // to dp 104.
            if (data.getTestStatus() != DeviceItemInfo.TestStatus.NG) {
                data.execTest();
            } else {
                // A failed write ends the countdown, so the row shows NG.
                data.setCountDownTime(-1);
            }
            TemperatureControlSocketRssiCheckActivity.this.notifyItemChanged(position);
            DeviceItemInfo.TestStatus testStatus = data.getTestStatus();
            if (testStatus == DeviceItemInfo.TestStatus.NG) {
                disableMonitorRss();
                publishNg();
            } else if (testStatus == DeviceItemInfo.TestStatus.PASS) {
                disableMonitorRss();
                publishPass();
            }
            return testStatus == DeviceItemInfo.TestStatus.NG
                    || testStatus == DeviceItemInfo.TestStatus.PASS;
        }

        /**
         * Only a failed write changes the row, by marking it NG. A successful write leaves the
         * status to execTest.
         */
        private void enableMonitorRssi() {
            publishDp("104", 5, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    data.setTestStatus(DeviceItemInfo.TestStatus.NG);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        /**
         * Same callback shape as the enable write. A failure here marks the row NG even after a
         * verdict.
         */
        private void disableMonitorRss() {
            publishDp("104", 0, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    data.setTestStatus(DeviceItemInfo.TestStatus.NG);
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    private class DeviceListAdapter extends DeviceItemListAdapter<DeviceViewHolder, DeviceInfo> {
        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater()
                    .inflate(R.layout.productiion_activity_temperature_control_socket_rssi_check_item,
                            parent, false);
            return new DeviceViewHolder(itemView);
        }

        /**
         * While the countdown is above 0, the status cell shows the seconds left in black. At 0 or
         * below, it shows the test status in that status's own text and colour.
         */
        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            DeviceInfo item = getItem(position);
            Log.d("--Test", item.toString());
            holder.mViewName.setText(item.getDevName());
            holder.mViewName.setTextColor(item.getLocalOnlineStatus().getColor());
            holder.mViewVersion.setText(item.getDevVersion());
            holder.mViewCurRssi.setText(MessageFormat.format("{0}", item.getCurRssi()));
            holder.mViewMinRssi.setText(MessageFormat.format("{0}", item.getMinRssi()));
            holder.mViewMaxRssi.setText(MessageFormat.format("{0}", item.getMaxRssi()));
            if(item.getCountDownTime() > 0){
                holder.mViewStatus.setText(MessageFormat.format("{0} s", item.getCountDownTime()));
                holder.mViewStatus.setTextColor(Color.BLACK);
            }else{
                holder.mViewStatus.setText(item.getTestStatus().getDisplayValue());
                holder.mViewStatus.setTextColor(item.getTestStatus().getDisplayColor());
            }
        }
    }

    /**
     * Row state for one device. A value of 0 in minRssi or maxRssi means no reading yet.
     * countDownTime holds seconds copied from the task, and it is -1 after reset.
     */
    protected static class DeviceInfo extends DeviceItemInfo {
        private int curRssi;
        private int minRssi;
        private int maxRssi;
        private int countDownTime;

        public int getCurRssi() {
            return curRssi;
        }

        /**
         * A -200 reading is skipped and the last value is kept. Because 0 stands for unset, the
         * first reading fills both bounds. For example, -40 makes min -40 (as -40 < 0), leaves max
         * at 0, and then the zero check sets max to -40. A later -50 moves min to -50, and a -30
         * moves max to -30.
         */
        public void setCurRssi(int curRssi) {
            if(curRssi == -200){
                return;
            }
            this.curRssi = curRssi;
            if (curRssi < minRssi) {
                minRssi = curRssi;
            }
            if (curRssi >= maxRssi) {
                maxRssi = curRssi;
            }
            if (minRssi == 0) {
                minRssi = curRssi;
            }
            if(maxRssi == 0) {
                maxRssi = curRssi;
            }
        }

        public int getMinRssi() {
            return minRssi;
        }

        public int getMaxRssi() {
            return maxRssi;
        }

        public int getCountDownTime() {
            return countDownTime;
        }

        public void setCountDownTime(int countDownTime) {
            this.countDownTime = countDownTime;
        }

        /**
         * The status stays NONE while countDownTime is 0 or more. Once it is negative, the row is
         * NG if no reading came in (min or max still 0) and NG if the weakest reading is below
         * -55; otherwise it is PASS. For example, min -50 with max -30 passes, and min -56 fails.
         */
        public void execTest() {
            if(countDownTime >= 0){
                setTestStatus(TestStatus.NONE);
                return;
            }
            if (minRssi == 0 || maxRssi == 0) {
                setTestStatus(TestStatus.NG);
                return;
            } else if (minRssi < -55) {
                setTestStatus(TestStatus.NG);
            } else {
                setTestStatus(TestStatus.PASS);
            }
        }

        /**
         * A countDownTime of -1 makes the adapter show the status instead of a countdown until the
         * task writes its first value.
         */
        @Override
        public void reset() {
            minRssi = 0;
            maxRssi = 0;
            curRssi = 0;
            countDownTime = -1;
            setTestStatus(TestStatus.NONE);
        }

        @Override
        public String toString() {
            return "DeviceInfo{" +
                    "curRssi=" + curRssi +
                    ", minRssi=" + minRssi +
                    ", maxRssi=" + maxRssi +
                    ", countDownTime=" + countDownTime +
                    '}';
        }
    }

    protected static class DeviceViewHolder extends DeviceItemViewHolder {
        // [设备名称] [设备版本号] [当前值] [最小值] [最大值] [测试结果]
        public TextView mViewName;
        public TextView mViewVersion;
        public TextView mViewCurRssi;
        public TextView mViewMinRssi;
        public TextView mViewMaxRssi;
        public TextView mViewStatus;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mViewName = itemView.findViewById(R.id.view_name);
            mViewVersion = itemView.findViewById(R.id.view_version);
            mViewCurRssi = itemView.findViewById(R.id.view_cur_rssi);
            mViewMinRssi = itemView.findViewById(R.id.view_min_rssi);
            mViewMaxRssi = itemView.findViewById(R.id.view_max_rssi);
            mViewStatus = itemView.findViewById(R.id.view_status);
        }
    }
}
