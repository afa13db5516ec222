/*
 * Shows the list of day labels passed in the "datas" extra. Tapping a row posts the row position
 * as a "listSelect" EventBus event and closes the screen. ProtectionSystemActivity.Event turns
 * that position back into a day count. The close icon on the right finishes without posting
 * anything.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.bean.EventBusBean;
import com.cydaria.smartaquariumpro.utils.ActivityManagerUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SelectDayActivity extends BaseActivity {
    LinearLayout ll_right;
    RecyclerView rv;
    ArrayList<String> datas;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_day;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Adds this screen to the shared activity tracker.
        ActivityManagerUtils.getInstance().addActivity(this);
        ImmersionBar.with(this).init();
        setTitle(getString(R.string.please_select), -1);
        setRlColor(R.color.c_00000);
        rightVisible(R.drawable.close1);
        ll_right = findViewById(R.id.ll_right);
        ll_right.setOnClickListener(v -> {
            finish();
        });
        // The labels come only from the intent. A caller must supply "datas", or the adapter gets
        // null.
        datas= getIntent().getStringArrayListExtra("datas");
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new DayListAdapter(getApplication(),datas).setOnItemClickListener(position -> {
            // Posts the raw position, not the label text. The receiver adds 3, so the order of the
            // list matters.
            EventBus.getDefault().post(new EventBusBean<Integer>("listSelect",position));
            finish();
        }));
    }

    @Override
    protected void back() {

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
    @Override
    protected void initData() {

    }
}
