/*
 * Drives a screen with two protection switches for the current device: a server-side data
 * monitoring switch with a chosen safe period, and an emergency protection switch read from and
 * sent to the device's "126" data point. initView wires the views and reads the device's current
 * "126" value, then starts getDataMonitoringState. That result feeds dataSafeBeanToView, which
 * calls getDevicePower when monitoring is on. getDevicePower charts fifteen days of power data and
 * sets the date range that setTimeDay's picker offers. EventBus delivers the day count chosen in
 * SelectDayActivity and later "126" updates, so the activity registers in initView and unregisters
 * in onDestroy.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.bean.EventBusBean;
import com.cydaria.smartaquariumpro.currency.ReturnBean;
import com.cydaria.smartaquariumpro.interfaces.OnClickListener;
import com.cydaria.smartaquariumpro.manager.PublicCommandManager;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.DateUtil;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.bean.DataSafeBean;
import com.cydaria.smartaquariumpro.zhongke.bean.PowerBoxBean;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.view.MyLineChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProtectionSystemActivity extends BaseActivity {
    private TextView time_interval ;
    /**
     * Safe-period length in days, from 3 to 7; 3 until a list choice or a server period replaces
     * it.
     */
    private int timeIntervalNum = 3;
    private boolean dataMonitoringEnable = false;
    /**
     * True only when the last power history held at least one day with a positive count; the
     * time_interval click checks it before opening the picker.
     */
    private boolean CanChoose = false;

    /**
     * Bounds of the picker range, taken from the first and last positive power days; null until
     * getDevicePower has parsed a response.
     */
    Calendar selectStartTime,selectEndTime;
    private TextView no_data_text;
    private View data_box;
    private MyLineChart myLineChart;
    private View day;
    private TextView day_num;
    private TextView data_monitoring_state_tip;
    private ImageView data_monitoring_state_img;
    private View data_monitoring_open_view;
    /**
     * Taken from the "emergencyProtection" extra; it decides whether the emergency row is shown at
     * all.
     */
    private boolean emergencyProtection = true;//紧急防护
    private ImageView emergencyProtectionImage;
    /**
     * Mirror of the device's "126" boolean; the emergency image is redrawn from it only through
     * emergencyProtectionStateToView.
     */
    private boolean emergencyProtectionState;
    private DataSafeBean dataSafeBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protection_system;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String returnBeanS){
        Map<String, Object> map = new Gson().fromJson(returnBeanS, new TypeToken<HashMap<String, Object> >(){}.getType());
        // Gson gives null for empty input, so an empty map stands in to keep containsKey from
        // failing.
        if (map==null) map = new HashMap<>();
        if (map.containsKey("126")){
            emergencyProtectionState = (boolean) map.get("126");
            emergencyProtectionStateToView();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusBean eventBusBean){
        // Only "listSelect" events, posted by SelectDayActivity, are handled here. Any other key
        // is ignored.
        if (eventBusBean.getKey().equals("listSelect")){
            // The list position maps back to the day labels built in the day click handler:
            // position 0 gives 3 days and position 4 gives 7. The interval text is reset because
            // the old start date no longer fits the new length.
            timeIntervalNum = (int) eventBusBean.getObject()+3;
            day_num.setText(timeIntervalNum+"");
            time_interval.setText(getString(R.string.click_set_starttime));
        }

    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_white);
        setTitle(getString(R.string.safeguard)+getString(R.string.activity_setting),-1);
        setRlColor(R.color.c_00000);
        // Registration must come before any post that should reach this screen; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        time_interval = findViewById(R.id.time_interval);
        no_data_text = findViewById(R.id.no_data_text);
        data_box = findViewById(R.id.data_box);
        myLineChart = (MyLineChart) findViewById(R.id.myLineChart);
        day = findViewById(R.id.day);
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Five labels from 3 to 7 days. Their order must stay in step with the +3 offset
                // in Event.
                List<String> datas = new ArrayList<>();
                String unit  = getString(R.string.day);
                datas.add(3+unit);
                datas.add(4+unit);
                datas.add(5+unit);
                datas.add(6+unit);
                datas.add(7+unit);
                Intent intent = new Intent(ProtectionSystemActivity.this, SelectDayActivity.class);
                intent.putStringArrayListExtra("datas",(ArrayList<String>) datas);
                startActivity(intent);
            }
        });
        day_num = findViewById(R.id.day_num);
        data_monitoring_state_tip = findViewById(R.id.data_monitoring_state_tip);
        data_monitoring_state_img =  findViewById(R.id.data_monitoring_state_img);
        data_monitoring_open_view =  findViewById(R.id.data_monitoring_open_view);
        // The picker opens only after power history showed recorded use; otherwise a toast
        // explains that history is incomplete.
        time_interval.setOnClickListener(v->{
            if (CanChoose)
                setTimeDay();
            else
                ToastUtils.showToast(getApplicationContext(),"历史数据不完整暂不能设置！");
        });
        if (emergencyProtection){
            findViewById(R.id.rl_emergency_protection).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.rl_emergency_protection).setVisibility(View.GONE);
        }
        // Turning monitoring on first needs a confirmation in DataMonitoringTipDialog. Turning it
        // off sends the change at once. Both paths end in dataSecChangeState, which flips the
        // current state.
        data_monitoring_state_img.setOnClickListener(v->{
            if (dataMonitoringEnable){
                dataSecChangeState();
            }else {
                new DataMonitoringTipDialog(this).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick() {
                        dataSecChangeState();
                    }
                    @Override
                    public void onCancelClick() {
                    }
                }).showDialog();
            }
        });
        // Server request; its response drives dataSafeBeanToView and, when monitoring is on, the
        // power history load.
        getDataMonitoringState();

        emergencyProtectionImage =  findViewById(R.id.emergency_protection_img);
        // Sending true needs confirmation in EmergencyProtectionTipDialog, while sending false
        // does not. Neither ok() nor err() changes emergencyProtectionState, so the image moves
        // only when a "126" update arrives through helloEventBus.
        emergencyProtectionImage.setOnClickListener(v->{
            if (!emergencyProtectionState){
                new EmergencyProtectionTipDialog(this).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick() {
                        PublicCommandManager.getInstance(ValueUtils.devId)
                                .put("126",true)
                                .publishDps(new PublicCommandManager.Result() {
                                    @Override
                                    public void ok() {
                                        ToastUtils.showToast(getApplicationContext(),getString(R.string.issued_successfully));
                                    }

                                    @Override
                                    public void err() {
                                        ToastUtils.showToast(getApplicationContext(),getString(R.string.distribution_failed));
                                    }
                                });
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).showDialog();
            }else {
                PublicCommandManager.getInstance(ValueUtils.devId)
                        .put("126",false)
                        .publishDps(new PublicCommandManager.Result() {
                            @Override
                            public void ok() {
                                ToastUtils.showToast(getApplicationContext(),getString(R.string.issued_successfully));
                            }

                            @Override
                            public void err() {
                                ToastUtils.showToast(getApplicationContext(),getString(R.string.distribution_failed));
                            }
                        });
            }

        });
        // Seeds the switch from the cached device data points. A missing "126" key counts as off.
        Map<String, Object> map = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps();
        emergencyProtectionState = map.containsKey("126")?((boolean) map.get("126")):false;
        emergencyProtectionStateToView();
    }
    private void getDataMonitoringState(){
        OkHttpUtils.get().url(Constants.getHttpLine(0) + getString(R.string.dataSecSwitchStatus))
                .addHeader("token", ShareUtils.getString(getApplicationContext(), "token"))
                .addParams("userId", ShareUtils.getString(getApplicationContext(), "user_id"))
                .addParams("devId", ValueUtils.devId)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // A response carrying code 401 is dropped before parsing, so nothing on screen
                // changes.
                if (response.contains("\"code\":401"))
                    return;
                ReturnBean<ArrayList<DataSafeBean>> returnBean = new Gson().fromJson(response, new TypeToken<ReturnBean<ArrayList<DataSafeBean>>>() {
                }.getType());
                // Any code other than 200 shows the server message. A 200 with null data leaves
                // the view as it was.
                if (returnBean.getCode() == 200) {
                    if (returnBean.getData() != null) {
                        for (DataSafeBean dataSafeBean : returnBean.getData()){
                            // Only the entry for the current device with switchType 1 is used, and
                            // the first match wins. dataSecChangeState sends the same switchType.
                            if (dataSafeBean.getDevId().equals(ValueUtils.devId)&&dataSafeBean.getSwitchType() == 1){
                                ProtectionSystemActivity.this.dataSafeBean = dataSafeBean;
                                dataSafeBeanToView();
                                break;
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), returnBean.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void  getDevicePower(){
            // Requests dataType "0" history from midnight fifteen days ago to 23:59:59 today. If
            // today is the 20th, the window runs from the 5th through the 20th.
            OkHttpUtils.get().url(Constants.getHttpLine(0) + getString(R.string.powerhistory))
                    .addHeader("token", ShareUtils.getString(getApplicationContext(), "token"))
                    .addParams("dataType", "0")
                    .addParams("devId", ValueUtils.devId)
                    .addParams("startTime", DateUtil.getStringDateYMD(DateUtil.addDay(new Date(System.currentTimeMillis()), -15).getTime()) + " 00:00:00")
                    .addParams("endTime", DateUtil.getStringDateYMD(System.currentTimeMillis()) + " 23:59:59")
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    // There is no error handler body, so a failed request leaves the chart and
                    // CanChoose unchanged.
                    PowerBoxBean powerBoxBean = new Gson().fromJson(response, PowerBoxBean.class);
                    if (powerBoxBean.getCode() == 200) {
                        String begin_time = "", end_time = "";
                        // Empty or null data hides the chart and blocks picking.
                        if (powerBoxBean.getData() == null || powerBoxBean.getData().size() == 0) {
                            no_data_text.setVisibility(View.VISIBLE);
                            data_box.setVisibility(View.GONE);
                            CanChoose = false;
                        }else {
                            no_data_text.setVisibility(View.GONE);
                            data_box.setVisibility(View.VISIBLE);
                            // The shared entry list is cleared before refilling, so repeated loads
                            // do not stack points. Each point is labelled with its month and day.
                            list.clear();
                            for (int i = 0; i < powerBoxBean.getData().size(); i++) {
                                PowerBoxBean.PowerBean powerBean = powerBoxBean.getData().get(i);
                                list.add(new MyLineChart.Entry((float) powerBean.getPowerCount(), DateUtil.getStringDateMD(DateUtil.dateToStamp(powerBean.getcTime()))));
                            }
                            myLineChart.setData(list);
                        }
                        // This scan sets CanChoose again even after the chart branch above. A list
                        // whose counts are all zero still charts, but it leaves CanChoose false
                        // and both bounds empty.
                        if (powerBoxBean.getData() != null) {
                            CanChoose = false;
                            // first and last day with recorded power bound the selectable range
                            for (int i = 0; i < powerBoxBean.getData().size(); i++) {
                                if (powerBoxBean.getData().get(i).getPowerCount() > 0) {
                                    CanChoose = true;
                                    begin_time = powerBoxBean.getData().get(i).getcTime();
                                    break;
                                }
                            }
                            for (int i = powerBoxBean.getData().size() - 1; i >= 0; i--) {
                                if (powerBoxBean.getData().get(i).getPowerCount() > 0) {
                                    CanChoose = true;
                                    end_time = powerBoxBean.getData().get(i).getcTime();
                                    break;
                                }
                            }
                        }
                        // Any parse failure is caught and printed. This can leave selectStartTime
                        // at the current moment and selectEndTime at its previous value, including
                        // null.
                        try {
                            selectStartTime = Calendar.getInstance();
                            selectStartTime.setTime(DateUtil.strToDate1(begin_time));
                            selectEndTime = Calendar.getInstance();
                            selectEndTime.setTime(DateUtil.strToDate1(end_time));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        CanChoose = false;
                        no_data_text.setVisibility(View.VISIBLE);
                        data_box.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });
    }
    private TimePickerView pv2Time;
    List<MyLineChart.Entry> list = new ArrayList<>();

    private void setTimeDay() {
        // selectEndTime is null until getDevicePower has run, and that happens only while
        // monitoring is on. A new picker is built on every call, so it always uses the latest
        // bounds and day count.
        if (selectEndTime!=null) {
            pv2Time = new TimePickerBuilder(ProtectionSystemActivity.this, (date, v) -> {//选中事件回调
                String startTime = DateUtil.getStringDateYMD(date.getTime());
                // The end is the start plus timeIntervalNum-1 days, so the span counts the start
                // day. A start on the 10th with 3 days ends on the 12th.
                String endTime = DateUtil.getStringDateYMD(DateUtil.addDay(date,timeIntervalNum-1).getTime());
                // Both sides are compared as date stamps, so an end falling on today is allowed
                // and one day later is rejected.
                if (DateUtil.dateToStamp1(endTime)>DateUtil.dateToStamp1(DateUtil.getStringDateYMD(System.currentTimeMillis()))){
                    ToastUtils.showToast(getApplicationContext(),"安全范围结束时间:"+endTime+"不能超过今天");
                    return;
                }
                // Sends whole days, from 00:00:00 on the start to 23:59:59 on the end. Only a body
                // containing code 200 triggers a refresh of the monitoring state.
                OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.changeSecurityCircleTime))
                        .addHeader("token", ShareUtils.getString(getApplicationContext(), "token"))
                        .addParams("userId", ShareUtils.getString(getApplicationContext(), "user_id"))
                        .addParams("devId", ValueUtils.devId)
                        .addParams("startTime", startTime+ " 00:00:00")
                        .addParams("endTime", endTime + " 23:59:59")
                        .build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        if (response.contains("\"code\":200")) {
                            getDataMonitoringState();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
            }).setLabel(getString(R.string.label_year), getString(R.string.label_month), getString(R.string.day), getString(R.string.label_hour), getString(R.string.label_minute), getString(R.string.label_second))//设置选中项的label
                    .setType(new boolean[]{true, true, true, false, false, false})//显示类型
                    .setRangDate(selectStartTime, selectEndTime)
                    .setSubmitColor(getResources().getColor(R.color.new_blue))
                    .setCancelColor(getResources().getColor(R.color.new_blue))//设置取消按钮字体颜色
                    .build();
            pv2Time.setTitleText(getString(R.string.click_set_starttime));
        }else {
            ToastUtils.showToast(getApplicationContext(),"历史记录不完整,暂不能设置！");
            return;
        }
        // The picker opens on today at midnight. The selectable range still comes from
        // setRangDate.
        Calendar currentTime =  Calendar.getInstance();
        currentTime.set(Calendar.HOUR_OF_DAY,0);
        currentTime.set(Calendar.MINUTE,0);
        currentTime.set(Calendar.SECOND,0);
        pv2Time.setDate(currentTime);
        pv2Time.show();
    }
    /**
     * Sends the opposite of the current switch: "0" when monitoring is enabled and "1" when it is
     * off. Any response, success or not, reloads the state from the server, so the screen follows
     * the server and not the tap.
     */
    private void dataSecChangeState(){
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.dataSecChangeState))
                .addHeader("token", ShareUtils.getString(getApplicationContext(), "token"))
                .addParams("userId", ShareUtils.getString(getApplicationContext(), "user_id"))
                .addParams("devId", ValueUtils.devId)
                .addParams("switchState",dataMonitoringEnable?"0":"1")
                .addParams("switchType", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                getDataMonitoringState();
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }
    /**
     * Reads the stored dataSafeBean. It is reached only after getDataMonitoringState found a
     * matching entry, so the field is set at that point.
     */
    private void dataSafeBeanToView(){
        if (dataSafeBean.getSwitchState() == 1) {
            getDevicePower();
            // currentState 0 shows the normal text, and any other value shows the abnormal one.
            data_monitoring_state_tip.setText(getString(dataSafeBean.getCurrentState() == 0?R.string.normal:R.string.abnormal2));
            dataMonitoringEnable = true;
            data_monitoring_open_view.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(R.drawable.big_switch_open).into(data_monitoring_state_img);
            // Without a saved period, the current day count is shown and the user is asked to pick
            // a start.
            if (dataSafeBean.getSecStartTime() == null||dataSafeBean.getSecStartTime().equals("")||dataSafeBean.getSecEndTime()== null||dataSafeBean.getSecEndTime().equals("")){
                day_num.setText(timeIntervalNum+"");
                time_interval.setText(getString(R.string.click_set_starttime));
            }else{
                // Adding one second moves a stored end of 23:59:59 onto the next midnight before
                // the day difference is taken. The period setTimeDay sends therefore covers whole
                // days from start to end.
                timeIntervalNum = DateUtil.differentDays(DateUtil.timeStringToDate(dataSafeBean.getSecStartTime()),new Date(DateUtil.dateToStamp(dataSafeBean.getSecEndTime())+1000));
                day_num.setText(timeIntervalNum+"");
                String[] startTime = DateUtil.getStringListDateYMDHMS(DateUtil.dateToStamp(dataSafeBean.getSecStartTime()));
                String[] endTime = DateUtil.getStringListDateYMDHMS(DateUtil.dateToStamp(dataSafeBean.getSecEndTime()));
                // Shows month/day of the start and end, taken from indices 1 and 2 of the split
                // date arrays.
                time_interval.setText(startTime[1]+"/"+startTime[2]+"-"+endTime[1]+"/"+endTime[2]);
            }

        } else {
            data_monitoring_state_tip.setText("");
            dataMonitoringEnable = false;
            data_monitoring_open_view.setVisibility(View.GONE);
            Glide.with(getApplicationContext()).load(R.drawable.big_switch_close).into(data_monitoring_state_img);
        }
    }
    private void emergencyProtectionStateToView(){
        if (emergencyProtectionState){
            Glide.with(getApplicationContext()).load(R.drawable.big_switch_open).into(emergencyProtectionImage);
        }else {
            Glide.with(getApplicationContext()).load(R.drawable.big_switch_close).into(emergencyProtectionImage);
        }
    }
    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void initData() {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing extra defaults to true, so the emergency row is shown unless a caller passes
        // false.
        emergencyProtection = extras.getBoolean("emergencyProtection",true);
    }
}
