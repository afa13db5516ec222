/*
 * Splash screen that decides where the app goes on launch. In initView it drops a duplicate
 * launcher instance and reads the is_first and is_login flags. Each onResume resets the start
 * time, and on the first resume it shows the privacy terms dialog or skips it. Once the terms are
 * accepted, to() picks login or main, or first refreshes the token through UpToken. Every route
 * goes through navThenKill or readyGoThenKill, and all are cancelled once back() sets exit. The
 * update check flow comes back into the same routing through toNext.
 */
package com.cydaria.smartaquariumpro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.cydaria.smartaquariumpro.login.m.TokenBean;
import com.cydaria.smartaquariumpro.update.CheckUpdate;
import com.cydaria.smartaquariumpro.update.UpdateListener;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.DateUtil;
import com.cydaria.smartaquariumpro.utils.RxTimer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.wdight.ClauseView;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeLoginActivity;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity;
import com.cydaria.smartaquariumpro.zhongke.util.AppLogTool;

import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 启动页
 */
@ContentView(R.layout.activity_zhongke_loading)
public class ZhongKeLoadingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, UpdateListener {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppLogTool.getInstance().initLogTool(getApplicationContext());
        // A non-root instance started by the launcher's MAIN intent means the app task already
        // exists, so finishing here returns the user to it instead of stacking a second splash.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        // Both flags are read once per instance, so to() uses the values from creation time.
        isFirst = ShareUtils.getBoolean(this, "is_first", true);
        isLogin = ShareUtils.getBoolean(this, "is_login", false);
    }
    private CheckUpdate checkUpdate;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


    }
    private boolean showDialog;//是否展示了隐私政策dialog
    @Override
    protected void onResume() {
        super.onResume();
        // lastTime is the reference navThenKill uses to enforce the minimum splash duration.
        lastTime = System.currentTimeMillis();
        // The showDialog flag makes later onResume calls on the same instance skip scheduling the
        // terms dialog again.
        if(!showDialog){
            showDialog = true;
            // Posted to the main-looper handler, so the dialog check runs on the UI thread 350 ms
            // after resume.
            handler.postDelayed(this::showClauseDialog,350);
        }
    }
    private void showClauseDialog(){
        MyApplication jyApplication = (MyApplication) getApplication();
        // A stored "clause" flag means the terms were accepted earlier, so the SDK is initialised
        // and routing starts at once.
        if(com.cydaria.smartaquariumpro.utils.ShareUtils.getBoolean(this,"clause",false)){
            jyApplication.initSdk();
            to();
        }else{
            ClauseView clauseView = new ClauseView();
            clauseView.setOnCancelListener(()->{
                clauseView.dismiss();
                // Declining the terms ends the whole process, not just this activity.
                System.exit(0);
            }).setOnEnterListener(()->{
                clauseView.dismiss();
                // Persisting acceptance makes the check at the top of this method skip the dialog
                // on later launches.
                com.cydaria.smartaquariumpro.utils.ShareUtils.put(this,"clause",true);
                jyApplication.initSdk();
                handler.postDelayed(this::to,200);
            }).create(this).showDialog();
        }
    }
    private boolean exit;//是否结束掉当前界面
    @Override
    protected void back() {
        // Setting exit before finishing makes to(), the delayed navigation lambdas and the token
        // callbacks all return without opening another screen.
        exit = true;
        finish();
    }
    private long lastTime;
    private boolean isFirst;
    private boolean isLogin;
    @ViewInject(R.id.sz)
    private View sz;
    @ViewInject(R.id.zk)
    private View zk;
    private boolean txl=false;
    @ViewInject(R.id.loading_cname)
    private TextView loading_cname;
    @ViewInject(R.id.loading_img)
    private ImageView loading_img;
    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.buttonrl)
    private View buttonrl;
    @ViewInject(R.id.buttonrl_text)
    private TextView buttonrl_text;
    @ViewInject(R.id.buttonrl_num)
    private TextView buttonrl_num;
    private RxTimer rxTimer;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 11 is handled. An empty grantResults throws
        // and is caught, so neither branch runs.
        if (requestCode == 11) {
            try {
                // A denied result closes the splash, and a granted one starts the update check.
                if(grantResults[0]==PackageManager.PERMISSION_DENIED){
                    finish();
                }else {
                    installApp();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        if (requestCode == 11) {
            installApp();
        }
    }

    /**
     * CheckUpdate is created lazily and reused, with the activity passed for both arguments. As an
     * UpdateListener, the activity continues routing in toNext.
     */
    private void installApp() {
        if (null == checkUpdate) {
            checkUpdate = new CheckUpdate(this, this);
        }
        checkUpdate.requestAppInfo();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        finish();
    }

    @Override
    public void toNext() {
        to();
    }

    /**
     * Routing rule: first launch goes to login, a logged-in user goes to main (possibly after a
     * token refresh), and anyone else goes to login.
     */
    private void to() {
        if(exit)return;
        if (isFirst) {
                // is_first is cleared before navigating, so the next launch takes the login or
                // main branch.
                ShareUtils.put(this, "is_first", false);
                navThenKill(ZhongKeLoginActivity.class);
        } else {
            if (isLogin) {
                try {
                    // On API 26 and above the token is refreshed only when getDays2 reports at
                    // least 7 days since token_set_time. Below API 26 it is always refreshed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        long current = System.currentTimeMillis();
                        long time = com.cydaria.smartaquariumpro.utils.ShareUtils.getLong(this, "token_set_time", 0L);
                        if (com.cydaria.smartaquariumpro.utils.DateUtil.getDays2(current, time) >= 7) {
                            UpToken();
                        } else {
                            navThenKill(ZhongKeMainActivity.class);
                        }
                    } else {
                            UpToken();
                    }
                } catch (Exception e) {
                    // Any failure in the age check falls back to the main screen without
                    // refreshing.
                    e.printStackTrace();
                        navThenKill(ZhongKeMainActivity.class);
                }
            } else navThenKill(ZhongKeLoginActivity.class);
        }
    }
    /**
     * Keeps the splash visible at least 1200 ms after the last resume. For example, if 500 ms have
     * passed, navigation is posted 700 ms later; at 1500 ms it happens immediately.
     */
    private void navThenKill(Class<? extends BaseActivity> activityClass){
        long l = System.currentTimeMillis() - lastTime;
        if(l<1200)
            handler.postDelayed(()->{ if(!exit) readyGoThenKill(activityClass); },1200-l);
        else
            readyGoThenKill(activityClass);
    }


    /**
     * Code 401 sends the user to login. Code 200 stores the new token and goes to main. Any other
     * code toasts and goes to login. A network error or an empty reply goes to main.
     */
    private void UpToken() {

        // The user id goes as a form parameter and the current token as a header to the
        // getHttpLine(1) base URL plus the updatetoken path.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(1) + getApplication().getString(R.string.updatetoken))
                .addParams("userid", ShareUtils.getString(getApplicationContext(), "user_id"))
                .addHeader("token", ShareUtils.getString(getApplicationContext(), "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Callbacks arriving after back() do nothing.
                        if(exit)return;
                        readyGoThenKill(ZhongKeMainActivity.class);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(exit)return;
                        // Gson returns null for an empty body, which the next check routes to
                        // main.
                        TokenBean tokenBean = new Gson().fromJson(response, TokenBean.class);
                        if(tokenBean == null){
                            readyGoThenKill(ZhongKeMainActivity.class);
                        }else if(tokenBean.getCode() == 401){
                            Toast.makeText(mContext, "身份过期，请重新登录", Toast.LENGTH_SHORT).show();
                            readyGoThenKill(ZhongKeLoginActivity.class);
                        }else if(tokenBean.getCode()==200){
                            // Both the new token and the current time are stored, so the 7-day
                            // check in to() measures from this refresh.
                            com.cydaria.smartaquariumpro.utils.ShareUtils.put(mContext, "token", tokenBean.getData().getToken());
                            com.cydaria.smartaquariumpro.utils.ShareUtils.put(mContext,"token_set_time",System.currentTimeMillis());
                            readyGoThenKill(ZhongKeMainActivity.class);
                        }else{
                            Toast.makeText(mContext, "token :"+tokenBean.getMessage(), Toast.LENGTH_SHORT).show();
                            readyGoThenKill(ZhongKeLoginActivity.class);
                        }
                    }
                });
    }
    /**
     * Bound to the main looper, so the tasks posted with postDelayed run on the UI thread.
     * handleMessage only delegates because messages are not used.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private boolean ifTouch;
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // When ifTouch is set, every onStart re-runs routing.
        if(ifTouch){
            to();
        }
    }
}
