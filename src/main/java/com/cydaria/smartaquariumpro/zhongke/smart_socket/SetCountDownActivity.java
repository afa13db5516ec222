/*
 * Lets the user pick a duration and sends it to the device in one of two modes chosen by the type
 * extra: 1 is a countdown in hours, minutes and seconds, and any other value is a delayed power-on
 * in minutes and seconds. getBundleExtras supplies the mode, the starting label and a status
 * value. The picker callback stores the picked parts in fields that the save button reads.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import android.os.Bundle;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;

import java.util.Calendar;

public class SetCountDownActivity extends BaseActivity {
//1：倒计时，其他：延时通电
    private int type = 0;
    TextView tvTime;
    private TimePickerView pv2Time;
    private String initTimeString,defaultStatus;
    /**
     * Parts of the last picked time; they stay 0 until the picker is confirmed, because the
     * starting label is only displayed and never parsed.
     */
    private int hou,min,sec;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_count_down;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTime = findViewById(R.id.tv_time);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).init();
        // The title is chosen from type, so type must already hold the extra.
        setTitle(getString(type == 1?R.string.count_down:R.string.delayed_electric));
        tvTime.setText(initTimeString);
        findViewById(R.id.iv_left).setOnClickListener(view -> finish());
        tvTime.setOnClickListener(view -> setTime());
        findViewById(R.id.save_tv).setOnClickListener(view -> {
            if(type == 1){
                // Sends the countdown as total seconds, e.g. 1 h 2 min 3 s gives 3600 + 120 + 3 =
                // 3723.
                TuyaDataUtil.getInstance(mContext).issueCountDown("14",hou*3600+min*60+sec);
                finish();
            }else {
                // Delayed mode passes the stored status, minutes and seconds separately; no hours
                // are picked or sent.
                TuyaDataUtil.getInstance(mContext).issue102(defaultStatus,"00",true,min,sec);
                finish();
            }
        });
    }

    private void setTime() {
        // Built only once, since type does not change while the screen is open and the wheel
        // layout stays the same.
        if(pv2Time == null){
            pv2Time = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
                if(type == 1){
                    // Parts below 10 get a leading zero, so 5 shows as 05.
                    String hou = date.getHours()<10?"0"+date.getHours():date.getHours()+"";
                    String min = date.getMinutes()<10?"0"+date.getMinutes():date.getMinutes()+"";
                    String sec = date.getSeconds()<10?"0"+date.getSeconds():date.getSeconds()+"";
                    this.hou = date.getHours();
                    this.min = date.getMinutes();
                    this.sec = date.getSeconds();
                    tvTime.setText(hou+":"+min+":"+sec);
                }else {
                    String min = date.getMinutes()<10?"0"+date.getMinutes():date.getMinutes()+"";
                    String sec = date.getSeconds()<10?"0"+date.getSeconds():date.getSeconds()+"";
                    this.min = date.getMinutes();
                    this.sec = date.getSeconds();
                    tvTime.setText(min+":"+sec);
                }
            })
                    .setLabel("","","",getString(R.string.label_hour),getString(R.string.label_minute),getString(R.string.label_second))
                    .setType(new boolean[]{false, false, false, type == 1?true:false, true, true})
                    .setSubmitColor(getResources().getColor(R.color.new_blue))//确定按钮文字颜色
                    .setCancelColor(getResources().getColor(R.color.new_blue))//取消按钮文字颜色
                    .build();
        }
        pv2Time.setTitleText(getString(R.string.set_time));
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.HOUR_OF_DAY,0);
        selectedDate.set(Calendar.MINUTE,0);
        selectedDate.set(Calendar.SECOND,0);
        // Each opening starts the wheels at zero instead of at the last picked time.
        pv2Time.setDate(selectedDate);
        pv2Time.show();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        type = extras.getInt("type");
        initTimeString = extras.getString("initTimeString");
        // A missing or empty extra falls back to an all-zero label in the format of the mode.
        if(initTimeString == null || initTimeString.equals("")){
            if(type == 1){
                initTimeString = "00:00:00";
            }else {
                initTimeString = "00:00";
            }
        }
        defaultStatus = extras.getString("defaultStatus");
    }

    @Override
    protected void back() {
        finish();
    }
}
