/*
 * Shows a device's power usage history: today's and total figures, a current reading taken from
 * the device's data point "19", and an expandable list whose children are months. Tapping a month
 * opens a detail screen for it. The figures and list come from TuyaDataUtil through the callback
 * in showHistoryData, which fills the views looked up in initView, so initView has to run before
 * that callback fires.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.CurrencyDpHandle;
import com.cydaria.smartaquariumpro.i8.PowerAdapter;
import com.cydaria.smartaquariumpro.i8.PowerDetailActivity;
import com.cydaria.smartaquariumpro.i8.m.PowerBean;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

import java.util.Map;

public class SmartSocketHistoryActivity extends BaseActivity {


    private ExpandableListView expandableListView;
    private PowerAdapter powerAdapter;
    private TextView todayTv, totalTv,currentTv;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_socket_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarColor(R.color.transparent).init();
        expandableListView = findViewById(R.id.expand_list);
        rightVisible(R.drawable.close1);
        findViewById(R.id.ll_right).setOnClickListener(v->{
            finish();
        });
        setTitle(getString(R.string.history_record),-1);
        setRlColor(R.color.c_00000);

        todayTv = findViewById(R.id.today_tv);
        currentTv=findViewById(R.id.current_tv);
        totalTv = findViewById(R.id.total_tv);


        // Builds the month key by joining the group's year with the child's monthKey, then opens
        // PowerDetailActivity with dark set. Returning true marks the click as handled. The cast
        // expects each item in the adapter's list to be a PowerBean.
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Bundle bundle = new Bundle();
            bundle.putString("month", ((PowerBean) powerAdapter.getList().get(groupPosition)).year + ((PowerBean) powerAdapter.getList().get(groupPosition)).monthS.get(childPosition).monthKey);
            bundle.putBoolean("dark", true);
            readyGo(PowerDetailActivity.class, bundle);
            return true;
        });
        // Appending an empty string turns a missing value into the text "null" rather than a null
        // reference. If ValueUtils.to1 throws, the exception is only printed and current_tv keeps
        // its layout text.
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId);
        String currentDPS19 = device.getDps().get("19") + "";
        try {
            currentTv.setText(ValueUtils.to1(currentDPS19));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
                showHistoryData();
    }
    public void showHistoryData() {
        TuyaDataUtil.getInstance(mContext).getHistoryData(new CurrencyDpHandle.add_eleInterface() {
            /**
             * 有数据
             * @param today
             * @param total
             * @param powerBeanMap
             */
            @Override
            public void yes(String today, String total, Map<String, Object> powerBeanMap) {
                todayTv.setText(today);
                totalTv.setText(total);
                powerAdapter = new PowerAdapter(mContext, powerBeanMap);
                expandableListView.setAdapter(powerAdapter);

                // Expands groups 0 through size minus 1 so every month is visible without a tap,
                // taking the map's size as the group count.
                for (int i = 0; i < powerBeanMap.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }

            /**
             * 没有数据
             */
            @Override
            public void no() {
                // With no data the list still gets an adapter, built with a null map.
                powerAdapter = new PowerAdapter(mContext, null);
                expandableListView.setAdapter(powerAdapter);
            }
        });
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }
}
