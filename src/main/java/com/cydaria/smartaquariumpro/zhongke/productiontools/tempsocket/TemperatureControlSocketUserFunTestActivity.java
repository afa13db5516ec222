/*
 * Runs a batch of user-function tests against every temperature control socket in the device list
 * and shows a pass, fail or in-progress mark for each device and test. A button click sets the
 * current test case and queues one task per device on that case's own TaskExecutor. Each task
 * publishes data points (dps) to its device and writes 1 or 0 into the device's record as publish
 * callbacks succeed or fail. Single-dp reports that arrive through handleDpUpdate are appended to
 * the same record, so each record fills in arrival order. The task checks taskIsComplete until
 * every slot of the record is filled and judged PASS or NG, or until it times out, and each check
 * refreshes that device's row.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.zhongke.productiontools.task.TaskExecutor;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemInfo;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemInfo.TestStatus;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemListAdapter;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemViewHolder;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.testcase.BingoTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 温控插座用户功能测试
 */
public class TemperatureControlSocketUserFunTestActivity extends DeviceListBaseActivity<TemperatureControlSocketUserFunTestActivity.DeviceViewHolder,
        TemperatureControlSocketUserFunTestActivity.DeviceInfo> {
    /**
     * Case codes also select the record in getCurTestCaseRecord and resetTestCaseRecords;
     * TEST_CASE_NONE means no case has been chosen, and handleDpUpdate then drops every report.
     */
    private static final int TEST_CASE_NONE = -1;
    private static final int TEST_CASE_POWER_OFF = 0;// 停机
    private static final int TEST_CASE_POWER_ON = 1;// 开机
    private static final int TEST_CASE_TEMP_UNIT = 2;// 切换温度单位
    private static final int TEST_CASE_LOWER_ALARM = 3;// 设置下限值
    private static final int TEST_CASE_UPPER_ALARM = 4;// 设置上限值
    private static final int TEST_CASE_DEVICE_PARAMS_RESET = 5;// 恢复出厂参数
    private static final int TEST_CASE_LOWER_ALARM_SWITCH = 6;// 低温报警关闭
    private static final int TEST_CASE_UPPER_ALARM_SWITCH = 7;  // 高温报警开关

    /**
     * Opens the screen from any Context; the Intent carries no extras, because the device list
     * comes from getDataSet in the base activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, TemperatureControlSocketUserFunTestActivity.class));
    }

    private RecyclerView mViewDeviceList;
    private TextView mViewPowerOff;
    private TextView mViewPowerOn;
    private TextView mViewTempUnitConvert;
    private TextView mViewLowerAlarm;// 低温报警设置
    private TextView mViewUpperAlarm;// 高温报警设置
    private TextView mViewParamsReset;// 恢复出厂设置
    private TextView mViewLowerAlarmSwitch;// 低温报警开关
    private TextView mViewLowerAlarmPowerSwitch;// 低温报警功率开关
    private TextView mViewUpperAlarmSwitch;// 高温报警开关
    private TextView mViewUpperAlarmPowerSwitch;// 高温报警功率关闭
    /**
     * Each case has its own executor, so starting one case stops and refills only that case's
     * queue and leaves a run of another case untouched.
     */
    private final TaskExecutor testPowerOffTaskExecutor = TaskExecutor.newTaskExecutor(5);
    private final TaskExecutor testPowerOnTaskExecutor = TaskExecutor.newTaskExecutor(5);
    private final TaskExecutor testTempUnitTaskExecutor = TaskExecutor.newTaskExecutor(5);
    private final TaskExecutor testLowerAlarmTaskExecutor = TaskExecutor.newTaskExecutor(1);
    private final TaskExecutor testUpperAlarmTaskExecutor = TaskExecutor.newTaskExecutor(1);
    private final TaskExecutor testDeviceParamsTaskExecutor = TaskExecutor.newTaskExecutor(1);
    private final TaskExecutor testLowerAlarmSwitchTaskExecutor = TaskExecutor.newTaskExecutor(5);
    private final TaskExecutor testUpperAlarmEnableTaskExecutor = TaskExecutor.newTaskExecutor(5);
    /**
     * Holds the case most recently started and decides which record incoming reports feed; it
     * stays set after the run ends, so later reports still go to that record until its slots are
     * full.
     */
    private int currentTestCaseType = TEST_CASE_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_temperature_control_socket_user_fun_test);

        mViewDeviceList = findViewById(R.id.view_device_list);
        View vContainer = findViewById(R.id.view_container);
        mViewPowerOff = vContainer.findViewById(R.id.view_power_off);
        mViewPowerOn = vContainer.findViewById(R.id.view_power_on);
        mViewTempUnitConvert = vContainer.findViewById(R.id.view_temp_unit);
        mViewLowerAlarm = vContainer.findViewById(R.id.view_lower_alarm);
        mViewUpperAlarm = vContainer.findViewById(R.id.view_upper_alarm);
        mViewParamsReset = vContainer.findViewById(R.id.view_params_reset);
        mViewLowerAlarmSwitch = vContainer.findViewById(R.id.view_lower_alarm_switch);
        mViewLowerAlarmPowerSwitch = vContainer.findViewById(R.id.view_lower_alarm_power_switch);
        mViewUpperAlarmSwitch = vContainer.findViewById(R.id.view_upper_alarm_switch);
        mViewUpperAlarmPowerSwitch = vContainer.findViewById(R.id.view_upper_alarm_power_switch);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mViewDeviceList.setLayoutManager(layoutManager);
        // Without an item animator, the frequent notifyItemChanged calls from running tasks redraw
        // rows in place instead of cross-fading them.
        mViewDeviceList.setItemAnimator(null);
        mDeviceListAdapter = new DeviceListAdapter();
        mViewDeviceList.setAdapter(mDeviceListAdapter);

        // The same list backs both the adapter and the listeners, so a record updated by a report
        // is the one the row binds.
        List<? extends DeviceItemInfo> deviceList = getDataSet();
        mDeviceListAdapter.setDataSet((List<DeviceInfo>) deviceList);
        registerDevListeners((List) deviceList);

        // A click selects a case and starts it at once; clicking the same button again stops its
        // executor and restarts the case from empty records.
        mViewPowerOff.setOnClickListener(view -> setCurrentTestCaseType(TEST_CASE_POWER_OFF));
        mViewPowerOn.setOnClickListener(view -> setCurrentTestCaseType(TEST_CASE_POWER_ON));
        mViewTempUnitConvert.setOnClickListener(view -> setCurrentTestCaseType(TEST_CASE_TEMP_UNIT));
        mViewLowerAlarm.setOnClickListener(view -> setCurrentTestCaseType(TEST_CASE_LOWER_ALARM));
        mViewUpperAlarm.setOnClickListener(view -> setCurrentTestCaseType(TEST_CASE_UPPER_ALARM));
        mViewParamsReset.setOnClickListener(v -> setCurrentTestCaseType(TEST_CASE_DEVICE_PARAMS_RESET));
        mViewLowerAlarmSwitch.setOnClickListener(view -> setCurrentTestCaseType(TEST_CASE_LOWER_ALARM_SWITCH));
        mViewUpperAlarmSwitch.setOnClickListener(view -> setCurrentTestCaseType(TEST_CASE_UPPER_ALARM_SWITCH));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping every executor keeps queued or running tasks from publishing to devices or
        // notifying rows after the views below are released.
        testPowerOffTaskExecutor.stop();
        testPowerOnTaskExecutor.stop();
        testTempUnitTaskExecutor.stop();
        testLowerAlarmTaskExecutor.stop();
        testUpperAlarmTaskExecutor.stop();
        testDeviceParamsTaskExecutor.stop();
        testLowerAlarmSwitchTaskExecutor.stop();
        testUpperAlarmEnableTaskExecutor.stop();
        mViewDeviceList = null;
        mViewPowerOff = null;
        mViewPowerOn = null;
        mViewTempUnitConvert = null;
        mViewLowerAlarm = null;
        mViewUpperAlarm = null;
        mViewParamsReset = null;
        mViewLowerAlarmSwitch = null;
        mViewLowerAlarmPowerSwitch = null;
        mViewUpperAlarmSwitch = null;
        mViewUpperAlarmPowerSwitch = null;
    }

    @Override
    protected DeviceInfo createDeviceItemInfo() {
        return new DeviceInfo();
    }

    /**
     * Appends a device's dp report to the record of the current case. Values go into the next free
     * slot, so the slot a report lands in depends on how many publish callbacks and earlier
     * reports came before it for that device.
     */
    @Override
    protected void handleDpUpdate(Map<String, Object> dpData, int position) {
        super.handleDpUpdate(dpData, position);
        // Reports that arrive while no case has been chosen are only handled by the base class.
        if (currentTestCaseType == TEST_CASE_NONE) {
            return;
        }

        // Only reports that carry exactly one dp are recorded, so a report that bundles several
        // dps fills no slot for any case.
        if (dpData.size() > 1) {
            return;
        }

        Log.d("上报", getItem(position).getDevName() + " : " + JSON.toJSONString(dpData));
        // For a case with no record here, getCurTestCaseRecord gives null, but the switch below
        // has no branch for that code, so the null is never used.
        TestCaseRecord testCaseRecord = getItem(position).getCurTestCaseRecord(currentTestCaseType);
        switch (currentTestCaseType) {
            // Both power cases expect the publish callback's 1 in slot 0 and the reported dp "1"
            // value in slot 1; once both slots hold a value, further reports are ignored here.
            case TEST_CASE_POWER_OFF:
            case TEST_CASE_POWER_ON: {
                if (testCaseRecord.isRecordFill()) {
                    return;
                }
                if (dpData.containsKey("1")) {
                    testCaseRecord.setCurDataRecords(dpData.get("1"));
                }
            }
            break;
            // The dp "5" value is cast to String and appended; the record expects "f" then "c" in
            // slots 1 and 3, between the two publish results.
            case TEST_CASE_TEMP_UNIT: {
                if (dpData.containsKey("5")) {
                    testCaseRecord.setCurDataRecords((String) dpData.get("5"));
                }
            }
            break;
            // Both dp "12" and dp "101" reports are appended in arrival order;
            // TestCaseRecordLowerAlarm expects the set value in slot 1 and "lower_alarm" in slot
            // 2, then 0 in slot 4 after the reset publish.
            case TEST_CASE_LOWER_ALARM: {
                if (dpData.containsKey("12")) {
                    testCaseRecord.setCurDataRecords(dpData.get("12"));
                }

                if (dpData.containsKey("101")) {
                    testCaseRecord.setCurDataRecords(dpData.get("101"));
                }
                testCaseRecord.printRecords();
            }
            break;
            // Same scheme as the lower alarm case, using dp "9": the set value in slot 1,
            // "upper_alarm" in slot 2 and 4000 in slot 4.
            case TEST_CASE_UPPER_ALARM: {
                if (dpData.containsKey("9")) {
                    testCaseRecord.setCurDataRecords(dpData.get("9"));
                }

                if (dpData.containsKey("101")) {
                    testCaseRecord.setCurDataRecords(dpData.get("101"));
                }
                testCaseRecord.printRecords();
            }
            break;
            // The record has a single slot, so a dp "101" report only counts if it arrives before
            // the publish callback, and it then has to hold the Integer 1 to pass.
            case TEST_CASE_DEVICE_PARAMS_RESET: {
                if (dpData.containsKey("101")) {
                    testCaseRecord.setCurDataRecords(dpData.get("101"));
                }
            }
            break;
            // Dps "12", "101" and "105" all feed the twelve-slot record, whose expected order is
            // set out in TestCaseRecordLowerAlarmSwitch.
            case TEST_CASE_LOWER_ALARM_SWITCH: {
                if (dpData.containsKey("12")) {
                    testCaseRecord.setCurDataRecords(dpData.get("12"));
                }

                if (dpData.containsKey("101")) {
                    testCaseRecord.setCurDataRecords(dpData.get("101"));
                }

                if (dpData.containsKey("105")) {
                    testCaseRecord.setCurDataRecords(dpData.get("105"));
                }

                testCaseRecord.printRecords();
            }
            break;
        }
    }

    /**
     * Sets the case before starting it, so reports arriving while the tasks are queued already go
     * to that case's record; a code with no branch here only changes which reports are recorded.
     */
    public void setCurrentTestCaseType(int currentTestCaseType) {
        this.currentTestCaseType = currentTestCaseType;
        switch (currentTestCaseType) {
            case TEST_CASE_POWER_OFF:
                startPowerOffTestTask();
                break;
            case TEST_CASE_POWER_ON:
                startPowerOnTestTask();
                break;
            case TEST_CASE_TEMP_UNIT:
                startTempUnitTestTask();
                break;
            case TEST_CASE_LOWER_ALARM:
                startLowerTempAlarmTestTask();
                break;
            case TEST_CASE_UPPER_ALARM:
                startUpperTempAlarmTestTask();
                break;
            case TEST_CASE_DEVICE_PARAMS_RESET:
                startDeviceParamsResetTestTask();
                break;
            case TEST_CASE_LOWER_ALARM_SWITCH:
                startLowerAlarmSwitchTestTask();
                break;
        }
    }

    /**
     * Clears one device's record for the given case so a rerun starts from slot 0 with status
     * NONE; TEST_CASE_NONE resets the device info through DeviceItemInfo instead.
     */
    private void resetTestCaseRecords(int testCaseType, DeviceInfo deviceInfo) {
        switch (testCaseType) {
            case TEST_CASE_NONE: {
                deviceInfo.reset();
            }
            break;
            case TEST_CASE_POWER_OFF: {
                deviceInfo.testCaseRecordPowerOff.reset();
            }
            break;
            case TEST_CASE_POWER_ON: {
                deviceInfo.testCaseRecordPowerOn.reset();
            }
            break;
            case TEST_CASE_TEMP_UNIT: {
                deviceInfo.testCaseRecordTempUnit.reset();
            }
            break;
            case TEST_CASE_LOWER_ALARM: {
                deviceInfo.testCaseRecordLowerAlarm.reset();
            }
            break;
            case TEST_CASE_UPPER_ALARM: {
                deviceInfo.testCaseRecordUpperAlarm.reset();
            }
            break;
            case TEST_CASE_DEVICE_PARAMS_RESET: {
                deviceInfo.testCaseCancelAlarmRecord.reset();
            }
            break;
            case TEST_CASE_LOWER_ALARM_SWITCH: {
                deviceInfo.testCaseRecordLowerAlarmSwitch.reset();
            }
            break;
        }
    }

    /**
     * Every start method follows this pattern: stop the case's executor, reset each device's
     * record for the case, queue one task per device keyed by its list position, refresh the list,
     * then start the executor.
     */
    private void startPowerOffTestTask() {
        // Stopping first keeps tasks from a previous run out of the queue that is about to be
        // refilled.
        testPowerOffTaskExecutor.stop();

        int index = 0;
        for (DeviceInfo info : (List<DeviceInfo>) (List) getDataSet()) {
            resetTestCaseRecords(TEST_CASE_POWER_OFF, info);
            // index is both the position used to fetch the device and the row the task refreshes,
            // so it has to follow the data-set order.
            PowerOffTask task = new PowerOffTask(info, getTuyaDevice(info.getDevId(), index), index);
            testPowerOffTaskExecutor.addTask(task);
            index++;
        }

        // Refreshing before start makes every row show its cleared mark before any task reports
        // progress.
        notifyItemChanged();
        testPowerOffTaskExecutor.start();
    }

    /**
     * Queues PowerOnTask for every device after clearing each power-on record.
     */
    private void startPowerOnTestTask() {
        testPowerOnTaskExecutor.stop();

        int index = 0;
        for (DeviceInfo info : (List<DeviceInfo>) (List) getDataSet()) {
            resetTestCaseRecords(TEST_CASE_POWER_ON, info);
            PowerOnTask task = new PowerOnTask(info, getTuyaDevice(info.getDevId(), index), index);
            testPowerOnTaskExecutor.addTask(task);
            index++;
        }

        notifyItemChanged();
        testPowerOnTaskExecutor.start();
    }

    /**
     * Queues TempUnitConvertTask for every device after clearing each temperature-unit record.
     */
    private void startTempUnitTestTask() {
        testTempUnitTaskExecutor.stop();

        int index = 0;
        for (DeviceInfo info : (List<DeviceInfo>) (List) getDataSet()) {
            resetTestCaseRecords(TEST_CASE_TEMP_UNIT, info);
            TempUnitConvertTask task = new TempUnitConvertTask(info, getTuyaDevice(info.getDevId(), index), index);
            testTempUnitTaskExecutor.addTask(task);
            index++;
        }
        notifyItemChanged();
        testTempUnitTaskExecutor.start();
    }

    /**
     * Queues LowerTempAlarmTask for every device after clearing each lower-alarm record.
     */
    private void startLowerTempAlarmTestTask() {
        testLowerAlarmTaskExecutor.stop();
        int index = 0;
        for (DeviceInfo info : (List<DeviceInfo>) (List) getDataSet()) {
            resetTestCaseRecords(TEST_CASE_LOWER_ALARM, info);
            LowerTempAlarmTask task = new LowerTempAlarmTask(info, getTuyaDevice(info.getDevId(), index), index);
            testLowerAlarmTaskExecutor.addTask(task);
            index++;
        }
        notifyItemChanged();
        testLowerAlarmTaskExecutor.start();
    }

    /**
     * Queues LowerTempAlarmSwitchTask for every device; each task runs far longer than the other
     * cases, because of its delay chain.
     */
    private void startLowerAlarmSwitchTestTask() {
        testLowerAlarmSwitchTaskExecutor.stop();
        int index = 0;
        for (DeviceInfo info : (List<DeviceInfo>) (List) getDataSet()) {
            resetTestCaseRecords(TEST_CASE_LOWER_ALARM_SWITCH, info);
            LowerTempAlarmSwitchTask task = new LowerTempAlarmSwitchTask(info, getTuyaDevice(info.getDevId(), index), index);
            testLowerAlarmSwitchTaskExecutor.addTask(task);
            index++;
        }
        notifyItemChanged();
        testLowerAlarmSwitchTaskExecutor.start();
    }

    /**
     * Queues UpperTempAlarmTask for every device after clearing each upper-alarm record.
     */
    private void startUpperTempAlarmTestTask() {
        testUpperAlarmTaskExecutor.stop();
        int index = 0;
        for (DeviceInfo info : (List<DeviceInfo>) (List) getDataSet()) {
            resetTestCaseRecords(TEST_CASE_UPPER_ALARM, info);
            UpperTempAlarmTask task = new UpperTempAlarmTask(info, getTuyaDevice(info.getDevId(), index), index);
            testUpperAlarmTaskExecutor.addTask(task);
            index++;
        }
        notifyItemChanged();
        testUpperAlarmTaskExecutor.start();
    }

    /**
     * Queues ResetParamsTask for every device after clearing each parameter-reset record.
     */
    private void startDeviceParamsResetTestTask() {
        testDeviceParamsTaskExecutor.stop();
        int index = 0;
        for (DeviceInfo info : (List<DeviceInfo>) (List) getDataSet()) {
            resetTestCaseRecords(TEST_CASE_DEVICE_PARAMS_RESET, info);
            ResetParamsTask task = new ResetParamsTask(info, getTuyaDevice(info.getDevId(), index), index);
            testDeviceParamsTaskExecutor.addTask(task);
            index++;
        }
        notifyItemChanged();
        testDeviceParamsTaskExecutor.start();
    }

    /**
     * Binds each device row to the status of its seven records; getItem returns the base type, so
     * the cast relies on the list holding only DeviceInfo built by createDeviceItemInfo.
     */
    private class DeviceListAdapter extends DeviceItemListAdapter<DeviceViewHolder, DeviceInfo> {

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.production_activity_temperature_control_socket_user_fun_test_item,
                    parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            DeviceInfo info = (DeviceInfo) getItem(position);
            holder.mViewName.setText(info.getDevName());
            // The name color follows the device's local online status, so an offline device stands
            // out even while its marks are blank.
            holder.mViewName.setTextColor(info.getLocalOnlineStatus().getColor());
            holder.mViewPowerOff.setText(getDisplayText(info.testCaseRecordPowerOff.getTestStatus()));
            holder.mViewPowerOff.setTextColor(info.testCaseRecordPowerOff.getTestStatus().getDisplayColor());
            holder.mViewPowerOn.setText(getDisplayText(info.testCaseRecordPowerOn.getTestStatus()));
            holder.mViewPowerOn.setTextColor(info.testCaseRecordPowerOn.getTestStatus().getDisplayColor());
            holder.mViewTempUnit.setText(getDisplayText(info.testCaseRecordTempUnit.getTestStatus()));
            holder.mViewTempUnit.setTextColor(info.testCaseRecordTempUnit.getTestStatus().getDisplayColor());
            holder.mViewLowerAlarm.setText(getDisplayText(info.testCaseRecordLowerAlarm.getTestStatus()));
            holder.mViewLowerAlarm.setTextColor(info.testCaseRecordLowerAlarm.getTestStatus().getDisplayColor());
            holder.mViewUpperAlarm.setText(getDisplayText(info.testCaseRecordUpperAlarm.getTestStatus()));
            holder.mViewUpperAlarm.setTextColor(info.testCaseRecordUpperAlarm.getTestStatus().getDisplayColor());
            holder.mViewParamsReset.setText(getDisplayText(info.testCaseCancelAlarmRecord.getTestStatus()));
            holder.mViewParamsReset.setTextColor(info.testCaseCancelAlarmRecord.getTestStatus().getDisplayColor());
            holder.mViewLowerAlarmSwitch.setText(getDisplayText(info.testCaseRecordLowerAlarmSwitch.getTestStatus()));
            holder.mViewLowerAlarmSwitch.setTextColor(info.testCaseRecordLowerAlarmSwitch.getTestStatus().getDisplayColor());
        }
    }

    /**
     * Maps a record status to the mark shown in a cell: "√" for PASS, "×" for NG, "*" for TESTING,
     * and an empty cell for NONE or any other value.
     */
    private String getDisplayText(DeviceItemInfo.TestStatus testStatus) {
        switch (testStatus) {
            case PASS:
                return "√";
            case NG:
                return "×";
            case TESTING:
                return "*";
            case NONE:
            default:
                return "";
        }
    }

    /**
     * Holds the cells of one device row; the upper and lower alarm cells use different view ids
     * from the matching buttons of the activity layout.
     */
    protected static class DeviceViewHolder extends DeviceItemViewHolder {
        public TextView mViewName;
        public TextView mViewPowerOff;
        public TextView mViewPowerOn;
        public TextView mViewTempUnit;
        public TextView mViewLowerAlarm;// 低温报警
        public TextView mViewUpperAlarm;// 高温报警
        public TextView mViewParamsReset;// 恢复出厂设置
        public TextView mViewLowerAlarmSwitch;// 低温报警关闭

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mViewName = itemView.findViewById(R.id.view_name);
            mViewPowerOff = itemView.findViewById(R.id.view_power_off);
            mViewPowerOn = itemView.findViewById(R.id.view_power_on);
            mViewTempUnit = itemView.findViewById(R.id.view_temp_unit);
            mViewLowerAlarm = itemView.findViewById(R.id.view_lower_alarm_temp);
            mViewUpperAlarm = itemView.findViewById(R.id.view_upper_alarm_temp);
            mViewParamsReset = itemView.findViewById(R.id.view_params_reset);
            mViewLowerAlarmSwitch = itemView.findViewById(R.id.view_lower_alarm_switch);
        }
    }

    /**
     * Shared task logic: a subclass publishes dps in exec, writes 1 or 0 through testCaseRecord,
     * and relies on taskIsComplete and onTaskTimeout to judge the record of its case.
     */
    private abstract class BaseTask extends BingoTask<DeviceInfo> {
        /**
         * Stored into the inherited countDownTime; LowerTempAlarmSwitchTask overrides it with a
         * larger value.
         */
        private static final int TIMEOUT = 6000;
        protected final int testCase;

        public BaseTask(DeviceInfo data, ITuyaDevice device, int position, int testCase) {
            super(data, device, position);
            this.testCase = testCase;
            this.countDownTime = TIMEOUT;
        }

        /**
         * Judges the record and reports the outcome; it returns true only on PASS or NG, so the
         * task keeps going while the record is TESTING.
         */
        @Override
        protected boolean taskIsComplete() {
            TestCaseRecord record = this.data.getCurTestCaseRecord(testCase);
            // A case code with no record ends the task at once, with no outcome published.
            if (record == null) {
                return true;
            }
            // execTest leaves a finished status alone, so repeated checks after PASS or NG publish
            // the same outcome again without re-judging.
            record.execTest();
            notifyItemChanged(position);
            TestStatus status = record.getTestStatus();

            if (status == TestStatus.NG) {
                publishNg();
            } else if (status == TestStatus.PASS) {
                publishPass();
            }
            boolean isComplete = status == TestStatus.NG || status == TestStatus.PASS;
            return isComplete;
        }

        @Override
        protected void onTaskEnd() {

        }

        /**
         * Writes the publish outcome into the next free slot of this task's record; the records
         * expect 1 at these slots, so a 0 from onError makes the record NG once it is judged.
         */
        protected void testCaseRecord(Object value) {
            TestCaseRecord record = this.data.getCurTestCaseRecord(testCase);
            if (record != null) {
                record.setCurDataRecords(value);
            }
        }

        /**
         * On timeout, a record that is still missing slots becomes NG; a full record is judged
         * normally, so a late but complete record can still pass.
         */
        @Override
        protected void onTaskTimeout() {
            TestCaseRecord record = this.data.getCurTestCaseRecord(testCase);
            if (record != null) {
                record.onTestTimeout();
            }
        }
    }

    /**
     * 停机
     */
    private class PowerOffTask extends BaseTask {

        public PowerOffTask(DeviceInfo data, ITuyaDevice device, int position) {
            super(data, device, position, TEST_CASE_POWER_OFF);
        }

        /**
         * Turns the device off through dp "1"; expected record: 1 from this callback, then false
         * from the device's dp "1" report.
         */
        @Override
        public void exec() {
            publishDp("1", false, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    testCaseRecord(0);
                }

                @Override
                public void onSuccess() {
                    testCaseRecord(1);
                }
            });

            loopCheckTaskResult();
        }
    }

    /**
     * 开机
     */
    private class PowerOnTask extends BaseTask {

        public PowerOnTask(DeviceInfo data, ITuyaDevice device, int position) {
            super(data, device, position, TEST_CASE_POWER_ON);
        }

        /**
         * Turns the device on through dp "1"; expected record: 1 from this callback, then true
         * from the device's dp "1" report.
         */
        @Override
        public void exec() {
            publishDp("1", true, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    testCaseRecord(0);
                }

                @Override
                public void onSuccess() {
                    testCaseRecord(1);
                }
            });

            loopCheckTaskResult();
        }
    }

    /**
     * 切换温度单位
     */
    private class TempUnitConvertTask extends BaseTask {
        public TempUnitConvertTask(DeviceInfo data, ITuyaDevice device, int position) {
            super(data, device, position, TEST_CASE_TEMP_UNIT);
        }

        /**
         * Switches the unit to "f" and, after that publish succeeds, waits 2500 before switching
         * back to "c". Expected slots: 1, "f" (report), 1, "c" (report), all four within the base
         * timeout of 6000.
         */
        @Override
        public void exec() {
            publishTempUnit("f", () -> postDelayTask(() -> {
                publishTempUnit("c", null);
            }, 2500));
            loopCheckTaskResult();
        }

        /**
         * The callback runs only on success, so a failed first publish records 0 and never sends
         * the second one, leaving the record short until the timeout marks it NG.
         */
        private void publishTempUnit(String unit, Runnable callback) {
            publishDp("5", unit, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    testCaseRecord(0);
                }

                @Override
                public void onSuccess() {
                    testCaseRecord(1);

                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }

    /**
     * 设置低温报警值
     */
    private class LowerTempAlarmTask extends BaseTask {
        public LowerTempAlarmTask(DeviceInfo data, ITuyaDevice device, int position) {
            super(data, device, position, TEST_CASE_LOWER_ALARM);
        }

        /**
         * Sets dp "12" to LOWER_TEMPERATURE and, 2500 after success, sets it back to 0. Expected
         * slots: 1, 2600 (report), "lower_alarm" (dp "101"), 1, 0 (report).
         */
        @Override
        public void exec() {
            super.exec();
            publishLowerAlarmTemperature(DeviceInfo.LOWER_TEMPERATURE, () -> postDelayTask(() -> {
                publishLowerAlarmTemperature(0, null);
            }, 2500));
            loopCheckTaskResult();
        }

        /**
         * Writes the publish outcome to this task's record and, on success only, runs the next
         * step of the chain.
         */
        private void publishLowerAlarmTemperature(int value, Runnable callback) {
            publishDp("12", value, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    TemperatureControlSocketUserFunTestActivity.LowerTempAlarmTask.this.testCaseRecord(0);
                }

                @Override
                public void onSuccess() {
                    TemperatureControlSocketUserFunTestActivity.LowerTempAlarmTask.this.testCaseRecord(1);

                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }

    /**
     * Runs a four-step chain on dps "12" and "105": set the lower value, wait 3000, publish false
     * to "105", wait 10000, publish true, wait 5000, reset "12" to 0.
     */
    private class LowerTempAlarmSwitchTask extends BaseTask {
        public LowerTempAlarmSwitchTask(DeviceInfo data, ITuyaDevice device, int position) {
            super(data, device, position, TEST_CASE_LOWER_ALARM_SWITCH);
            // The chain's delays alone add up to 3000 + 10000 + 5000 = 18000, above the base value
            // of 6000, so this task gets 30000.
            countDownTime = 30000;
        }

        @Override
        public void exec() {
            super.exec();
            publishLowerAlarmTemperature(DeviceInfo.LOWER_TEMPERATURE, () -> postDelayTask(() -> {
                publishLowerAlarmSwitch(false, () -> postDelayTask(() -> {
                    publishLowerAlarmSwitch(true, () -> postDelayTask(() -> {
                        publishLowerAlarmTemperature(0, null);
                    }, 5000));
                }, 10000));
            }, 3000));

            loopCheckTaskResult();
        }

        /**
         * Publishes dp "105"; on success it records 1 and runs the next step, and on error it
         * records 0 and the chain stops there.
         */
        private void publishLowerAlarmSwitch(boolean value, Runnable callback) {
            publishDp("105", value, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    testCaseRecord(0);
                }

                @Override
                public void onSuccess() {
                    testCaseRecord(1);

                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }

        /**
         * Same as the dp "105" publish but for dp "12"; it opens the chain with LOWER_TEMPERATURE
         * and closes it with 0.
         */
        private void publishLowerAlarmTemperature(int value, Runnable callback) {
            publishDp("12", value, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    testCaseRecord(0);
                }

                @Override
                public void onSuccess() {
                    testCaseRecord(1);

                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }

    /**
     * 设置高温报警值
     */
    private class UpperTempAlarmTask extends BaseTask {
        public UpperTempAlarmTask(DeviceInfo data, ITuyaDevice device, int position) {
            super(data, device, position, TEST_CASE_UPPER_ALARM);
        }

        /**
         * Sets dp "9" to UPPER_TEMPERATURE and, 2500 after success, sets it to 4000. Expected
         * slots: 1, 2400 (report), "upper_alarm" (dp "101"), 1, 4000 (report).
         */
        @Override
        public void exec() {
            super.exec();
            publishUpperAlarmTemperature(DeviceInfo.UPPER_TEMPERATURE, () -> postDelayTask(() -> {
                publishUpperAlarmTemperature(4000, null);
            }, 2500));

            loopCheckTaskResult();
        }

        private void publishUpperAlarmTemperature(int value, Runnable callback) {
            publishDp("9", value, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    TemperatureControlSocketUserFunTestActivity.UpperTempAlarmTask.this.testCaseRecord(0);
                }

                @Override
                public void onSuccess() {
                    TemperatureControlSocketUserFunTestActivity.UpperTempAlarmTask.this.testCaseRecord(1);

                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }

    /**
     * Sends all parameter dps in one publish, and its single-slot record passes when the first
     * value it receives is the Integer 1.
     */
    private class ResetParamsTask extends BaseTask {
        public ResetParamsTask(DeviceInfo data, ITuyaDevice device, int position) {
            super(data, device, position, TEST_CASE_DEVICE_PARAMS_RESET);
        }

        @Override
        public void exec() {
            super.exec();
            publishResetParams();
            loopCheckTaskResult();
        }

        /**
         * The values are fixed and also match the values the other tasks restore: "9" to 4000,
         * "12" to 0 and "5" to "c", with "105" and the other switch dps set to true.
         */
        private void publishResetParams() {
            Map<String, Object> dps = new HashMap<>();
            dps.put("9", 4000);
            dps.put("12", 0);
            dps.put("104", 0);
            dps.put("5", "c");
            dps.put("18", 0);
            dps.put("105", true);
            dps.put("106", true);
            dps.put("107", true);
            dps.put("108", true);

            // A report that echoes these dps together holds more than one dp, so handleDpUpdate
            // records none of it; only the callback, or a lone dp "101" report, fills the slot.
            publishDps(dps, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    TemperatureControlSocketUserFunTestActivity.ResetParamsTask.this.testCaseRecord(0);
                }

                @Override
                public void onSuccess() {
                    TemperatureControlSocketUserFunTestActivity.ResetParamsTask.this.testCaseRecord(1);
                }
            });
        }
    }

    /**
     * Per-device state: one record for each test case, which the rows bind and which the tasks and
     * handleDpUpdate fill.
     */
    protected static class DeviceInfo extends DeviceItemInfo {
        /**
         * Target values for the alarm tests; the records compare the reported dp "9" and dp "12"
         * values with these exact integers.
         */
        public static final int UPPER_TEMPERATURE = 2400;
        public static final int LOWER_TEMPERATURE = 2600;
        public TestCaseRecord testCaseRecordPowerOff = new TestCaseRecordPowerOff();
        public TestCaseRecord testCaseRecordPowerOn = new TestCaseRecordPowerOn();
        public TestCaseRecord testCaseRecordTempUnit = new TestCaseRecordTempUnit();
        public TestCaseRecord testCaseRecordLowerAlarm = new TestCaseRecordLowerAlarm();
        public TestCaseRecord testCaseRecordUpperAlarm = new TestCaseRecordUpperAlarm();
        public TestCaseRecord testCaseCancelAlarmRecord = new TestParamsResetRecord();
        public TestCaseRecord testCaseRecordLowerAlarmSwitch = new TestCaseRecordLowerAlarmSwitch();

        /**
         * Delegates to DeviceItemInfo; the record fields are cleared one case at a time through
         * resetTestCaseRecords.
         */
        @Override
        public void reset() {
            super.reset();
        }

        /**
         * Maps a case code to its record; it returns null for TEST_CASE_NONE and for any code
         * without a record, and callers check for null.
         */
        public TestCaseRecord getCurTestCaseRecord(int testCaseType) {
            switch (testCaseType) {
                case TEST_CASE_POWER_OFF:
                    return testCaseRecordPowerOff;
                case TEST_CASE_POWER_ON:
                    return testCaseRecordPowerOn;
                case TEST_CASE_TEMP_UNIT:
                    return testCaseRecordTempUnit;
                case TEST_CASE_LOWER_ALARM:
                    return testCaseRecordLowerAlarm;
                case TEST_CASE_UPPER_ALARM:
                    return testCaseRecordUpperAlarm;
                case TEST_CASE_DEVICE_PARAMS_RESET:
                    return testCaseCancelAlarmRecord;
                case TEST_CASE_LOWER_ALARM_SWITCH:
                    return testCaseRecordLowerAlarmSwitch;
                default:
                    return null;
            }
        }
    }

    /**
     * A fixed number of slots filled in arrival order, then checked slot by slot by
     * itemRecordTest; the status moves from NONE to TESTING to PASS or NG.
     */
    public static abstract class TestCaseRecord {
        /**
         * Length is set by the subclass and never changes, so the number of expected values is
         * fixed for each case.
         */
        private final Object[] dataRecords;
        private int curDataIndex = 0;
        private TestStatus testStatus = TestStatus.NONE;

        public TestCaseRecord(int dataSize) {
            dataRecords = new Object[dataSize];
        }

        /**
         * True once every slot holds a value; after that, setCurDataRecords ignores input until
         * reset.
         */
        public boolean isRecordFill() {
            return curDataIndex >= dataRecords.length;
        }

        /**
         * Values past the last slot are dropped, so with 2 slots a third report never replaces the
         * first two.
         */
        public void setCurDataRecords(Object value) {
            if (curDataIndex >= dataRecords.length) {
                return;
            }
            dataRecords[curDataIndex] = value;
            curDataIndex++;
        }

        /**
         * Only a record with every slot filled is judged; a partial record stays TESTING, and a
         * judged record is never re-judged until reset.
         */
        public void execTest() {
            if (testStatus == TestStatus.NG || testStatus == TestStatus.PASS) {
                return;
            }
            if (curDataIndex < dataRecords.length) {
                testStatus = TestStatus.TESTING;
                return;
            }

            test();
        }

        /**
         * Each slot is checked with its index, and the record passes only if all slots pass.
         */
        private void test() {
            int successCount = 0;
            int dataIndex = 0;

            for (Object data : dataRecords) {
                if (itemRecordTest(dataIndex, data)) {
                    successCount++;
                }
                dataIndex++;
            }
            // For example, with 5 slots of which 4 match, successCount is 4, which is less than 5,
            // so the status becomes NG.
            if (successCount >= dataRecords.length) {
                testStatus = TestStatus.PASS;
            } else {
                testStatus = TestStatus.NG;
            }
        }

        /**
         * A timeout with empty slots is a failure regardless of the values so far; with every slot
         * filled, the normal check decides.
         */
        public void onTestTimeout() {
            if (curDataIndex < dataRecords.length) {
                testStatus = TestStatus.NG;
                return;
            }
            test();
        }

        public TestStatus getTestStatus() {
            return testStatus;
        }

        /**
         * Clears the slots, so values from an earlier run cannot count, and restarts filling at
         * slot 0.
         */
        public void reset() {
            testStatus = TestStatus.NONE;
            curDataIndex = 0;
            Arrays.fill(dataRecords, null);
        }

        /**
         * Logs every slot, including nulls for slots not yet filled, as a comma-separated list.
         */
        public void printRecords() {
            StringBuilder builder = new StringBuilder();
            for (Object datum : dataRecords) {
                builder.append(datum).append(",");
            }
            Log.d("--记录", builder.toString());
        }

        /**
         * Checks the value at one slot; the index is needed because the same value, such as 1, is
         * expected at several positions.
         */
        abstract boolean itemRecordTest(int itemIndex, Object data);
    }

    /**
     * Two slots: the Integer 1 from the publish callback, then Boolean false from the dp "1"
     * report.
     */
    public static class TestCaseRecordPowerOff extends TestCaseRecord {
        public TestCaseRecordPowerOff() {
            super(2);
        }

        @Override
        boolean itemRecordTest(int itemIndex, Object data) {
            if (itemIndex == 0) {
                return data instanceof Integer && (int) data == 1;
            } else if (itemIndex == 1) {
                return data instanceof Boolean && !(boolean) data;
            }
            return false;
        }
    }

    /**
     * Two slots: the Integer 1 from the publish callback, then Boolean true from the dp "1"
     * report.
     */
    public static class TestCaseRecordPowerOn extends TestCaseRecord {
        public TestCaseRecordPowerOn() {
            super(2);
        }

        @Override
        boolean itemRecordTest(int itemIndex, Object data) {
            if (itemIndex == 0) {
                return data instanceof Integer && (int) data == 1;
            } else if (itemIndex == 1) {
                return data instanceof Boolean && (boolean) data;
            }

            return false;
        }
    }

    /**
     * Four slots: 1, "f", 1, "c"; the publish results sit at slots 0 and 2, between the two unit
     * reports.
     */
    public static class TestCaseRecordTempUnit extends TestCaseRecord {
        public TestCaseRecordTempUnit() {
            super(4);
        }

        @Override
        boolean itemRecordTest(int itemIndex, Object data) {
            if (itemIndex == 0 || itemIndex == 2) {
                return data instanceof Integer && (int) data == 1;
            } else if (itemIndex == 1) {
                return "f".equals(data);
            } else if (itemIndex == 3) {
                return "c".equals(data);
            }

            return false;
        }
    }

    /**
     * Five slots: 1, LOWER_TEMPERATURE, "lower_alarm", 1, 0; slots 0 and 3 hold publish results,
     * and the other slots hold reports.
     */
    public static class TestCaseRecordLowerAlarm extends TestCaseRecord {
        public TestCaseRecordLowerAlarm() {
            super(5);
        }

        @Override
        boolean itemRecordTest(int itemIndex, Object data) {
            if (itemIndex == 0 || itemIndex == 3) {
                return data instanceof Integer && (int) data == 1;
            } else if (itemIndex == 1) {
                return data instanceof Integer && (int) data == DeviceInfo.LOWER_TEMPERATURE;
            } else if (itemIndex == 2) {
                return "lower_alarm".equals(data);
            } else if (itemIndex == 4) {
                return data instanceof Integer && (int) data == 0;
            }
            return false;
        }
    }

    /**
     * Five slots: 1, UPPER_TEMPERATURE, "upper_alarm", 1, 4000; the layout is the same as the
     * lower alarm record, with the values for dp "9".
     */
    public static class TestCaseRecordUpperAlarm extends TestCaseRecord {
        public TestCaseRecordUpperAlarm() {
            super(5);
        }

        @Override
        boolean itemRecordTest(int itemIndex, Object data) {
            if (itemIndex == 0 || itemIndex == 3) {
                return data instanceof Integer && (int) data == 1;
            } else if (itemIndex == 1) {
                return data instanceof Integer && (int) data == DeviceInfo.UPPER_TEMPERATURE;
            } else if (itemIndex == 2) {
                return "upper_alarm".equals(data);
            } else if (itemIndex == 4) {
                return data instanceof Integer && (int) data == 4000;
            }
            return false;
        }
    }

    /**
     * A single slot, which passes only when it holds the Integer 1.
     */
    public static class TestParamsResetRecord extends TestCaseRecord {
        public TestParamsResetRecord() {
            super(1);
        }

        @Override
        boolean itemRecordTest(int itemIndex, Object data) {
            return itemIndex == 0 && data instanceof Integer && (int) data == 1;
        }
    }

    /**
     * 低温报警开关
     */
    public static class TestCaseRecordLowerAlarmSwitch extends TestCaseRecord {

        /**
         * Twelve slots, one for each value of the four-step chain in LowerTempAlarmSwitchTask; any
         * mismatch at any slot makes the whole record NG.
         */
        public TestCaseRecordLowerAlarmSwitch() {
            super(12);
        }

        @Override
        boolean itemRecordTest(int itemIndex, Object data) {
            switch (itemIndex) {
                case 0:
                    return data instanceof Integer && (int) data == 1;
                case 1:
                    return data instanceof Integer && (int) data == DeviceInfo.LOWER_TEMPERATURE;
                case 2:
                    return "lower_alarm".equals(data);
                case 3:
                    return data instanceof Integer && (int) data == 1;
                case 4:
                    return data instanceof Boolean && !(boolean) data;
                case 5:
                    return "cancel_alarm".equals(data);
                case 6:
                    return data instanceof Integer && (int) data == 1;
                case 7:
                    return data instanceof Boolean && (boolean) data;
                case 8:
                    return "lower_alarm".equals(data);
                case 9:
                    return data instanceof Integer && (int) data == 1;
                case 10:
                    return "cancel_alarm".equals(data);
                case 11:
                    return data instanceof Integer && (int) data == 0;
            }
            return false;
        }
    }

    /**
     * Five slots checked exactly like TestCaseRecordLowerAlarm: 1, LOWER_TEMPERATURE,
     * "lower_alarm", 1, 0.
     */
    public static class TestCaseRecordLowerAlarmEnable extends TestCaseRecord {

        public TestCaseRecordLowerAlarmEnable() {
            super(5);
        }

        @Override
        boolean itemRecordTest(int itemIndex, Object data) {
            if (itemIndex == 0 || itemIndex == 3) {
                return data instanceof Integer && (int) data == 1;
            } else if (itemIndex == 1) {
                return data instanceof Integer && (int) data == DeviceInfo.LOWER_TEMPERATURE;
            } else if (itemIndex == 2) {
                return "lower_alarm".equals(data);
            } else if (itemIndex == 4) {
                return data instanceof Integer && (int) data == 0;
            }
            return false;
        }
    }
}
