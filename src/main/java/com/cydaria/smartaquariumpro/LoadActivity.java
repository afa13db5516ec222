/*
 * Runs the app's launch screen: it gates entry on a one-time clause consent, initializes the
 * device SDK once consent exists, then opens the Flutter MainActivity and closes itself. initView
 * reads stored flags and drops duplicate launcher instances. onResume schedules the consent check
 * once per activity instance, and showClauseDialog either proceeds at once or waits for the user's
 * choice. The main-thread handler carries every delayed step. A granted permission request 11
 * starts an update check through CheckUpdate, with this activity as its listener. A token refresh
 * path routes to login or the main screen by response code.
 */
package com.cydaria.smartaquariumpro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.cydaria.smartaquariumpro.login.m.TokenBean;
import com.cydaria.smartaquariumpro.update.CheckUpdate;
import com.cydaria.smartaquariumpro.update.UpdateListener;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.RxTimer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.wdight.ClauseView;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeLoginActivity;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity;
import com.cydaria.smartaquariumpro.zhongke.util.AppLogTool;

import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

public class LoadActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, UpdateListener {

    private CheckUpdate checkUpdate;


    private RxTimer rxTimer;
    private TextView buttonrl_num, buttonrl_text;
    private ImageView loading_img, splashImage;
    private TextView loading_cname;

    private boolean isLogin;

    private View zhongkeView;
    private View settingsView;
    private View buttonrl;

    private boolean exit;

    private boolean ifTouch;
    private boolean tuyaLoginFlag = false;
    private boolean isFirst;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhongke_loading;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loading_img = findViewById(R.id.loading_img);
        loading_cname = findViewById(R.id.loading_cname);

        buttonrl_num = findViewById(R.id.buttonrl_num);
        buttonrl_text = findViewById(R.id.buttonrl_text);

        buttonrl = findViewById(R.id.buttonrl);
        settingsView = findViewById(R.id.sz);
        zhongkeView = findViewById(R.id.zk);

        splashImage = findViewById(R.id.iv);
        AppLogTool.getInstance().initLogTool(getApplicationContext());

        // When this is not the task root and a launcher MAIN intent started it, a task is already
        // running, so this extra copy finishes and returns before any flags are read.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        // When nothing has been stored yet, is_first defaults to true and is_login to false.
        isFirst = ShareUtils.getBoolean(this, "is_first", true);

        isLogin = ShareUtils.getBoolean(this, "is_login", false);
    }


    /**
     * Makes onResume schedule the clause check only on the first resume of this instance; later
     * resumes, such as after the dialog closes, schedule nothing.
     */
    private boolean showDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the reference time that navThenKill measures its minimum 1200 ms
        // display time from.
        lastTime = System.currentTimeMillis();
        if (!showDialog) {
            showDialog = true;
            // The check is posted 350 ms later instead of running inside onResume.
            handler.postDelayed(this::showClauseDialog, 350);
        }
    }


    private void showClauseDialog() {
        // MyApplication.ensureTuyaSdkInit reads this same clause flag, so initSdk only does work
        // once it is true.
        if (ShareUtils.getBoolean(this, "clause", false)) {
            initSdk();
            to();
        } else {
            ClauseView clauseView = new ClauseView();
            clauseView.setOnCancelListener(() -> {
                clauseView.dismiss();
                // Declining ends the whole process, not just this activity.
                System.exit(0);
            }).setOnEnterListener(() -> {
                clauseView.dismiss();
                // The flag must be stored before initSdk, because ensureTuyaSdkInit returns false
                // without initializing while clause is still false.
                ShareUtils.put(this, "clause", true);
                initSdk();
                handler.postDelayed(this::to, 200);
            }).create(this).showDialog();
        }
    }


    @Override
    protected void back() {
        exit = true;
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 11 is handled: a denial finishes the screen and a grant starts the
        // update check. An empty grantResults array throws on index 0, and the catch swallows it,
        // so neither branch runs.
        if (requestCode == 11) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    finish();
                } else {
                    installApp();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 11) {
            installApp();
        }
    }

    private void installApp() {
        // CheckUpdate is created lazily and then reused. This activity is both its context and its
        // UpdateListener, so its toNext callback comes back here.
        if (checkUpdate == null) {
            checkUpdate = new CheckUpdate(this, this);
        }
        checkUpdate.requestAppInfo();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        finish();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void toNext() {
        to();
    }


    private void to() {
        // Finishing right after starting MainActivity keeps the launch screen out of the back
        // stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private long lastTime = 0;

    /**
     * Holds navigation until at least 1200 ms have passed since the last onResume. Example:
     * resumed 400 ms ago gives delta 400, so readyGoThenKill runs after 800 ms; resumed 1500 ms
     * ago, it runs immediately.
     */
    private void navThenKill(Class<? extends BaseActivity> clazz) {
        long delta = System.currentTimeMillis() - lastTime;
        long delay = 1200;
        if (delta < delay) {
            handler.postDelayed(() -> readyGoThenKill(clazz), delay - delta);
        } else {
            readyGoThenKill(clazz);
        }
    }

    //同步token过期时间
    private void UpToken() {
        // Sends the stored user_id as a form parameter and the stored token as a header. onError
        // is empty, so a failed request leaves the user on this screen.
        OkHttpUtils.post().url(Constants.getHttpLine(1) + this.getApplication().getString(R.string.updatetoken))
                .addParams("userid", ShareUtils.getString(getApplicationContext(), "user_id"))
                .addHeader("token", ShareUtils.getString(getApplicationContext(), "token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // Code 401 shows a re-login toast and opens the login screen. Code 200 stores the
                // new token with the current time as token_set_time and opens the main screen. Any
                // other code only shows the server message.
                TokenBean bean = new Gson().fromJson(response, TokenBean.class);
                if (bean.getCode() == 401) {
                    Toast.makeText(mContext, "身份过期，请重新登录", Toast.LENGTH_SHORT).show();
                    readyGoThenKill(ZhongKeLoginActivity.class);
                } else if (bean.getCode() == 200) {
                    ShareUtils.put(mContext, "token", bean.getData().getToken());
                    ShareUtils.put(mContext, "token_set_time", System.currentTimeMillis());
                    readyGoThenKill(ZhongKeMainActivity.class);
                } else {
                    Toast.makeText(mContext, "token :" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // While ifTouch is set, coming back to this screen goes straight to MainActivity.
        if (ifTouch) to();
    }

    public void initSdk() {
        MyApplication.ensureTuyaSdkInit();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Main-looper handler for the delayed dialog and navigation callbacks. handleMessage adds no
     * behavior, so posted Runnables simply run on the UI thread after their delay.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };
}
