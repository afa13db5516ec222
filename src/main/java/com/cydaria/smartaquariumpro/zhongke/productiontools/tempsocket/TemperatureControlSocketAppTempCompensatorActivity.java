/*
 * Runs a timed temperature compensation for every listed smart socket against one tank temperature
 * typed in by the operator. Each device's DP6 reports (tenths of a degree) go into its DeviceInfo,
 * which averages the latest 11 and computes the tank-minus-average offset. The start button queues
 * one AppCalibrationTask per device on the TaskExecutor. Each task collects for 60 s, publishes
 * offset×10 to DP102, waits 20 s, clears its samples, collects for 40 s more and marks the row
 * PASS or Ng. The tank temperature is a static field, so every instance of this screen shares it
 * and it outlives the screen.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.zhongke.productiontools.task.Task;
import com.cydaria.smartaquariumpro.zhongke.productiontools.task.TaskExecutor;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemInfo;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemListAdapter;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemViewHolder;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.recyclerview.BingoClickHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// 校准方法：
// 1. 设置水槽温度
// 2. 点击校准按钮。所有设备采集 DP6 上报的温度 60 秒（最多保留最近 11 个数据），然后计算出平均值（保留2位小数），
// 并计算出与水槽温度的差值（保留2位小数）差值 = 水槽温度 - 平均值，将差值 * 10 发布到 DP102
// 3. 发布成功后等待 20 秒清空温度数据，再采集 40 秒重新计算差值，如果差值 大于0.2，表示校准失败（Ng），否则 PASS
public class TemperatureControlSocketAppTempCompensatorActivity extends DeviceListBaseActivity<TemperatureControlSocketAppTempCompensatorActivity.DeviceViewHolder, TemperatureControlSocketAppTempCompensatorActivity.DeviceInfo> {
    /**
     * Whole degrees; Integer.MAX_VALUE means unset, and calibration refuses to start while it
     * holds that value.
     */
    private static int curTankTemp = Integer.MAX_VALUE; // 水槽温度
    /**
     * Upper bound on retained DP6 samples per device, enforced in addTempRecord and again in
     * getAvgTempVal.
     */
    private static final int AVG_TEMP_SAMPLE_COUNT = 11; // 平均温度样本数量
    private RecyclerView mViewDeviceList;
    private View mViewTankTemp;
    private View mViewStartCalibration;
    /**
     * Owns the per-device calibration tasks; it is stopped before each new run and in onDestroy so
     * old tasks do not keep posting results.
     */
    private final TaskExecutor taskExecutor = TaskExecutor.newTaskExecutor();

    public static void start(Context context) {
        context.startActivity(new Intent(context, TemperatureControlSocketAppTempCompensatorActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_temperature_control_socket_app_temp_compensator);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mViewDeviceList = findViewById(R.id.view_device_list);
        mViewDeviceList.setLayoutManager(layoutManager);
        mViewDeviceList.setItemAnimator(null);
        mDeviceListAdapter = new DeviceListAdapter();
        mViewDeviceList.setAdapter(mDeviceListAdapter);
        List<? extends DeviceItemInfo> dataSet = getDataSet();
        mDeviceListAdapter.setDataSet((List<DeviceInfo>) dataSet);
        // Device listeners feed DP reports into handleDpUpdate, which is where DP6 samples are
        // recorded.
        registerDevListeners((List) dataSet);
        // Tapping a row opens the debug screen for that device id.
        BingoClickHelper.addTo(mViewDeviceList).setOnItemClickListener((parent, v1, position) -> {
            DeviceInfo deviceInfo = mDeviceListAdapter.getItem(position);
            TemperatureControlSocketDebugActivity.start(TemperatureControlSocketAppTempCompensatorActivity.this, deviceInfo.getDevId());
        });

        mViewTankTemp = findViewById(R.id.view_tank_temp);
        mViewTankTemp.setOnClickListener(this::onViewTankTempClick);

        mViewStartCalibration = findViewById(R.id.view_calibration_start);
        mViewStartCalibration.setOnClickListener(this::onViewCalibrationStartClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BingoClickHelper.removeFrom(mViewDeviceList);
        taskExecutor.stop();
        mViewTankTemp = null;
        mViewStartCalibration = null;
    }

    @Override
    protected DeviceInfo createDeviceItemInfo() {
        return new DeviceInfo();
    }

    @Override
    protected void handleDpUpdate(Map<String, Object> dpMap, int position) {
        super.handleDpUpdate(dpMap, position);
        // DP6 carries the temperature in tenths of a degree, for example 255 for 25.5.
        if (dpMap.containsKey("6")) {
            int tempVal = (int) dpMap.get("6");
            // Samples land in the adapter's data set, which is the same list the calibration tasks
            // read through their DeviceInfo.
            mDeviceListAdapter.getDataSet().get(position).addTempRecord(tempVal);
            mDeviceListAdapter.notifyItemChanged(position, null);
        }
    }

    private void onViewTankTempClick(View v) {
        TemperatureControlSocketTankTempActivity.start(this, curTankTemp);
    }

    /**
     * All rows are rebound because tank temperature feeds every row's offset calculation.
     */
    private void setCurTankTemp(int curTankTemp) {
        TemperatureControlSocketAppTempCompensatorActivity.curTankTemp = curTankTemp;
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.notifyItemRangeChanged(0, mDeviceListAdapter.getItemCount());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TemperatureControlSocketTankTempActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // A result without the extra falls back to MAX_VALUE, which leaves the tank
            // temperature unset.
            int curTemp = data.getIntExtra(TemperatureControlSocketTankTempActivity.ARGS_CUR_TEMP, Integer.MAX_VALUE);
            setCurTankTemp(curTemp);
        }
    }

    private void onViewCalibrationStartClick(View v) {
        if (curTankTemp == Integer.MAX_VALUE) {
            Toast.makeText(this, "请设置恒温水槽温度", Toast.LENGTH_LONG).show();
            return;
        }
        startAppTempCalibrationTask();
    }

    private void startAppTempCalibrationTask() {
        // Stopping first keeps tasks from an earlier run from writing to rows the new run has just
        // reset.
        taskExecutor.stop();
        int index = 0;
        for (DeviceInfo deviceInfo : mDeviceListAdapter.getDataSet()) {
            // Clearing samples, offset and status gives every row a fresh start before its task
            // runs.
            deviceInfo.tempReportRecords.clear();
            deviceInfo.calibrationTempVal = "";
            deviceInfo.msg = "";
            // The index is the row position that the task refreshes; it matches because tasks are
            // built in data-set order.
            AppCalibrationTask task = new AppCalibrationTask(mTuyaDeviceMap.get(deviceInfo.getDevId()), index++, deviceInfo);
            taskExecutor.addTask(task);
        }
        mDeviceListAdapter.notifyItemRangeChanged(0, mDeviceListAdapter.getItemCount());
        taskExecutor.start();
    }

    private class DeviceListAdapter extends DeviceItemListAdapter<DeviceViewHolder, DeviceInfo> {
        @Override public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.production_activity_temperature_control_socket_app_temp_compensator_item,
                    parent, false);
            return new DeviceViewHolder(view);
        }

        @Override public void onBindViewHolder(DeviceViewHolder holder, int position) {
            DeviceInfo deviceInfo = getItem(position);
            holder.mViewName.setText(deviceInfo.getDevName());
            holder.mViewName.setTextColor(deviceInfo.getLocalOnlineStatus().getColor());
            holder.mViewVersion.setText(deviceInfo.getDevVersion());
            holder.mViewCurTemp.setText(deviceInfo.getCurTempVal());
            holder.mViewAvgTemp.setText(deviceInfo.getAvgTempVal());
            holder.mViewCalibrationTemp.setText(deviceInfo.getCalibrationTempVal());
            holder.mViewStatus.setText(deviceInfo.getMsg());
        }
    }

    /**
     * One device's calibration, split into three timed steps. Each step ends through a delayed
     * message on mHandler, which calls the next step; the Timer only ticks the countdown shown in
     * the status column.
     */
    private class AppCalibrationTask extends Task<DeviceInfo> {
        private static final int WHAT_PUBLISH_CALIBRATION_TEMP = 1;
        private static final int WHAT_CLEAR_TEMP = 2;
        private static final int WHAT_VALID_RESULT = 3;
        private final int position;
        private ITuyaDevice tuyaDevice;
        /**
         * Prefix of the countdown text: 1 while collecting, 2 while waiting after publish, 3 while
         * re-collecting.
         */
        private String stepId = "1";
        /**
         * Drives the one-second countdown shown in the row; it is cancelled when the task ends or
         * is recycled.
         */
        private Timer timer = new Timer();

        public AppCalibrationTask(ITuyaDevice tuyaDevice, int position, DeviceInfo data) {
            super(data);
            this.tuyaDevice = tuyaDevice;
            this.position = position;
        }

        /**
         * Starting with an empty sample list and then replaying the device's cached DPs seeds the
         * window with the last known DP6 value, so the first 60 s does not depend on a fresh
         * report arriving.
         */
        @Override public void exec() {
            DeviceInfo deviceInfo = data;
            deviceInfo.tempReportRecords.clear();
            stepId = "1";
            updateCountDownTime(60 * 1000);
            handleDpUpdate(deviceInfo.getDps(), this.position);
            mHandler.sendEmptyMessageDelayed(WHAT_PUBLISH_CALIBRATION_TEMP, 60 * 1000);
        }

        /**
         * Removing all handler messages stops any step that is still pending from running on a
         * recycled task.
         */
        @Override public void recycle() {
            mHandler.removeCallbacksAndMessages(null);
            timer.cancel();
            tuyaDevice.unRegisterDevListener();
            tuyaDevice = null;
            data = null;
            timer = null;
        }

        /**
         * Counts down from totalTime in 1 s ticks and writes stepId-seconds into the row, for
         * example 1-59 s on the first tick of a 60 s step.
         */
        private void updateCountDownTime(int totalTime) {
            timer.purge();
            // The TimerTask runs on the Timer thread, so the row update is posted with
            // runOnUiThread.
            timer.scheduleAtFixedRate(new TimerTask() {
                int countDownTime = totalTime;
                @Override public void run() {
                    countDownTime -= 1000;
                    if (countDownTime <= 0) {
                        timer.purge();
                        return;
                    }
                    runOnUiThread(() -> {
                        data.msg = stepId + "-" + countDownTime / 1000 + " s";
                        mDeviceListAdapter.notifyItemChanged(position);
                    });
                }
            }, 0, 1000);
        }

        /**
         * First-step result. For example, with samples 254, 255 and 256 the average is 25.5; with
         * a 26-degree tank the offset is 0.5, the row shows 0.5, and 5 is published to DP102.
         */
        private void computeAvgAndPublishCalibrationTemp() {
            String result = data.computeCalibrationVal();
            if (TextUtils.isEmpty(result)) {
                // No DP6 sample in the window, so there is nothing to publish.
                timer.cancel();
                data.msg = "Ng";
                mDeviceListAdapter.notifyItemChanged(position);
                state = EXEC_ERROR;
                return;
            }
            // DP102 takes the offset in tenths, truncated toward zero by the int cast.
            int dp102Calibration = (int) (Float.parseFloat(result) * 10);
            data.calibrationTempVal = result;
            mDeviceListAdapter.notifyItemChanged(position);
            publishDp102(dp102Calibration);
        }

        /**
         * Third-step result: the offset recomputed from the samples taken after compensation
         * decides PASS or Ng and completes the task.
         */
        private void computeAvgAndValidResult() {
            timer.cancel();
            // Only a difference above 0.2 degrees either way after compensation is Ng; exactly 0.2 passes.
            String result = data.computeCalibrationVal();
            if (TextUtils.isEmpty(result) || Math.abs(Float.parseFloat(result)) > 0.2f) {
                data.msg = "Ng";
            } else {
                data.msg = "PASS";
            }
            mDeviceListAdapter.notifyItemChanged(position);

            // No further step messages may fire once the verdict is set.
            mHandler.removeCallbacksAndMessages(null);
            state = EXEC_COMPLETE;
        }

        /**
         * Sends a single DP102 value as a JSON map; only a successful publish moves the task on to
         * the waiting step.
         */
        private void publishDp102(int value) {
            Map<String, Object> dpMap = new HashMap<>();
            dpMap.put("102", value);
            String json = JSON.toJSONString(dpMap);
            // On failure the row shows P-ER and the task ends with an error, so steps 2 and 3
            // never run.
            tuyaDevice.publishDps(json, new IResultCallback() {
                @Override public void onError(String code, String error) {
                    data.msg = "P-ER";
                    mDeviceListAdapter.notifyItemChanged(position);
                    state = EXEC_ERROR;
                    mHandler.removeCallbacksAndMessages(null);
                }
                @Override public void onSuccess() {
                    data.msg = "P-OK";
                    mDeviceListAdapter.notifyItemChanged(position);
                    updateCountDownTime(20 * 1000);
                    stepId = "2";
                    // After the 20 s wait the handler clears samples before collecting again.
                    mHandler.sendEmptyMessageDelayed(WHAT_CLEAR_TEMP, 20 * 1000);
                }
            });
        }

        /**
         * Bound to the main looper, so each step and its adapter updates run on the UI thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_PUBLISH_CALIBRATION_TEMP:
                        // 计算校准温度并发布
                        computeAvgAndPublishCalibrationTemp();
                        break;
                    case WHAT_CLEAR_TEMP:
                        // 清空 DP6 数据
                        data.tempReportRecords.clear();
                        // Replaying cached DPs after clearing seeds the new window with the
                        // device's current DP6 value.
                        handleDpUpdate(data.getDps(), position);
                        stepId = "3";
                        updateCountDownTime(40 * 1000);
                        mHandler.sendEmptyMessageDelayed(WHAT_VALID_RESULT, 40 * 1000);
                        break;
                    case WHAT_VALID_RESULT:
                        // 校准结果是否正确
                        computeAvgAndValidResult();
                        break;
                }
            }
        };
    }

    /**
     * Display form of the shared tank temperature; N stands for unset.
     */
    private static String getCurTankTempStr() {
        if (curTankTemp == Integer.MAX_VALUE) {
            return "N";
        }
        return String.valueOf(curTankTemp);
    }

    private static int getCurTankTemp() {
        return curTankTemp;
    }

    /**
     * Per-device row state: the DP6 sample window, the published offset text and the status text.
     */
    protected static class DeviceInfo extends DeviceItemInfo {
        private final List<Integer> tempReportRecords = new ArrayList<>();
        private String calibrationTempVal;
        private String msg;

        public String getCurTempVal() {
            // Latest sample shown in degrees, for example 257 shows as 25.7.
            return tempReportRecords.isEmpty() ? "" : String.valueOf(tempReportRecords.get(tempReportRecords.size() - 1) / 10f);
        }

        /**
         * Sliding window: the 12th sample pushes out the oldest, so at most 11 are kept.
         */
        public void addTempRecord(Integer temp) {
            tempReportRecords.add(temp);
            if (tempReportRecords.size() > AVG_TEMP_SAMPLE_COUNT) {
                tempReportRecords.remove(0);
            }
        }

        public String getAvgTempVal() {
            if (tempReportRecords.isEmpty()) {
                return "";
            }
            int len = tempReportRecords.size();
            int totalTemp = 0;
            // With at most 11 stored samples, start is 0 and every retained sample is averaged.
            int start = Math.max(len - AVG_TEMP_SAMPLE_COUNT, 0);
            for (int i = start; i < len; i++) {
                totalTemp += tempReportRecords.get(i);
            }
            // Total is in tenths, so dividing by 10 and by the sample count gives degrees, for
            // example 765 / 10 / 3 = 25.5.
            float avgTemp = totalTemp / 10f / ((len - start) * 1.0f);
            // Rounded to two decimals HALF_DOWN; an empty window returns an empty string instead
            // of a number.
            return String.valueOf(new BigDecimal(avgTemp).setScale(2, RoundingMode.HALF_DOWN).floatValue());
        }

        public String getCalibrationTempVal() {
            return calibrationTempVal;
        }

        /**
         * Offset = tank temperature − average, rounded to two decimals; positive means the device
         * reads low. Returns an empty string when there are no samples.
         */
        public String computeCalibrationVal() {
            String sAvg = getAvgTempVal();
            if (TextUtils.isEmpty(sAvg)) {
                return "";
            }
            float avg = Float.parseFloat(sAvg);
            float calibrationVal = getCurTankTemp() - avg;
            return String.valueOf(new BigDecimal(calibrationVal).setScale(2, RoundingMode.HALF_DOWN).floatValue());
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * Holds the six text views that onBindViewHolder fills for each row.
     */
    protected static class DeviceViewHolder extends DeviceItemViewHolder {
        public TextView mViewName;
        public TextView mViewVersion;
        public TextView mViewCurTemp;
        public TextView mViewAvgTemp;
        public TextView mViewCalibrationTemp;
        public TextView mViewStatus;
        public DeviceViewHolder(View view) {
            super(view);
            mViewName = view.findViewById(R.id.view_name);
            mViewVersion = view.findViewById(R.id.view_version);
            mViewCurTemp = view.findViewById(R.id.view_cur_temp_val);
            mViewAvgTemp = view.findViewById(R.id.view_avg_temp_val);
            mViewCalibrationTemp = view.findViewById(R.id.view_calibration_temp_val);
            mViewStatus = view.findViewById(R.id.view_status);
        }
    }
}
