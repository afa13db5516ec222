/*
 * Runs a timed production function test on a list of temperature-control sockets and shows each
 * device's per-step result in a RecyclerView. Pressing start resets every DeviceInfo and queues
 * one FunTestTask per device on a TaskExecutor. Each task runs a fixed timeline on the main
 * looper: it resets the data points, then makes five writes (power off, power on, dp "12", dp "9",
 * unit "f"), recording each write's callback result. Meanwhile, handleDpUpdate records the reports
 * the device sends back into the same DeviceInfo. A step passes only when its write succeeded and
 * every expected report matched. A device passes only when all five steps pass.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Binds the generic device-list base to this screen's holder and info types. getDataSet, getItem,
 * getTuyaDevice, registerDevListeners and notifyItemChanged are inherited from it.
 */
public class TemperatureControlSocketRobotFunTestActivity extends DeviceListBaseActivity<TemperatureControlSocketRobotFunTestActivity.DeviceViewHolder, TemperatureControlSocketRobotFunTestActivity.DeviceInfo> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, TemperatureControlSocketRobotFunTestActivity.class));
    }

    /**
     * Stopped before every new run and again in onDestroy.
     */
    private final TaskExecutor taskExecutor = TaskExecutor.newTaskExecutor();
    private RecyclerView mViewDeviceList;
    private TextView mViewStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_temperature_control_socket_robot_fun_test);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TemperatureControlSocketRobotFunTestActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mViewDeviceList = findViewById(R.id.view_device_list);
        mViewDeviceList.setLayoutManager(layoutManager);
        // With no item animator, the frequent per-row refreshes during a test redraw in place
        // instead of animating each change.
        mViewDeviceList.setItemAnimator(null);
        mDeviceListAdapter = new DeviceListAdapter();
        mViewDeviceList.setAdapter(mDeviceListAdapter);
        // The same DeviceInfo objects go to the adapter and to the listener registration, and
        // later to the tasks, so writes from callbacks and reports show up in the bound rows.
        List<DeviceInfo> dataSet = getDataSet();
        mDeviceListAdapter.setDataSet(dataSet);
        registerDevListeners(dataSet);
        mViewStart = findViewById(R.id.view_start);
        mViewStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFunTestTask();
            }
        });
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

    @Override
    protected void handleDpUpdate(Map<String, Object> dps, int position) {
        super.handleDpUpdate(dps, position);
        Log.d("上报 ： ", getItem(position).getDevName() + " 数据： " + JSON.toJSONString(dps) + " - " + position);
        DeviceInfo deviceInfo = getItem(position);
        // Reports that arrive before the first step, or after the current step has all its slots,
        // are logged but change nothing.
        if (deviceInfo.step == DeviceInfo.STEP_NONE) return;
        if (deviceInfo.dataReceiveComplete()) return;
        // This is the next free slot. If a report arrives before the write callback, the index is
        // still 0, no branch matches, and the report is dropped.
        int index = deviceInfo.stepDataIndex();
        switch (deviceInfo.step) {
            case DeviceInfo.STEP_1_POWER_OFF:
                if (index == 1 && dps.containsKey("1")) {
                    // The power-off report passes when dp "1" is false: false gives flag 0, and 0
                    // ^ 1 stores 1. A true report stores 0.
                    int flag = (Boolean) dps.get("1") ? 1 : 0;
                    deviceInfo.powerOffRecords[index] = flag ^ 1;
                    deviceInfo.stepTest();
                    notifyItemChanged(position);
                }
                break;
            case DeviceInfo.STEP_2_POWER_ON:
                if (index == 1 && dps.containsKey("1")) {
                    int flag = (Boolean) dps.get("1") ? 1 : 0;
                    deviceInfo.powerOnRecords[index] = flag;
                    deviceInfo.stepTest();
                    notifyItemChanged(position);
                }
                break;
            case DeviceInfo.STEP_3_LOWER_ALARM:
                // For example, a report {"12":2600} at index 1 stores 1 and moves the counter to
                // 2. A later {"101":"lower_alarm"} then fills slot 2. Because index was read once
                // above, a single report holding both keys fills only slot 1.
                if (index == 1 && dps.containsKey("12")) {
                    Integer temp = (Integer) dps.get("12");
                    int flag = temp == DeviceInfo.LOWER_TEMP ? 1 : 0;
                    deviceInfo.lowerAlarmRecords[index] = flag;
                    deviceInfo.stepTest();
                    notifyItemChanged(position);
                }
                if (index == 2 && dps.containsKey("101")) {
                    int flag = Objects.equals((String) dps.get("101"), "lower_alarm") ? 1 : 0;
                    deviceInfo.lowerAlarmRecords[index] = flag;
                    deviceInfo.stepTest();
                    notifyItemChanged(position);
                }
                break;
            case DeviceInfo.STEP_4_UPPER_ALARM:
                // Same two-report pattern as the lower alarm step, but against dp "9", UPPER_TEMP
                // and the "upper_alarm" value.
                if (index == 1 && dps.containsKey("9")) {
                    Integer temp = (Integer) dps.get("9");
                    int flag = temp == DeviceInfo.UPPER_TEMP ? 1 : 0;
                    deviceInfo.upperAlarmRecord[index] = flag;
                    deviceInfo.stepTest();
                    notifyItemChanged(position);
                }
                if (index == 2 && dps.containsKey("101")) {
                    int flag = Objects.equals((String) dps.get("101"), "upper_alarm") ? 1 : 0;
                    deviceInfo.upperAlarmRecord[index] = flag;
                    deviceInfo.stepTest();
                    notifyItemChanged(position);
                }
                break;
            case DeviceInfo.STEP_5_TEMP_UNIT:
                if (index == 1 && dps.containsKey("5")) {
                    String arg = (String) dps.get("5");
                    // Passes when the device reports unit "f", matching the value written in
                    // testTempUnitConvert.
                    int flag = Objects.equals(arg, "f") ? 1 : 0;
                    deviceInfo.tempUnitRecords[index] = flag;
                    deviceInfo.stepTest();
                    notifyItemChanged(position);
                }
                break;
        }
    }

    /**
     * Drives one device through the timed test. It mutates the shared DeviceInfo through nextStep
     * and stepTest, and refreshes the row at position.
     */
    private class FunTestTask extends Task<DeviceInfo> {
        public ITuyaDevice tuyaDevice;
        /**
         * All timeline steps run on the main thread, so their list refreshes happen on the UI
         * thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final int REST_DPS_TOKEN = Integer.MAX_VALUE;
        /**
         * The row index in the data set, used both for refreshing and for logging.
         */
        public final int position;

        public FunTestTask(DeviceInfo data, ITuyaDevice tuyaDevice, int position) {
            super(data);
            this.tuyaDevice = tuyaDevice;
            this.position = position;
        }

        @Override
        public void exec() {
            //重置
            mHandler.postDelayed(() -> {
                resetDps(null);
            }, REST_DPS_TOKEN, 500);
            //关闭测试
            final int STEP_POWER_OFF = DeviceInfo.STEP_1_POWER_OFF;
            mHandler.postDelayed(() -> {
                mHandler.removeCallbacksAndMessages(REST_DPS_TOKEN);
                // Step 1 does not refresh the row here; the write callback's notifyItemChanged
                // shows the TESTING mark.
                data.nextStep();
                testPowerOff();
            }, STEP_POWER_OFF, 3000);
            //开启测试
            final int STEP_POWER_ON = DeviceInfo.STEP_2_POWER_ON;
            mHandler.postDelayed(() -> {
                // The step tokens reuse the step numbers, so each step removes whatever is still
                // queued under the previous step's token.
                mHandler.removeCallbacksAndMessages(STEP_POWER_OFF);
                mHandler.removeCallbacksAndMessages(REST_DPS_TOKEN);
                data.nextStep();
                notifyItemChanged(position);
                testPowerOn();
            }, REST_DPS_TOKEN, 6000);
            //重置
            mHandler.postDelayed(() -> {
                resetDps(null);
            }, REST_DPS_TOKEN, 9000);
            //下限温度报警测试
            final int STEP_LOWER_ALARM = DeviceInfo.STEP_3_LOWER_ALARM;
            mHandler.postDelayed(() -> {
                mHandler.removeCallbacksAndMessages(STEP_POWER_ON);
                mHandler.removeCallbacksAndMessages(REST_DPS_TOKEN);
                data.nextStep();
                notifyItemChanged(position);
                testLowerAlarmTemp();
            }, STEP_LOWER_ALARM, 12000);
            //重置
            mHandler.postDelayed(() -> {
                resetDps(null);
            }, REST_DPS_TOKEN, 15000);
            //上限温度报警测试
            final int STEP_UPPER_ALARM = DeviceInfo.STEP_4_UPPER_ALARM;
            mHandler.postDelayed(() -> {
                mHandler.removeCallbacksAndMessages(STEP_LOWER_ALARM);
                mHandler.removeCallbacksAndMessages(REST_DPS_TOKEN);
                data.nextStep();
                notifyItemChanged(position);
                testUpperAlarmTemp();
            }, STEP_UPPER_ALARM, 18000);
            //重置
            mHandler.postDelayed(() -> {
                resetDps(null);
            }, REST_DPS_TOKEN, 21000);
            //温度单位测试
            mHandler.postDelayed(() -> {
                mHandler.removeCallbacksAndMessages(STEP_UPPER_ALARM);
                mHandler.removeCallbacksAndMessages(REST_DPS_TOKEN);
                data.nextStep();
                notifyItemChanged(position);
                testTempUnitConvert();
            }, 24000);
            //重置
            mHandler.postDelayed(() -> {
                resetDps(null);
            }, REST_DPS_TOKEN, 26000);
            //一秒后结束
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs one second after the last reset. It clears this handler's remaining
                    // posts, then fixes the overall result. Any step that is still TESTING or NG
                    // makes the device NG.
                    mHandler.removeCallbacksAndMessages(REST_DPS_TOKEN);
                    mHandler.removeCallbacksAndMessages(null);
                    data.test();
                    notifyItemChanged(position);
                    state = EXEC_COMPLETE;
                }
            }, 27000);
        }

        @Override
        public void recycle() {
            // Clears every pending timeline post and detaches the device listener. With tuyaDevice
            // null, later publishDps calls return without writing, so no callback fires and the
            // step's counter is not advanced.
            mHandler.removeCallbacksAndMessages(null);
            tuyaDevice.unRegisterDevListener();
            tuyaDevice = null;
        }

        private void testPowerOn() {
            // Both outcomes call stepTest, so the counter reaches 1 and reports are accepted
            // either way. A failed write leaves slot 0 at 0, and the step ends NG.
            publishDps("1", true, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    data.powerOnRecords[0] = 0;
                    data.stepTest();
                    notifyItemChanged(position);
                }

                @Override
                public void onSuccess() {
                    data.powerOnRecords[0] = 1;
                    data.stepTest();
                    notifyItemChanged(position);
                }
            });
        }

        private void testPowerOff() {
            publishDps("1", false, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    data.powerOffRecords[0] = 0;
                    data.stepTest();
                    notifyItemChanged(position);
                }

                @Override
                public void onSuccess() {
                    data.powerOffRecords[0] = 1;
                    data.stepTest();
                    notifyItemChanged(position);
                }
            });
        }

        private void testLowerAlarmTemp() {
            // Writes LOWER_TEMP to dp "12". The step then waits for the device to report "12" as
            // that value and "101" as "lower_alarm".
            publishDps("12", DeviceInfo.LOWER_TEMP, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    data.lowerAlarmRecords[0] = 0;
                    data.stepTest();
                    notifyItemChanged(position);
                }

                @Override
                public void onSuccess() {
                    data.lowerAlarmRecords[0] = 1;
                    data.stepTest();
                    notifyItemChanged(position);
                }
            });
        }

        private void testUpperAlarmTemp() {
            // Writes UPPER_TEMP to dp "9", mirroring the lower alarm step with its own record
            // array.
            publishDps("9", DeviceInfo.UPPER_TEMP, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    data.upperAlarmRecord[0] = 0;
                    data.stepTest();
                    notifyItemChanged(position);
                }

                @Override
                public void onSuccess() {
                    data.upperAlarmRecord[0] = 1;
                    data.stepTest();
                    notifyItemChanged(position);
                }
            });
        }

        private void testTempUnitConvert() {
            // Switches the unit to "f". The unit-step branch of handleDpUpdate expects the device
            // to report "5" back as the same value.
            publishDps("5", "f", new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    data.tempUnitRecords[0] = 0;
                    data.stepTest();
                    notifyItemChanged(position);
                }

                @Override
                public void onSuccess() {
                    data.tempUnitRecords[0] = 1;
                    data.stepTest();
                    notifyItemChanged(position);
                }
            });
        }

        private void testTempCorrection() {
            publishDps("18", 30, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    data.tempUnitRecords[0] = 0;
                    notifyItemChanged(position);
                }

                @Override
                public void onSuccess() {
                    data.tempUnitRecords[0] = 1;
                    notifyItemChanged(position);
                }
            });
        }

        private void publishDps(String code, Object value, IResultCallback callback) {
            // Sends a single-key map as JSON, for example {"5":"f"}. The field is read into a
            // local first, so the null check and the publish use the same reference.
            Map<String, Object> dps = new HashMap<>();
            dps.put(code, value);
            String log = JSON.toJSONString(dps);
            ITuyaDevice tuyaDevice = this.tuyaDevice;
            if (Objects.isNull(tuyaDevice)) return;
            tuyaDevice.publishDps(log, callback);
        }

        private void resetDps(IResultCallback callback) {
            // Writes all four data points the steps change back to fixed values: unit "c", power
            // true, and 8000 and -2000 for dp "9" and "12". These differ from the 2400 and 2600
            // that the alarm steps write next. The null callback means the result of a reset is
            // never recorded.
            Map<String, Object> dps = new HashMap<>();
            dps.put("5", "c");
            dps.put("9", 8000);
            dps.put("12", -2000);
            dps.put("1", true);
            String log = JSON.toJSONString(dps);
            tuyaDevice.publishDps(log, callback);
        }
    }

    private class DeviceListAdapter extends DeviceItemListAdapter<DeviceViewHolder, DeviceInfo> {
        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each row from the item layout, without attaching it to the parent.
            View view = getLayoutInflater().inflate(R.layout.production_activity_temperature_control_socket_robot_fun_test_item, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            // Each step column shows a mark from getDisplayText, coloured by its status. The name
            // colour follows the device's local online status, and the last column shows the
            // overall test status.
            DeviceInfo deviceInfo = getItem(position);
            holder.mViewName.setText(deviceInfo.getDevName());
            holder.mViewName.setTextColor(deviceInfo.getLocalOnlineStatus().getColor());
            holder.mViewPowerOff.setText(getDisplayText(deviceInfo.getPowerOffStatus()));
            holder.mViewPowerOff.setTextColor(deviceInfo.getPowerOffStatus().getDisplayColor());
            holder.mViewPowerOn.setText(getDisplayText(deviceInfo.getPowerOnStatus()));
            holder.mViewPowerOn.setTextColor(deviceInfo.getPowerOnStatus().getDisplayColor());
            holder.mViewLowerAlarmTemp.setText(getDisplayText(deviceInfo.getLowerAlarmTempStatus()));
            holder.mViewLowerAlarmTemp.setTextColor(deviceInfo.getLowerAlarmTempStatus().getDisplayColor());
            holder.mViewUpperAlarmTemp.setText(getDisplayText(deviceInfo.getUpperAlarmTempStatus()));
            holder.mViewUpperAlarmTemp.setTextColor(deviceInfo.getUpperAlarmTempStatus().getDisplayColor());
            holder.mViewTempUnitConvert.setText(getDisplayText(deviceInfo.getTempUnitConvert()));
            holder.mViewTempUnitConvert.setTextColor(deviceInfo.getTempUnitConvert().getDisplayColor());
            holder.mViewStatus.setText(deviceInfo.getTestStatus().getDisplayValue());
            holder.mViewStatus.setTextColor(deviceInfo.getTestStatus().getDisplayColor());
        }
    }

    /**
     * PASS shows "√", NG shows "×" and TESTING shows "*". Any other status, such as NONE before a
     * run, shows an empty string.
     */
    private String getDisplayText(DeviceItemInfo.TestStatus status) {
        switch (status) {
            case PASS:
                return "√";
            case NG:
                return "×";
            case TESTING:
                return "*";
        }
        return "";
    }

    /**
     * Stops any running tasks before resetting, so a restart begins every device from STEP_NONE
     * with cleared records.
     */
    private void startFunTestTask() {
        taskExecutor.stop();
        List<DeviceInfo> dataSet = getDataSet();
        int index = 0;
        for (DeviceInfo deviceInfo : dataSet) {
            deviceInfo.reset();
            // index is both the lookup key passed to getTuyaDevice and the row position the task
            // refreshes.
            FunTestTask task = new FunTestTask(deviceInfo, getTuyaDevice(deviceInfo.getDevId(), index), index);
            taskExecutor.addTask(task);
            index++;
        }
        //刷新列表
        notifyItemChanged();
        //开始测试
        taskExecutor.start();
    }

    /**
     * Holds the views of one device row. Each step column is bound from the matching DeviceInfo
     * status in onBindViewHolder.
     */
    protected static class DeviceViewHolder extends DeviceItemViewHolder {
        public TextView mViewName;
        public TextView mViewPowerOn;
        public TextView mViewPowerOff;
        public TextView mViewLowerAlarmTemp;
        public TextView mViewUpperAlarmTemp;
        public TextView mViewTempUnitConvert;
        public TextView mViewAlarm;
        public TextView mViewStatus;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            mViewName = itemView.findViewById(R.id.view_name);
            mViewPowerOn = itemView.findViewById(R.id.view_power_on);
            mViewPowerOff = itemView.findViewById(R.id.view_power_off);
            mViewLowerAlarmTemp = itemView.findViewById(R.id.view_lower_alarm_temp);
            mViewUpperAlarmTemp = itemView.findViewById(R.id.view_upper_alarm_temp);
            mViewTempUnitConvert = itemView.findViewById(R.id.view_temp_unit_convert);
            mViewStatus = itemView.findViewById(R.id.view_status);
        }
    }

    protected static class DeviceInfo extends DeviceItemInfo {

        /**
         * The values written to dp "9" and "12" in the alarm steps, and compared with the reported
         * values.
         */
        public static final int UPPER_TEMP = 2400;
        public static final int LOWER_TEMP = 2600;
        /**
         * Step numbers double as indexes into stepRecordCounters and stepTestStatus, where slot 0
         * belongs to STEP_NONE.
         */
        public static final int STEP_NONE = 0;
        public static final int STEP_1_POWER_OFF = 1;
        public static final int STEP_2_POWER_ON = 2;
        public static final int STEP_3_LOWER_ALARM = 3;
        public static final int STEP_4_UPPER_ALARM = 4;
        public static final int STEP_5_TEMP_UNIT = 5;


        /**
         * The current step. Callbacks and reports read it to pick their record array and counter.
         */
        private int step = STEP_NONE;
        private final int[] powerOnRecords = new int[]{0, 0}; //t测验0，测验1
        private final int[] powerOffRecords = new int[]{0, 0}; //t测验0，测验1
        private final int[] lowerAlarmRecords = new int[]{0, 0, 0}; //t测验0，测验1，测验2
        private final int[] upperAlarmRecord = new int[]{0, 0, 0}; //t测验0，测验1，测验2
        private final int[] tempUnitRecords = new int[]{0, 0};//t测验0，测验1
        /**
         * The number of record slots filled so far for each step. A step is judged once its
         * counter reaches the length of its record array.
         */
        private final int[] stepRecordCounters = {0, 0, 0, 0, 0, 0};
        /**
         * Slot 0 stays NONE until test() sets it to PASS, which lets isPass require every slot.
         */
        private final TestStatus[] stepTestStatus = new TestStatus[]{
                TestStatus.NONE,
                TestStatus.NONE,
                TestStatus.NONE,
                TestStatus.NONE,
                TestStatus.NONE,
                TestStatus.NONE};

        /**
         * Pre-increments, so the first call moves step from 0 to 1 and marks power-off as TESTING.
         * exec calls it exactly five times, because a sixth call would index 6 and run past the
         * six-slot array.
         */
        private void nextStep() {
            stepTestStatus[++step] = TestStatus.TESTING;
        }

        public TestStatus getPowerOffStatus() {
            return stepTestStatus[1];
        }

        public TestStatus getPowerOnStatus() {
            return stepTestStatus[2];
        }

        public TestStatus getLowerAlarmTempStatus() {
            return stepTestStatus[3];
        }

        public TestStatus getUpperAlarmTempStatus() {
            return stepTestStatus[4];
        }

        public TestStatus getTempUnitConvert() {
            return stepTestStatus[5];
        }

        @Override
        public void reset() {
            super.reset();
            this.step = STEP_NONE;
            restStepRecords(powerOffRecords);
            restStepRecords(powerOnRecords);
            restStepRecords(lowerAlarmRecords);
            restStepRecords(upperAlarmRecord);
            restStepRecords(tempUnitRecords);
            super.setTestStatus(TestStatus.NONE);
            // The bound 6 matches the length of both per-step arrays.
            for (int i = 0; i < 6; i++) {
                stepRecordCounters[i] = 0;
                stepTestStatus[i] = TestStatus.NONE;
            }
        }

        /**
         * Marks the unused slot 0 as PASS first, so the overall result depends only on the five
         * real steps.
         */
        public void test() {
            stepTestStatus[0] = TestStatus.PASS;
            super.setTestStatus(isPass() ? TestStatus.PASS : TestStatus.NG);
        }

        /**
         * All six statuses must be PASS. For example, one NG step gives a count of 5, which is
         * less than 6, so the device is NG.
         */
        public boolean isPass() {
            int passCnt = 0;
            for (TestStatus testStatus : stepTestStatus) {
                if (testStatus == TestStatus.PASS) passCnt++;
            }
            return passCnt >= stepTestStatus.length;
        }

        private void restStepRecords(int[] records) {
            for (int i = records.length, j = 0; j < i; j++) {
                records[j] = 0;
            }
        }

        /**
         * Needs the counter to have reached the array length and every slot to be 1. For example,
         * lower-alarm records {1,1,0} with counter 3 give a count of 2, which is not 3, so the
         * step fails.
         */
        private boolean stepTestPass(int[] records) {
            int i = records.length;
            if (stepRecordCounters[step] < i) return false;
            int passCnt = 0;
            for (int record : records) {
                if (record == 1) passCnt++;
            }
            return passCnt == i;
        }

        private void stepRecordCounterIncrement() {
            stepRecordCounters[step] += 1;
        }

        /**
         * 检查是否记录数据接收完毕
         */
        private boolean dataReceiveComplete() {
            // For STEP_NONE the records array stays empty, so this returns true at once.
            int cnt = stepRecordCounters[step];
            int[] records = new int[]{};
            switch (step) {
                case STEP_1_POWER_OFF:
                    records = powerOffRecords;
                    break;
                case STEP_2_POWER_ON:
                    records = powerOnRecords;
                    break;
                case STEP_3_LOWER_ALARM:
                    records = lowerAlarmRecords;
                    break;
                case STEP_4_UPPER_ALARM:
                    records = upperAlarmRecord;
                    break;
                case STEP_5_TEMP_UNIT:
                    records = tempUnitRecords;
                    break;
            }
            return cnt >= records.length;
        }

        private int stepDataIndex() {
            // Because slots are filled strictly in order, the counter equals the index of the next
            // slot to fill.
            return stepRecordCounters[step];
        }

        /**
         * Counts the slot just written and judges the step once the last slot is in. For example,
         * power-off with write success, counter 1, and a report of false, counter 2, sets its
         * status to PASS.
         */
        private void stepTest() {
            stepRecordCounterIncrement();
            int[] records = new int[]{};
            switch (step) {
                case STEP_1_POWER_OFF:
                    records = powerOffRecords;
                    break;
                case STEP_2_POWER_ON:
                    records = powerOnRecords;
                    break;
                case STEP_3_LOWER_ALARM:
                    records = lowerAlarmRecords;
                    break;
                case STEP_4_UPPER_ALARM:
                    records = upperAlarmRecord;
                    break;
                case STEP_5_TEMP_UNIT:
                    records = tempUnitRecords;
                    break;
            }
            // Until the final slot arrives, the status stays TESTING as set by nextStep.
            if (stepRecordCounters[step] < records.length) return;
            stepTestStatus[step] = stepTestPass(records) ? TestStatus.PASS : TestStatus.NG;
        }
    }
}
