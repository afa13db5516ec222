/*
 * Acts as the home screen after login. It shows a two-tab bottom bar, with the device list first
 * and the "my" page second. While alive, it is registered with ActivityManagerUtils. initData
 * marks the user as logged in and creates a MainP. Back needs two presses within 2000 ms to
 * release the SDK and finish. Each onResume shows any pending push message held in Constants once,
 * then clears it.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.hjm.bottomtabbar.BottomTabBar;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.MainP;
import com.cydaria.smartaquariumpro.MyApplication;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ActivityManagerUtils;
import com.cydaria.smartaquariumpro.utils.ClipboardManagerUtils;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.wdight.TipsView;
import com.cydaria.smartaquariumpro.zhongke.util.AppLogTool;

public class ZhongKeMainActivity extends BaseActivity {

    BottomTabBar bottomTabBar;
    private long exitTime;
    /**
     * Static and set to true on the first back press; nothing in this class sets it back to false.
     */
    public static boolean isDouble;
    boolean show = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhongke_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bottomTabBar = (BottomTabBar) findViewById(R.id.bottom_bar);
        AppLogTool.getInstance().info("enter_home", "进入首页");
        // Paired with removeActivity in onDestroy, which removes the entry by class.
        ActivityManagerUtils.getInstance().addActivity(this);
        initBottomBar();
        ImmersionBar.with(this).statusBarColor(R.color.transparent).fitsSystemWindows(false).init();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void leftCustomClick() {
        super.leftCustomClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the clipboard check every time the screen becomes visible, not only on creation.
        ClipboardManagerUtils.operationShearPlate(this);
    }

    private void initBottomBar() {
        // Tab order follows the addTabItem calls: index 0 is the device list, index 1 is the "my"
        // page.
        bottomTabBar.init(getSupportFragmentManager(), 720.0, 1280.0)
                .addTabItem(getString(R.string.equipment), R.drawable.zhongke_home_img_blue, R.drawable.zhongke_home_img_white, DevListFragment.class)
                .addTabItem(getString(R.string.my), R.drawable.zhongke_my_img_blue, R.drawable.zhongke_my_img_white, ZhoneKeMyFragment.class)
                .setChangeColor(Color.parseColor("#FF0000"), Color.parseColor("#FFFFFF"))
                .setTabBarBackgroundColor(Color.parseColor("#24262F"))
                .setOnTabChangeListener((position, title, tabView) -> {

                });
    }


    @Override
    protected void initData() {
        ShareUtils.put(ZhongKeMainActivity.this, "is_login", true);
        // MainP gets this activity, and no reference to it is kept here.
        new MainP(this);
    }

    @Override
    protected void back() {

        // exitTime starts at 0, so the first press always shows the toast. With a press at t, a
        // second press at t+1500 is within 2000 ms and exits. A second press at t+2500 shows the
        // toast again and starts a new window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, R.string.press_exit_procedure_again, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
            isDouble = true;
        } else {
            MyApplication.releaseTuyaSdk();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtils.getInstance().removeActivity(ZhongKeMainActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both title and text must be non-empty; clearing them after showing means each pending
        // message is shown once.
        if (!TextUtils.isEmpty(Constants.uMengPushTitle) && !TextUtils.isEmpty(Constants.uMengPushText)) {
            TipsView tipsView = new TipsView(this, Constants.uMengPushTitle, Constants.uMengPushText);
            //设置提示弹窗的内容，标题
            tipsView.showDialog();
            Constants.uMengPushTitle = null;
            Constants.uMengPushText = null;
        }
    }
}
