/*
 * Base screen that fixes one startup order and shares title-bar and navigation helpers with every
 * subclass. onCreate colours the system bars, passes any intent extras to getBundleExtras, sets
 * the layout, injects views with ViewUtils, and then calls initView, hideSoft and initData in that
 * order. The title-bar helpers look views up by id on each call. The leftCuston flag decides
 * whether a tap on ll_left goes to leftCustomClick or back(). The hardware back key is also sent
 * to back(), and the readyGo family wraps startActivity and startActivityForResult.
 */
package com.cydaria.smartaquariumpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.githang.statusbar.StatusBarCompat;
import com.gyf.immersionbar.ImmersionBar;
import com.lidroid.xutils.ViewUtils;
import com.cydaria.smartaquariumpro.R;

/**
 * Subclasses must implement five hooks: back, getBundleExtras, getLayoutId, initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate before the layout is set, so it stays null until onCreate runs.
     */
    protected BaseActivity mContext;
    /**
     * Only leftCustom sets this to true and nothing resets it, so after that call every tap on
     * ll_left goes to leftCustomClick for the life of the activity.
     */
    private boolean leftCuston = false;
    private View rl_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fitsSystemWindows(true) pads the content so it is not drawn under the coloured status
        // bar.
        ImmersionBar.with(this).statusBarColor(R.color.zhongke_top_bg).navigationBarColor(R.color.zhongke_top_bg)
                .fitsSystemWindows(true).init();

        // This runs before setContentView, so getBundleExtras cannot reach any views yet;
        // findViewById would return null at this point.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }

        mContext = this;
        // Screens without @ContentView name their layout here; 0 leaves it to ViewUtils.inject.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Injection comes after setContentView so that the annotated fields bind to the inflated
        // layout.
        ViewUtils.inject(this);

        initView(savedInstanceState);
        hideSoft();
        // leftCuston is read when the click happens, not when the listener is attached, so a
        // leftCustom call made in initView or later still takes effect.
        LinearLayout left = (LinearLayout) findViewById(R.id.ll_left);
        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftCuston) {
                        leftCustomClick();
                    } else {
                        back();
                    }
                }
            });
        }
        initData();
    }

    /**
     * 设置背景颜色
     *
     * @param colorId
     */
    public void setRlColor(int colorId) {
        // colorId is read as a color resource id through getResources, not as an ARGB value.
        rl_title = findViewById(R.id.rl_title);
        rl_title.setBackgroundColor(getResources().getColor(colorId));
    }

    /**
     * hideSoft, leftCustomClick, backGone and showTitleLine are empty hooks that subclasses
     * override when they need them.
     */
    protected void hideSoft() {

    }

    protected void leftCustomClick() {

    }

    protected void backGone() {

    }

    protected void showTitleLine() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected abstract void back();

    /**
     * 如果继承的有bundle，实现该方法
     *
     * @param bundle
     */
    protected abstract void getBundleExtras(Bundle bundle);

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * 根据颜色状态,设置状态栏
     *
     * @param color
     * @param isBlckColor 黑色
     */
    protected void setStatusBar(int color, boolean isBlckColor) {
        StatusBarCompat.setStatusBarColor(this, color, isBlckColor);
    }

    /**
     * 根据颜色状态,设置虚拟按键
     *
     * @param color
     */
    protected void setNavigationBarColor(int color) {
        getWindow().setNavigationBarColor(color);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // The nonRoot argument is ignored and true is always passed, so the task is moved back
        // even when this activity is not its root.
        return super.moveTaskToBack(true);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Calls backGone first, then shows the text and the icon, so both tv_left and iv_left end up
     * visible inside ll_left.
     */
    protected void leftVisible(String str, int res) {
        backGone();
        leftVisible(str);
        leftVisible(res);
    }

    protected void leftVisible(String left) {
        LinearLayout left_layout = ((LinearLayout) findViewById(R.id.ll_left));
        if (left_layout != null) {
            left_layout.setVisibility(View.VISIBLE);
        }
        TextView left_tv = ((TextView) findViewById(R.id.tv_left));
        if (left_tv != null) {
            left_tv.setVisibility(View.VISIBLE);
            left_tv.setText(left);
        }
    }

    protected void setTitle(String title) {
        TextView textView = (TextView) this.findViewById(R.id.title);
        if (textView != null) {
            textView.setText(title);
        }
    }

    protected void setTitle(String title, int textColor) {
        TextView textView = (TextView) this.findViewById(R.id.title);
        if (textView != null) {
            textView.setText(title);
            textView.setTextColor(textColor);
        }
    }

    protected void leftVisible(int res) {
        LinearLayout left_layout = ((LinearLayout) findViewById(R.id.ll_left));
        if (left_layout != null) {
            left_layout.setVisibility(View.VISIBLE);
        }
        ImageView left_img = ((ImageView) findViewById(R.id.iv_left));
        if (left_img != null) {
            left_img.setVisibility(View.VISIBLE);
            left_img.setImageResource(res);
        }
    }

    /**
     * Shows the left_custom image, hides iv_left and sets the flag, so later taps on ll_left call
     * leftCustomClick instead of back().
     */
    protected void leftCustom(int res) {
        ImageView left_custom = (ImageView) findViewById(R.id.left_custom);
        left_custom.setImageResource(res);
        findViewById(R.id.ll_left).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_left)).setVisibility(View.GONE);
        leftCuston = true;
    }

    protected void rightVisible(String str, int res) {
        rightVisible(str);
        rightVisible(res);
    }

    protected void rightImgGone() {
        ImageView right_img = ((ImageView) findViewById(R.id.iv_right));
        if (right_img != null) {
            right_img.setVisibility(View.GONE);
        }
    }

    protected void leftGone() {
        View view = findViewById(R.id.ll_left);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void leftVisible() {
        View view = findViewById(R.id.ll_left);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void rightVisible(String left) {
        LinearLayout right_layout = ((LinearLayout) findViewById(R.id.ll_right));
        if (right_layout != null) {
            right_layout.setVisibility(View.VISIBLE);
        }
        TextView right_tv = ((TextView) findViewById(R.id.tv_right));
        if (right_tv != null) {
            right_tv.setVisibility(View.VISIBLE);
            right_tv.setText(left);
        }
    }

    protected void rightVisible(int res) {
        LinearLayout right_layout = ((LinearLayout) findViewById(R.id.ll_right));
        if (right_layout != null) {
            right_layout.setVisibility(View.VISIBLE);
        }
        ImageView right_img = ((ImageView) findViewById(R.id.iv_right));
        if (right_img != null) {
            right_img.setVisibility(View.VISIBLE);
            right_img.setImageResource(res);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 屏蔽系统返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed here and handed to back(), so the screen closes only if the
        // subclass's back() finishes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    /**
     * finish() comes after the launch, so the current screen is removed from the back stack once
     * the new one starts.
     */
    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        finish();
    }

    /**
     * This overload sends no extras; use the Bundle overload to pass arguments.
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
