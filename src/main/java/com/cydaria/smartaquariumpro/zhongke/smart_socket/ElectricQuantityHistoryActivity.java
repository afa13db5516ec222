/*
 * Shows a line chart of one device data point's history, either as readings across a single day or
 * as daily averages across a month. Tapping the day or month tab, or picking a date from the
 * label, clears the shared entry list, rewrites the date fields and calls getData. getData posts a
 * request through the device SDK, and the reply fills the list on the UI thread before setShow
 * redraws. A sequence counter ties each reply to the latest request.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import android.os.Bundle;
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
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.view.MyLineChart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElectricQuantityHistoryActivity extends BaseActivity {
    LinearLayout ll_right;
    View day,month;
    MyLineChart myLineChart;
    /**
     * 0 means the single-day view and 1 the month view; the request, the reply parsing and the
     * date label all branch on it.
     */
    int selectType = 0;
    TextView rt_tip;
    /**
     * Date parts split by DateUtil, starting with year, month and day: the first array holds the
     * chosen day or month, the second the last day of the chosen month and is only read in month
     * mode.
     */
    String[] stringListDateYMDHMS,stringListDateYMDHMSEnd;
    /**
     * Chart points for the current view; cleared before each new request and appended to only by
     * the reply whose seq matches requestSeq.
     */
    List<MyLineChart.Entry> list = new ArrayList<>();
    View no_data_text,data_box;
    /**
     * Counts requests sent; each callback keeps the value it was sent with and ignores its reply
     * once a newer request has raised this.
     */
    int requestSeq = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tcs_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);
        ImmersionBar.with(this).init();
        setTitle(getString(R.string.history_record),-1);
        setRlColor(R.color.c_00000);
        rightVisible(R.drawable.close1);
        ll_right = findViewById(R.id.ll_right);
        ll_right.setOnClickListener(v -> finish());
        day = findViewById(R.id.day);month = findViewById(R.id.month);
        day.setOnClickListener(v -> {
            month.setBackgroundResource(R.drawable.grey_bg3);
            day.setBackgroundResource(R.drawable.blue_bg3);
            // Clearing and redrawing first puts the empty-state view in place of the previous
            // chart until the new reply arrives.
            list.clear();
            setShow();
            selectType = 0;
            // Switching tabs always resets to the current date rather than keeping a date picked
            // earlier.
            stringListDateYMDHMS = DateUtil.getStringListDateYMDHMS(System.currentTimeMillis());
            rt_tip.setText(stringListDateYMDHMS[0]+"-"+stringListDateYMDHMS[1]+"-"+stringListDateYMDHMS[2]);
            getData();
        });

        month.setOnClickListener(v -> {
            day.setBackgroundResource(R.drawable.grey_bg3);
            month.setBackgroundResource(R.drawable.blue_bg3);
            list.clear();
            setShow();
            selectType = 1;
            stringListDateYMDHMS = DateUtil.getStringListDateYMDHMS(System.currentTimeMillis());
            // The range end is the last day of the current month: DateUtil gives that day as date
            // text, which is turned into a timestamp at midnight and split again so its day part
            // can be read.
            stringListDateYMDHMSEnd = DateUtil.getStringListDateYMDHMS(DateUtil.dateToStamp(DateUtil.getLastDayOfMonth(Integer.parseInt(DateUtil.getStringListDateYMDHMS(System.currentTimeMillis())[0]), Integer.parseInt(DateUtil.getStringListDateYMDHMS(System.currentTimeMillis())[1])) + " 00:00:00"));
            rt_tip.setText(stringListDateYMDHMS[0]+"-"+stringListDateYMDHMS[1]);
            getData();

        });
        rt_tip = findViewById(R.id.rt_tip);
        rt_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the date label opens the day picker or the month picker, whichever
                // matches the active tab.
                if(selectType == 0){
                    setTimeDay(getString(R.string.select_date));
                }else {
                    setTimeMonth(getString(R.string.select_date));
                }
            }
        });
        no_data_text = findViewById(R.id.no_data_text);data_box = findViewById(R.id.data_box);
        // Runs before myLineChart is looked up, which works because the list is still empty, so
        // only the visibility branch is taken.
        setShow();
        myLineChart = (MyLineChart) findViewById(R.id.myLineChart);
        myLineChart.setMeasuredHeight(300);
        // Must come after rt_tip, the empty-state views and the chart are assigned, since the day
        // handler uses all of them; it selects the day tab and loads today's data on open.
        day.callOnClick();


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    private TimePickerView pv2Time;
    /**
     * An empty list shows the empty-state text and hides the chart box; otherwise the two swap and
     * the chart gets the list.
     */
    private void setShow() {
        if(list == null || list.size() == 0){
            no_data_text.setVisibility(View.VISIBLE);data_box.setVisibility(View.GONE);
        }else {
            no_data_text.setVisibility(View.GONE);data_box.setVisibility(View.VISIBLE);
            myLineChart.setData(list);
        }
    }

    private void getData() {
        Map<String, Object> postData = new HashMap<>();
        String api;
        if(selectType == 0){
            // The day range joins the year, month and day parts with 0000 and 2359 so it spans the
            // whole day.
            postData.put("startMinute",stringListDateYMDHMS[0]+stringListDateYMDHMS[1]+stringListDateYMDHMS[2]+"0000");
            postData.put("endMinute",stringListDateYMDHMS[0]+stringListDateYMDHMS[1]+stringListDateYMDHMS[2]+"2359");
            api = "tuya.m.dp.path.15minute.list";
        }else {
            postData.put("type","avg");
            // The month range always starts on day 01 and ends on the day part of
            // stringListDateYMDHMSEnd.
            postData.put("startDay",stringListDateYMDHMS[0]+stringListDateYMDHMS[1]+"01");
            postData.put("endDay",stringListDateYMDHMSEnd[0]+stringListDateYMDHMSEnd[1]+stringListDateYMDHMSEnd[2]);
            api = "tuya.m.dp.rang.stat.day.list";
        }
        postData.put("devId", ValueUtils.devId);
        // Both modes query the same device and data point; only the API name and the range keys
        // differ.
        postData.put("dpId", "6");
        // For example, tapping day then month sends requests 1 and 2; if the day reply arrives
        // after that, its seq of 1 no longer equals requestSeq and it is dropped.
        final int seq = ++requestSeq;
        TuyaHomeSdk.getRequestInstance().requestWithApiName(api, "1.0", postData, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                runOnUiThread(() -> {
                    if(seq != requestSeq) return;
                    Map<String, Object> res = (Map<String, Object>) result;
                    // A reply to a superseded request is dropped. Day replies are a flat map keyed
                    // by time; month replies nest that map under "result".
                    if(selectType == 0){
                        Object[] keyArr = res.keySet().toArray();
                        // Sorting the key strings puts the points in chart order from left to
                        // right.
                        Arrays.sort(keyArr);
                        for (Object key:keyArr){
                            // As HistoryActivity: the key's HHmm (from index 8) labels the point.
                            list.add(new MyLineChart.Entry(Float.parseFloat((String) res.get(key)), key.toString().substring(8, 10) + ":" + key.toString().substring(10, 12)));
                        }
                    }else {
                        Object[] keyArr = ((Map<String, Object>)res.get("result")).keySet().toArray();
                        Arrays.sort(keyArr);
                        for (Object key:keyArr){
                            // The day's MMdd (from index 4) labels its average.
                            list.add(new MyLineChart.Entry(Float.parseFloat((String) ((Map<String, Object>) res.get("result")).get(key)), key.toString().substring(4, 6) + "/" + key.toString().substring(6, 8)));
                        }
                    }
                    // Redraws once after all points are added; a reply with no keys leaves the
                    // empty-state text showing.
                    setShow();
                });
            }
            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }
    /**
     * Builds a new year-month-day picker on every call; a confirmed date replaces the start date,
     * updates the label and reloads.
     */
    private void setTimeDay(String str) {
        //时间选择器
        pv2Time = null;
        pv2Time = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            stringListDateYMDHMS = DateUtil.getStringListDateYMDHMS(date.getTime());
            rt_tip.setText(stringListDateYMDHMS[0]+"-"+stringListDateYMDHMS[1]+"-"+stringListDateYMDHMS[2]);
                list.clear();
                setShow();
                getData();
        })
                .setLabel(getString(R.string.label_year),getString(R.string.label_month),getString(R.string.day),getString(R.string.label_hour),getString(R.string.label_minute),getString(R.string.label_second))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setSubmitColor(getResources().getColor(R.color.new_blue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.new_blue))//取消按钮文字颜色
                .build();
        pv2Time.setTitleText(str);
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.HOUR_OF_DAY,0);
        selectedDate.set(Calendar.MINUTE,0);
        selectedDate.set(Calendar.SECOND,0);
        // The picker opens at today each time, not at the date last chosen.
        pv2Time.setDate(selectedDate);
        pv2Time.show();
    }

    /**
     * Works like setTimeDay but shows only year and month wheels; a confirmed month also
     * recomputes that month's last day as the range end.
     */
    private void setTimeMonth(String str) {
        //时间选择器
        pv2Time = null;
        pv2Time = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            stringListDateYMDHMS = DateUtil.getStringListDateYMDHMS(date.getTime());
            rt_tip.setText(stringListDateYMDHMS[0]+"-"+stringListDateYMDHMS[1]);
            stringListDateYMDHMS = DateUtil.getStringListDateYMDHMS(date.getTime());
            stringListDateYMDHMSEnd = DateUtil.getStringListDateYMDHMS(DateUtil.dateToStamp(DateUtil.getLastDayOfMonth(Integer.parseInt(DateUtil.getStringListDateYMDHMS(date.getTime())[0]), Integer.parseInt(DateUtil.getStringListDateYMDHMS(date.getTime())[1])) + " 00:00:00"));
            list.clear();
            setShow();
            getData();
        })
                .setLabel(getString(R.string.label_year),getString(R.string.label_month),getString(R.string.day),getString(R.string.label_hour),getString(R.string.label_minute),getString(R.string.label_second))
                .setType(new boolean[]{true, true, false, false, false, false})
                .setSubmitColor(getResources().getColor(R.color.new_blue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.new_blue))//取消按钮文字颜色
                .build();
        pv2Time.setTitleText(str);
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.HOUR_OF_DAY,0);
        selectedDate.set(Calendar.MINUTE,0);
        selectedDate.set(Calendar.SECOND,0);
        pv2Time.setDate(selectedDate);
        pv2Time.show();
    }

    @Override
    protected void back() {
        finish();
    }
}
