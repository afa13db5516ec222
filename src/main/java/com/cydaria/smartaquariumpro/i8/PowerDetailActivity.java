/*
 * Shows one month of a device's electricity use as a bar chart. The month and the dark flag come
 * from the launching Bundle. initData asks the Tuya cloud for that month's per-day statistics and
 * hands the result to a Handler. The Handler sets the total text, builds one bar per day and
 * attaches an x-axis formatter that maps bar positions to day keys. For some product families the
 * values are used as received; for all others they are divided by 1000, and the total is formatted
 * by ValueUtils.toPower.
 */
package com.cydaria.smartaquariumpro.i8;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PowerDetailActivity extends BaseActivity {

    TextView monthTv;
    TextView powerDataTv;
    BarChart barChart;
    /**
     * Created in initView and used by the request callback in initData to pass the result on as a
     * Message.
     */
    private MyHandler handler;
    /**
     * Month key from the launching Bundle. It is sent as the request's month parameter, and daySum
     * expects it to start with four year digits and two month digits.
     */
    private String month;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_power_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        monthTv = (TextView) findViewById(R.id.month_tv);
        powerDataTv = (TextView) findViewById(R.id.power_data_tv);
        barChart = findViewById(R.id.bar_chart);
        ImmersionBar.with(this).statusBarColor(R.color.zhongke_top_bg).init();
        setTitle(getString(R.string.history_record), Color.WHITE);
        leftVisible(R.drawable.back_white);
        handler = new MyHandler(this);

    }

    @Override
    protected void initData() {
        Map map = new HashMap<>();
        // The data point to query depends on the product: these four families look up the
        // "add_ele" id through Constants.getDbId, and every other product uses point 17.
        if (Arrays.asList(Constants.ilWifiNoM).contains(ValueUtils.productId)||Arrays.asList(Constants.ilWifiM).contains(ValueUtils.productId)||Arrays.asList(Constants.wifiSocket3).contains(ValueUtils.productId)||Arrays.asList(Constants.wifiSocket4).contains(ValueUtils.productId)) {
            map.put("dpId", "" +Constants.getDbId("add_ele"));
        } else {
            map.put("dpId", "17");
        }
        map.put("devId", ValueUtils.devId);
        map.put("month", month);
        monthTv.setText(month + getString(R.string.i8_test6));
        // Calls the named cloud API, version 1.0, with the dpId, devId and month parameters; the
        // success result is expected to be a Map that MyHandler reads.
        TuyaHomeSdk.getRequestInstance().requestWithApiName("m.smart.dp.his.stat.get.month", "1.0", map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {

                // The raw result goes to MyHandler as msg.obj with what = 1, so the chart is built
                // in handleMessage rather than inside the callback.
                handler.obtainMessage(1, result).sendToTarget();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }
    @Override
    protected void getBundleExtras(Bundle extras) {
        // month is null and dark is false when the extras lack those keys.
        month = extras.getString("month");
        dark = extras.getBoolean("dark", false);
    }
    @Override
    protected void back() {
        finish();
    }
    private void daySum() {
        // yearMonth is cut from month, so "202403" becomes "2024-03"; a month shorter than six
        // characters throws from substring.
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.day_sum))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("devId", ValueUtils.devId)
                .addParams("yearMonth", "" + month.substring(0, 4) + "-" + month.substring(4, 6))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    private boolean dark;

    /**
     * Builds one BarEntry per bean with x equal to its list index, so bar i lines up with
     * keys.get(i) through the formatter set in MyHandler.
     */
    public void showBarChart(List<VtDateValueBean> datas, String name1, int color1) {
        // 每个点代表的是一个条柱
        List<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < datas.size(); i++) {
            BarEntry barEntry = new BarEntry(i, datas.get(i).yValue);
            entries.add(barEntry);
        }
        BarDataSet barDataSet = new BarDataSet(entries, name1);


        // Colour and value labels are set on the data set before it is wrapped in BarData and
        // handed to the chart.
        initBarDataSet(barDataSet, color1);
        BarData barData = new BarData(barDataSet);
        barChart.setData(barData);
        barChart.setDoubleTapToZoomEnabled(false);
    }

    /**
     * Bar节点显示的图形
     *
     * @param barDataSet
     * @param color
     */
    private void initBarDataSet(BarDataSet barDataSet, int color) {
        barDataSet.setColor(color);
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(18f);
        barDataSet.setDrawValues(true);
    }

    /**
     * These axis and legend fields are filled by initBarChart, and MyHandler uses xAxis right
     * after that call to attach the day-label formatter.
     */
    private XAxis xAxis;

    private YAxis leftAxis;

    private YAxis rightAxis;

    private Legend legend;

    private LimitLine limitLine;

    /**
     * 柱状图初始化
     *
     * @param mBarChart
     */
    private void initBarChart(BarChart mBarChart) {
        // Runs each time a result arrives, before the data is set; it restyles the chart and
        // reassigns xAxis, leftAxis, rightAxis and legend.
        mBarChart.setBackgroundColor(Color.parseColor("#474747"));
        /***图表设置***/
        //是否展示网格线
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setHighlightFullBarEnabled(false);
        mBarChart.setDrawBorders(false);
        //设置XY轴动画效果
        mBarChart.animateY(500);
        mBarChart.animateX(500);

        /***XY轴的设置***/
        xAxis = mBarChart.getXAxis();
        //X轴的显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //递增值
        xAxis.setGranularity(1f);

        leftAxis = mBarChart.getAxisLeft();
        rightAxis = mBarChart.getAxisRight();

        // Both y axes start at 0, so bars always grow from zero even when every value is large.
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);

        /***图例 标签 设置***/
        legend = mBarChart.getLegend();
        //设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(11f);
