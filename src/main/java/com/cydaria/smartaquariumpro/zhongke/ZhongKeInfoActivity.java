/*
 * Shows the app's version text and offers two actions: checking for an app update and logging out.
 * The update check first needs WRITE_EXTERNAL_STORAGE. Without it, a dialog explains why and then
 * requests the permission with request code 999. Logout clears locally stored credentials and
 * posts to the server's exit endpoint. If the response parses with code 200 or 401, the Tuya user
 * is logged out too. Whether or not the Tuya logout succeeds, edit marks the user as logged out
 * and starts ZhongKeLoginActivity in a new task that replaces the old one.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.update.CheckUpdate;
import com.cydaria.smartaquariumpro.user.m.UserBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.DeviceUtils;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

public class ZhongKeInfoActivity extends BaseActivity {
    /**
     * The permission set checked before an update check and requested when it is missing.
     */
    String[] save = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private QMUITipDialog tipDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhongke_info;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_white);
        setTitle(getString(R.string.info_aqz), Color.WHITE);
        setRlColor(R.color.c_00000);

        TextView appVc = findViewById(R.id.app_vc);
        appVc.setText(ValueUtils.packageName(this));

        findViewById(R.id.info_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoFromLocal();
            }
        });

        // The first tap only reveals the confirmation panel; logout starts when its button is
        // tapped. That button's listener is set again on each reveal.
        findViewById(R.id.close_access).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.ll_close_access).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_close_access).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exit();
                    }
                });
            }
        });
    }


    @Override
    protected void initData() {

    }

    // Checks for an app update; asks for storage permission first since the package is downloaded.
    private void photoFromLocal() {
        // With the permission granted, the update check starts directly and no dialog is shown.
        if (EasyPermissions.hasPermissions(this, save)) {
            CheckUpdate checkUpdate = new CheckUpdate(this, null);
            checkUpdate.requestAppInfo();
        } else {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("更新需要下载安装包，安装包需要存储权限才能存放在app中")
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction("我知道了", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            // The permission request uses request code 999 and runs only after the
                            // user accepts the explanation dialog.
                            EasyPermissions.requestPermissions(ZhongKeInfoActivity.this, getString(R.string.require_store_permisson), 999, save);
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Local credentials are cleared before the server replies, so they are gone even if the
     * request fails.
     */
    private void exit() {
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.withdrawal))
                .create();
        tipDialog.show();
        // The key here is the stored "user_id" value itself, and that entry is blanked.
        ShareUtils.put(this,ShareUtils.getString(this,"user_id"),"");
        ShareUtils.put(this,"ysexpireTime","");
        ShareUtils.put(this,"ys_token","");
        // The request sends the saved token as a header and the device's unique id as a parameter.
        OkHttpUtils.post()
                .url(Constants.getHttpLine(0) + getString(R.string.exit))
                .addHeader("token", ShareUtils.getString(this,"token"))
                .addParams("phoneUniqueId", DeviceUtils.getUniqueId(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tipDialog.dismiss();
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UserBean userBean;
                        try {
                            // A body that does not parse counts as null and takes the failure
                            // branch without a toast.
                            userBean = new Gson().fromJson(response ,UserBean.class);
                        } catch (JsonParseException e) {
                            userBean = null;
                        }
                        // A 401 is accepted the same as a 200, so logout continues. Any other code
                        // dismisses the dialog and shows the server's message.
                        if (userBean != null && (userBean.code == 200 || userBean.code == 401)){
                            exitTuya();
                        }else {
                            tipDialog.dismiss();
                            if (userBean != null) {
                                showToast(userBean.message);
                            }
                        }
                    }
                });
    }

    private void exitTuya(){
        // Both outcomes go to edit, so a failed Tuya logout still ends at the login screen.
        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                edit();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                edit();
            }
        });
    }

    private void edit(){
        // Runs on the UI thread because it dismisses the dialog and starts an activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipDialog.dismiss();
                ShareUtils.put(ZhongKeInfoActivity.this, "is_login", false);
                // CLEAR_TASK with NEW_TASK removes the existing activities, so back cannot return
                // to this screen.
                Intent intent = new Intent(ZhongKeInfoActivity.this, ZhongKeLoginActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void back() {
        finish();
    }

}
