/*
 * Displays a temperature history chart for the current device, either per day or per month. Day
 * and month tabs, and a date picker opened from the date label, update the shared date arrays,
 * clear the entry list and call getData. getData picks an API name and parameters by selectType
 * and sends them through the Tuya request API; the success callback turns the sorted result keys
 * into chart entries converted from Celsius to the chosen scale, then setShow swaps between the
 * chart and the no-data text. A sequence counter discards any response that is not from the latest
 * request.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ActivityManagerUtils;
import com.cydaria.smartaquariumpro.utils.DateUtil;
import com.cydaria.smartaquariumpro.utils.TemperatureUtil;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.view.MyLineChart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//历史页
public class HistoryActivity extends BaseActivity {
    TextView rt_tip; //偏好右1按钮处日期
    LinearLayout ll_right;//偏好右1
    private TimePickerView pv2Time;

    /**
     * data_box holds the chart and no_data_text replaces it when the entry list is empty; setShow
     * toggles between the two.
     */
    View day, month, data_box, no_data_text;
    MyLineChart myLineChart;
    int selectType = 0;//0:日，1:月
    /**
     * Date parts of the chosen day or month, indices 0 to 2 used as year, month and day; the End
     * array is only filled in month mode and holds the month's last day.
     */
    String[] stringListDateYMDHMS, stringListDateYMDHMSEnd;
    /**
     * Shared by every request: cleared before each fetch, appended to in the success callback,
     * then handed to the chart by setShow.
     */
    List<MyLineChart.Entry> list = new ArrayList<>();
    /**
     * Target scale for the converted readings; read from the intent and set to c when missing,
     * since data arrives in Celsius.
     */
    String temperatureType = "c";
    /**
     * Incremented once per getData call; each callback captures its value and ignores its result
     * if a newer request was sent since.
     */
    int requestSeq = 0;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tcs_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).init();
        setRlColor(R.color.c_00000);
        rightVisible(R.drawable.close1);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_right.setOnClickListener(v -> finish());

        temperatureType = getIntent().getStringExtra("temperatureType");
        if (TextUtils.isEmpty(temperatureType)) {
            //赋值默认值
            temperatureType = "c";
        }
        day = findViewById(R.id.day);
        month = findViewById(R.id.month);
        // selectType is set before getData because both the request parameters and the response
        // parsing branch on it.
        day.setOnClickListener(v -> {
            month.setBackgroundResource(R.drawable.grey_bg3);
            day.setBackgroundResource(R.drawable.blue_bg3);
            list.clear();
            setShow();
            selectType = 0;
            stringListDateYMDHMS = DateUtil.getStringListDateYMDHMS(System.currentTimeMillis());
            rt_tip.setText(stringListDateYMDHMS[0] + "-" + stringListDateYMDHMS[1] + "-" + stringListDateYMDHMS[2]);
            getData();
        });
        month.setOnClickListener(v -> {
            day.setBackgroundResource(R.drawable.grey_bg3);
            month.setBackgroundResource(R.drawable.blue_bg3);
            list.clear();
            setShow();
            selectType = 1;
            stringListDateYMDHMS = DateUtil.getStringListDateYMDHMS(System.currentTimeMillis());
            // Finds the last day of the current month from its year and month parts, turns it into
            // a timestamp at midnight and splits it back into parts, giving the endDay parameter
            // used by getData.
            stringListDateYMDHMSEnd = DateUtil.getStringListDateYMDHMS(DateUtil.dateToStamp(DateUtil.getLastDayOfMonth(Integer.parseInt(DateUtil.getStringListDateYMDHMS(System.currentTimeMillis())[0]),
                    Integer.parseInt(DateUtil.getStringListDateYMDHMS(System.currentTimeMillis())[1])) + " 00:00:00"));
            rt_tip.setText(stringListDateYMDHMS[0] + "-" + stringListDateYMDHMS[1]);
            getData();
        });
        // Looked up after the tab listeners are created but before day.callOnClick below, which
        // writes to it.
        rt_tip = (TextView) findViewById(R.id.rt_tip);
        rt_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType == 0) {
                    setTimeDay(getString(R.string.select_date));
                } else {
                    setTimeMonth(getString(R.string.select_date));
                }
            }
        });
        no_data_text = findViewById(R.id.no_data_text);
        data_box = findViewById(R.id.data_box);
        setShow();
        myLineChart = (MyLineChart) findViewById(R.id.myLineChart);
        myLineChart.setMeasuredHeight(300);
        // Runs as the last step so every view the day handler and setShow use is already found; it
        // loads today's 15-minute data on opening.
        day.callOnClick();
    }

    private void setShow() {
        // An empty list hides the chart; setData is called only when there is at least one entry.
        if (list == null || list.size() == 0) {
            no_data_text.setVisibility(View.VISIBLE);
            data_box.setVisibility(View.GONE);
        } else {
            no_data_text.setVisibility(View.GONE);
            data_box.setVisibility(View.VISIBLE);
            myLineChart.setData(list);
        }
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void initData() {
    }

    private void getData() {
        String api;
        Map<String, Object> map = new HashMap<>();
        // Day mode asks for the whole selected day, from minute 0000 to 2359; month mode asks for
        // daily averages from day 01 through the last day held in the End array.
        if (selectType == 0) {
            //15min  日
            map.put("startMinute", stringListDateYMDHMS[0] + stringListDateYMDHMS[1] + stringListDateYMDHMS[2] + "0000");
            map.put("endMinute", stringListDateYMDHMS[0] + stringListDateYMDHMS[1] + stringListDateYMDHMS[2] + "2359");

            api = "tuya.m.dp.path.15minute.list";
        } else {
            //天平均值 月
            map.put("type", "avg");
            map.put("startDay", stringListDateYMDHMS[0] + stringListDateYMDHMS[1] + "01");
            map.put("endDay", stringListDateYMDHMSEnd[0] + stringListDateYMDHMSEnd[1] + stringListDateYMDHMSEnd[2]);
            api = "tuya.m.dp.rang.stat.day.list";
        }
        map.put("devId", ValueUtils.devId);
        // Data point id 6 is sent with the device id in both modes; the response values are parsed
        // as Celsius temperatures.
        map.put("dpId", "6");
        final int seq = ++requestSeq;

        TuyaHomeSdk.getRequestInstance().requestWithApiName(api, "1.0", map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The SDK callback may run off the main thread, so list and view changes are moved
                // onto the UI thread.
                runOnUiThread(() -> {
                    // Drops the answer to an older request, for example after fast tab switches,
                    // so stale entries are never added to the cleared list.
                    if (seq != requestSeq) {
                        return;
                    }
                    Map map = (Map) result;
                    if (selectType == 0) {
                        Object[] str = map.keySet().toArray();
                        // Keys are fixed-width digit strings, so sorting them as strings orders
                        // the points in time.
                        Arrays.sort(str);
                        for (Object s : str) {
                            //0009
                            list.add(new MyLineChart.Entry(TemperatureUtil.transformation(Float.parseFloat((String) map.get(s)), "c", temperatureType), s.toString().substring(8).substring(0, 2) + ":" + s.toString().substring(8).substring(2)));
                        }
                    } else {
                        //月数据
                        Map map2 = (Map) map.get("result");
                        Object[] str = map2.keySet().toArray();
                        Arrays.sort(str);
                        for (Object s : str) {
                            //0330
                            list.add(new MyLineChart.Entry(TemperatureUtil.transformation(Float.parseFloat((String) map2.get(s)), "c", temperatureType), s.toString().substring(4).substring(0, 2) + "/" + s.toString().substring(4).substring(2)));
                        }
                    }
                    setShow();
                });
            }

            // Failures are ignored, so the list stays empty and the no-data text remains visible.
            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * A fresh picker is built on each tap, offering year, month and day, starting at today's
     * midnight; confirming stores the date, updates the label, clears the chart and refetches.
     */
    private void setTimeDay(String title) {
        pv2Time = null;
        pv2Time = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            stringListDateYMDHMS = DateUtil.getStringListDateYMDHMS(date.getTime());
            rt_tip.setText(stringListDateYMDHMS[0] + "-" + stringListDateYMDHMS[1] + "-" + stringListDateYMDHMS[2]);
            list.clear();
            setShow();
            getData();
        }).setLabel(getString(R.string.label_year), getString(R.string.label_month), getString(R.string.day), getString(R.string.label_hour), getString(R.string.label_minute), getString(R.string.label_second))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setSubmitColor(getResources().getColor(R.color.new_blue))
                .setCancelColor(getResources().getColor(R.color.new_blue))
                .build();
        pv2Time.setTitleText(title);
        Calendar c = Calendar.getInstance();//时间
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        pv2Time.setDate(c);
        pv2Time.show();
    }

    /**
     * Like setTimeDay but with only year and month columns; on confirm it also recomputes the
     * month's last day into the End array, which getData needs for endDay.
     */
    private void setTimeMonth(String title) {
        pv2Time = null;
        pv2Time = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            stringListDateYMDHMS = DateUtil.getStringListDateYMDHMS(date.getTime());
            rt_tip.setText(stringListDateYMDHMS[0] + "-" + stringListDateYMDHMS[1]);
            stringListDateYMDHMS = DateUtil.getStringListDateYMDHMS(date.getTime());
            stringListDateYMDHMSEnd = DateUtil.getStringListDateYMDHMS(DateUtil.dateToStamp(DateUtil.getLastDayOfMonth(Integer.parseInt(DateUtil.getStringListDateYMDHMS(date.getTime())[0]),
                    Integer.parseInt(DateUtil.getStringListDateYMDHMS(date.getTime())[1])) + " 00:00:00"));
            list.clear();
            setShow();
            getData();
        }).setLabel(getString(R.string.label_year), getString(R.string.label_month), getString(R.string.day), getString(R.string.label_hour), getString(R.string.label_minute), getString(R.string.label_second))
                .setType(new boolean[]{true, true, false, false, false, false})
                .setSubmitColor(getResources().getColor(R.color.new_blue))
                .setCancelColor(getResources().getColor(R.color.new_blue))
                .build();
        pv2Time.setTitleText(title);
        Calendar c = Calendar.getInstance();//时间
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        pv2Time.setDate(c);
        pv2Time.show();
    }

}