//显示位置 左下方
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
//是否绘制在图表里面
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        xAxis.setDrawAxisLine(false);
        leftAxis.setDrawAxisLine(false);
        rightAxis.setDrawAxisLine(false);

        xAxis.setDrawGridLines(false);

        rightAxis.setEnabled(false);

        Description description = new Description();
        description.setEnabled(false);
        mBarChart.setDescription(description);

        rightAxis.enableGridDashedLine(10f, 10f, 0f);

    }

    private void getMonthPower() {
    }

    /**
     * One day of the chart: xName keeps the day key and yValue the bar height.
     */
    class VtDateValueBean {

        String xName;
        float yValue;

    }

    private class MyHandler extends Handler {
        /**
         * Holds the activity weakly, so a pending message does not keep a finished activity
         * reachable through this field.
         */
        private final WeakReference<Activity> mActivityReference;

        // 构造方法，传入当前Activity实例
        public MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) msg.obj;


            // days and values are parallel lists: values.get(i) is the reading for keys.get(i),
            // and the size of keys drives the loops.
            List<String> keys = (List<String>) map.get("days");
            List<String> values = (List<String>) map.get("values");
            // Must run before the formatter is set below, because xAxis is assigned inside
            // initBarChart.
            initBarChart(barChart);
            List<VtDateValueBean> list = new ArrayList<>();
            if (Arrays.asList(Constants.ilWifiNoM).contains(ValueUtils.productId)||Arrays.asList(Constants.ilWifiM).contains(ValueUtils.productId)||Arrays.asList(Constants.wifiSocket3).contains(ValueUtils.productId)||Arrays.asList(Constants.wifiSocket4).contains(ValueUtils.productId)) {
                // For these product families the total is shown exactly as received.
                powerDataTv.setText("" + map.get("total"));
                for (int i = 0; i < keys.size(); i++) {
                    VtDateValueBean bean = new VtDateValueBean();
                    bean.xName = keys.get(i);
                    // The value is parsed, turned back into text and parsed again, which yields
                    // the same float; for example, "12.5" gives 12.5.
                    bean.yValue = Float.parseFloat(Float.parseFloat(values.get(i)) + "");
                    list.add(bean);
                }
            } else {
                // Here total must be a String holding a number, and ValueUtils.toPower formats it
                // for display.
                String total = (String) map.get("total");
                total = ValueUtils.toPower(Double.parseDouble(total));
                powerDataTv.setText(total);

                for (int i = 0; i < keys.size(); i++) {
                    VtDateValueBean bean = new VtDateValueBean();
                    bean.xName = keys.get(i);
                    // Rounded to two decimals as toPower shows it, without parsing the text back,
                    // which uses the phone's locale digits.
                    bean.yValue = new BigDecimal(Float.parseFloat(values.get(i)) * 1.0 / 1000).setScale(2, RoundingMode.HALF_EVEN).floatValue();
                    // At this point a value of "1234" has become the bar height 1.23.
                    list.add(bean);
                }
            }

            // The formatter maps an x position to its day key, for every product. abs and modulo
            // keep the index in range; with 30 days, position 31 shows days[1].
            xAxis.setValueFormatter(new ValueFormatter() {

                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    value = Math.abs(value);
                    int index = (int) value;

                    return keys.get(index % keys.size());
                }
            });


            // Plots the beans, using the localized electric quantity label as the data set name.
            showBarChart(list, getString(R.string.electric_quantity), Color.parseColor("#5CE2ED"));

            // Called after the data is set, it limits the view to 8 x units at a time, so a 30-day
            // month scrolls sideways.
            barChart.setVisibleXRangeMaximum(8);
        }
    }

}
