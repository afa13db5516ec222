/*
 * Runs a one-minute temperature stability check on a list of devices. Each dp 6 report is a
 * temperature in tenths, so 250 shows as 25.0. The report is stored on its row, which tracks the
 * current and average temperature and how far readings have strayed from 250. Pressing start
 * resets every row, replays each device's current dps, and queues one NgCheckTask per device on a
 * shared TaskExecutor. A task ends as soon as its row is NG or PASS, and on timeout it asks the
 * row to judge its record list.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.sdk.api.ITuyaDevice;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.zhongke.productiontools.task.TaskExecutor;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemInfo;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemListAdapter;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemViewHolder;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.testcase.BingoTask;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 温度跳动
 */
public class TemperatureControlSocketTemperatureJumpCheckActivity
        extends DeviceListBaseActivity<TemperatureControlSocketTemperatureJumpCheckActivity.DeviceViewHolder, TemperatureControlSocketTemperatureJumpCheckActivity.DeviceInfo> {

    public static final int BASE_TEMPERATURE = 25;
    private final TaskExecutor taskExecutor = TaskExecutor.newTaskExecutor();
    private RecyclerView mViewDeviceList;
    private View mViewStart;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TemperatureControlSocketTemperatureJumpCheckActivity.class));
    }

    /**
     * The adapter and the dp listeners share the list from getDataSet(), so dp updates change the
     * rows the adapter draws. The item animator is off, so row redraws run without a change
     * animation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_temperature_control_socket_temperature_jump_check);
        mViewDeviceList = findViewById(R.id.view_device_list);
        mViewStart = findViewById(R.id.view_start);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mViewDeviceList.setLayoutManager(layoutManager);
        mViewDeviceList.setItemAnimator(null);
        mDeviceListAdapter = new DeviceListAdapter();
        mViewDeviceList.setAdapter(mDeviceListAdapter);
        List<? extends DeviceItemInfo> dataSet = getDataSet();
        mDeviceListAdapter.setDataSet((List<DeviceInfo>) dataSet);
        registerDevListeners((List) dataSet);
        mViewStart.setOnClickListener(v -> startNgCheckTask());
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
     * Every dp 6 report is appended, even a repeat of the same value, so the average weighs each
     * report equally. A single reading can turn the row NG at once.
     */
    @Override
    protected void handleDpUpdate(Map<String, Object> dps, int position) {
        super.handleDpUpdate(dps, position);
        if (dps.containsKey("6")) {
            int temperature = (Integer) dps.get("6");
            DeviceInfo item = getItem(position);
            item.addTemperatureRecordItem(temperature);
            notifyItemChanged(position);
        }
    }

    /**
     * Each row is reset before the replay, so a replayed dp 6 value becomes the first record of
     * this run and is checked right away. The position counts up with the loop to match the row
     * index.
     */
    private void startNgCheckTask() {
        taskExecutor.stop();
        int position = 0;
        List<DeviceInfo> dataSet = (List<DeviceInfo>) (List) getDataSet();
        for (DeviceInfo deviceInfo : dataSet) {
            deviceInfo.reset();
            handleDpUpdate(deviceInfo.getDps(), position);
            NgCheckTask task =
                    new NgCheckTask(deviceInfo, getTuyaDevice(deviceInfo.getDevId(), position), position);
            taskExecutor.addTask(task);
            position++;
        }
        notifyItemChanged();
        taskExecutor.start();
    }

    /**
     * No dp is written to start or stop this test; the task only watches the row's status.
     */
    protected class NgCheckTask extends BingoTask<DeviceInfo> {

        public NgCheckTask(DeviceInfo data, ITuyaDevice device, int position) {
            super(data, device, position);
            // This is 60000 ms. Unlike the RSSI screen, the row keeps milliseconds and the adapter
            // divides by 1000.
            this.countDownTime = 60 * 1000;
        }

        @Override
        public void exec() {
            loopCheckTaskResult();
        }

        @Override
        public void loopCheckTaskResult() {
            // The remaining time is copied and the row redrawn on every loop pass, so the
            // countdown ticks on screen.
            data.setCountDownTime(countDownTime);
            TemperatureControlSocketTemperatureJumpCheckActivity.this.notifyItemChanged(position);
            super.loopCheckTaskResult();
        }

        @Override
        protected boolean taskIsComplete() {
            DeviceItemInfo.TestStatus testStatus = data.getTestStatus();
            if (testStatus == DeviceItemInfo.TestStatus.NG) {
                publishNg();
            } else if (testStatus == DeviceItemInfo.TestStatus.PASS) {
                publishPass();
            }
            return testStatus == DeviceItemInfo.TestStatus.NG
                    || testStatus == DeviceItemInfo.TestStatus.PASS;
        }

        @Override
        protected void onTaskTimeout() {
            data.execTest();
        }
    }

    private class DeviceListAdapter extends DeviceItemListAdapter<DeviceViewHolder, DeviceInfo> {
        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(
                    R.layout.production_activity_temperature_control_socket_temperature_jump_check_item,
                    parent, false);
            return new DeviceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            DeviceInfo item = getItem(position);
            holder.mViewName.setText(item.getDevName());
            holder.mViewName.setTextColor(item.getLocalOnlineStatus().getColor());
            holder.mViewVersion.setText(item.getDevVersion());
            holder.mViewStatus.setText(item.getTestStatus().getDisplayValue());
            holder.mViewStatus.setTextColor(item.getTestStatus().getDisplayColor());
            holder.mViewCurTemperature.setText(item.getCurTemperature());
            holder.mViewJumpTemperature.setText(item.getJumpTemperature());
            holder.mViewAvgTemperature.setText(item.getAvgTemperature());
            // The countdown replaces the status only while the row is still NONE and has time
            // left. Once NG or PASS is set, the status shows even if time remains.
            if (item.getTestStatus() == DeviceItemInfo.TestStatus.NONE
                    && item.getCountDownTime() > 0) {
                holder.mViewStatus.setText(MessageFormat.format("{0} s", item.getCountDownTime() / 1000));
                holder.mViewStatus.setTextColor(Color.BLACK);
            } else {
                holder.mViewStatus.setText(item.getTestStatus().getDisplayValue());
                holder.mViewStatus.setTextColor(item.getTestStatus().getDisplayColor());
            }
        }
    }

    /**
     * Temperatures are ints in tenths of a degree. maxJumpTemperature and minJumpTemperature start
     * at 250 and only move outward, so 250 in either one means no reading has strayed in that
     * direction.
     */
    protected static class DeviceInfo extends DeviceItemInfo {

        /**
         * 最大跳动温度
         */
        private int maxJumpTemperature = 250;
        /**
         * 最小跳动温度
         */
        private int minJumpTemperature = 250;
        /**
         * 测试时间
         */
        private int countDownTime;
        /**
         * 当前温度
         */
        private int curTemperature;
        /**
         * 平均温度
         */
        private float avgTemperature;
        /**
         * 当前温度总和
         */
        private int sumTemperature = 0;


        /**
         * 温度记录列表
         */
        private final List<Integer> temperatureRecords = new ArrayList<>();

        /**
         * Order matters here: the record is added before computeAvgTemp runs, so the list size
         * already counts it and the divisor is at least 1.
         */
        public void addTemperatureRecordItem(Integer item) {
            temperatureRecords.add(item);
            curTemperature = item;
            checkNgDevice(item);
            computeAvgTemp(item);
        }

        /**
         * Puts both bounds back to 250 and countDownTime to 0. The row then shows its NONE status
         * instead of a countdown until the task writes the time.
         */
        @Override
        public void reset() {
            super.reset();
            temperatureRecords.clear();
            maxJumpTemperature = 250;
            minJumpTemperature = 250;
            sumTemperature = 0;
            curTemperature = 0;
            avgTemperature = 0;
            countDownTime = 0;
            setTestStatus(TestStatus.NONE);
        }

        /**
         * Readings within 1 of 250 (249 to 251) are ignored. Any other reading lies beyond a bound
         * that starts at 250, so the first such reading sets NG; for example, 252 moves max to 252
         * and 247 moves min to 247. Later readings inside the widened bounds change nothing.
         */
        private void checkNgDevice(int temperature) {
            if (Math.abs(temperature - 250) < 2) {
                return;
            }
            if (temperature > maxJumpTemperature) {
                maxJumpTemperature = temperature;
                setTestStatus(TestStatus.NG);
            }
            if (temperature < minJumpTemperature) {
                minJumpTemperature = temperature;
                setTestStatus(TestStatus.NG);
            }
        }

        /**
         * For example, 253 becomes 25.3 and 0 becomes 0.0.
         */
        public String getCurTemperature() {
            return String.valueOf(new Float(curTemperature / 10.0f).floatValue());
        }

        /**
         * The average goes through its String form, so the printed digits are kept. For example,
         * 251.25 becomes 25.125 after moving the point, is truncated to 25.12 and prints as 25.12.
         */
        public String getAvgTemperature() {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(avgTemperature)).movePointLeft(1);
            return String.valueOf(bigDecimal.setScale(2, RoundingMode.DOWN).floatValue());
        }

        /**
         * Appends max then min back to back, each only if it has moved off 250. For example, max
         * 253 with min 247 gives 25.324.7, max alone gives 25.3, and neither gives an empty
         * string.
         */
        public String getJumpTemperature() {
            StringBuilder temp = new StringBuilder();
            if (maxJumpTemperature != 250) {
                temp.append(maxJumpTemperature / 10.0f);
            }
            if (minJumpTemperature != 250) {
                temp.append(minJumpTemperature / 10.0f);
            }
            return temp.toString();
        }

        public int getCountDownTime() {
            return countDownTime;
        }

        public void setCountDownTime(int countDownTime) {
            this.countDownTime = countDownTime;
        }

        /**
         * For example, records 250 then 252 give a sum of 502, a size of 2 and an average of 251.0
         * by float division.
         */
        private void computeAvgTemp(int newTemp) {
            sumTemperature += newTemp;
            int recordSize = temperatureRecords.size();
            avgTemperature = sumTemperature / (recordSize * 1.0f);
        }

        /**
         * The status stays NONE while time is left. Otherwise it starts from PASS and walks the
         * records, skipping 249 to 251. It stops at the first record above the current max or
         * below the current min, moving that bound and setting NG.
         */
        public void execTest() {
            if (countDownTime > 0) {
                setTestStatus(TestStatus.NONE);
                return;
            }
            TestStatus testStatus = TestStatus.PASS;
            for (int temperature : temperatureRecords) {
                if (Math.abs(temperature - 250) < 2) {
                    continue;
                }
                if (temperature > maxJumpTemperature) {
                    maxJumpTemperature = temperature;
                    testStatus = TestStatus.NG;
                    break;
                }
                if (temperature < minJumpTemperature) {
                    minJumpTemperature = temperature;
                    testStatus = TestStatus.NG;
                    break;
                }
            }
            setTestStatus(testStatus);
        }

    }

    protected static class DeviceViewHolder extends DeviceItemViewHolder {
        // [设备名称] [设备版本号] [当前温度] [跳动温度] [平均温度] [测试结果]
        public TextView mViewName;
        public TextView mViewVersion;
        public TextView mViewCurTemperature;
        public TextView mViewJumpTemperature;
        public TextView mViewAvgTemperature;
        public TextView mViewStatus;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mViewName = itemView.findViewById(R.id.view_name);
            mViewVersion = itemView.findViewById(R.id.view_version);
            mViewCurTemperature = itemView.findViewById(R.id.view_cur_temp);
            mViewJumpTemperature = itemView.findViewById(R.id.view_jump_temp);
            mViewAvgTemperature = itemView.findViewById(R.id.view_avg_temp);
            mViewStatus = itemView.findViewById(R.id.view_status);
        }
    }

}
