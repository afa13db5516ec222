/*
 * Shows a full-width panel anchored to the bottom of the screen that lists device kinds to add.
 * Five tiles open ConnectDevActivity with an int "devType" from 0 to 4. The hsd tile instead calls
 * MethodChannels.notifyOpenMeshLampSearch and closes the panel. Two tiles only show a "coming
 * soon" toast. Each time the screen starts it calls OpenBlueToothSearchUtil.getBlue, and the tip
 * dialog and search are torn down in onDestroy.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.cydaria.smartaquariumpro.MethodChannels;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ActivityManagerUtils;
import com.cydaria.smartaquariumpro.utils.OpenBlueToothSearchUtil;
import com.cydaria.smartaquariumpro.utils.ToastUtils;

public class DevSelectActivity extends PermissionActivity {


    private boolean hasAttemptedBluetoothAutoSearch;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);



        // Setting full width, content height and bottom gravity makes the window look like a
        // bottom sheet; the edited params only take effect once passed back through setAttributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            params.gravity = Gravity.BOTTOM;

        getWindow().setAttributes(params);


        ImmersionBar.with(this).statusBarColor(R.color.transparent).init();
        findViewById(R.id.btn_close).setOnClickListener(view -> finish());
        // Tile-to-devType mapping: arr 0, wk 1, img_smart_socket 2, zlb 3, img_water_pump 4; each
        // passes a fresh Bundle to ConnectDevActivity and leaves this screen open underneath.
        findViewById(R.id.arr).setOnClickListener(view ->{
            Bundle bundle = new Bundle();
            bundle.putInt("devType",0);
            readyGo(ConnectDevActivity.class, bundle);
        });
        findViewById(R.id.wk).setOnClickListener(view ->{
            Bundle bundle = new Bundle();
            bundle.putInt("devType",1);
            readyGo(ConnectDevActivity.class, bundle);
        });
        findViewById(R.id.hsd).setOnClickListener(view ->{



            // This tile skips ConnectDevActivity; it only raises the MethodChannels notification
            // and then closes this panel.
            MethodChannels.notifyOpenMeshLampSearch();
            finish();
        });

        findViewById(R.id.img_smart_socket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("devType",2);
                readyGo(ConnectDevActivity.class, bundle);
            }
        });

        findViewById(R.id.zlb).setOnClickListener(view ->{
            Bundle bundle = new Bundle();
            bundle.putInt("devType",3);
            readyGo(ConnectDevActivity.class, bundle);
        });

        findViewById(R.id.img_water_pump).setOnClickListener(view ->{
            Bundle bundle = new Bundle();
            bundle.putInt("devType",4);
            readyGo(ConnectDevActivity.class, bundle);
        });

        // The df and wdj tiles do nothing beyond the toast.
        findViewById(R.id.df).setOnClickListener(view -> ToastUtils.showToast(getApplicationContext(), getString(R.string.Coming_soon)));
        findViewById(R.id.wdj).setOnClickListener(view ->
                ToastUtils.showToast(getApplicationContext(), getString(R.string.Coming_soon)));

    }


    @Override
    protected void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every onStart, so coming back from ConnectDevActivity repeats it; the
        // callback is empty, so nothing extra happens when it completes.
        OpenBlueToothSearchUtil.getBlue(this, true, () -> {

        });


    }

    @Override
    protected void onDestroy() {
        // Clears what onStart may have opened (tip dialog and search) before the base class
        // destroys the activity.
        OpenBlueToothSearchUtil.dismissTipDialog();
        OpenBlueToothSearchUtil.stopSearch();

        super.onDestroy();
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }


}
