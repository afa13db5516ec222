/*
 * Builds the account-and-security screen and runs the logout flow. initView styles the page from
 * the dark and simplify flags, and initData shows the saved account name and wires the exit
 * button. A logout passes through three steps in order: exit clears stored tokens and posts to the
 * backend, exitTuya logs out of the Tuya user session, and edit closes the screen on the main
 * thread. Each step moves on after both success and failure, so a tap on exit always ends with the
 * screen finished and the user marked as logged out.
 */
package com.cydaria.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.MethodChannels;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.DeviceUtils;
import com.cydaria.smartaquariumpro.utils.ShareUtils;

import okhttp3.Call;

public class SafeActivity extends BaseActivity {

    View bg;
    TextView phone_text;
    RelativeLayout modifyRl;
    TextView exitView;
    View phone_to;
    TextView accountTv;

    /**
     * Both flags start true and are reassigned in getBundleExtras. In initView, dark picks the
     * colour scheme and simplify hides the modify row and the phone row.
     */
    private boolean dark = true;
    View update_avatar_rl;
    private boolean simplify = true;//精简
    /**
     * A new dialog is created on each exit call and dismissed in edit, so edit depends on exit
     * having run first.
     */
    private QMUITipDialog tipDialog;

    View line;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        modifyRl = findViewById(R.id.modify_rl);
        accountTv = findViewById(R.id.account_tv);
        exitView = findViewById(R.id.exit_tv);
        phone_to = findViewById(R.id.phone_to);
        bg = findViewById(R.id.bg);
        phone_text = findViewById(R.id.phone_text);
        update_avatar_rl = findViewById(R.id.update_avatar_rl);
        line = findViewById(R.id.line);

        // The dark branch recolours the background, the texts and the exit button and hides the
        // divider line; the other branch only sets the black back icon and the title with its
        // default colour.
        if (dark) {
            leftVisible(R.drawable.back_white);
            setTitle(getString(R.string.account_and_security),Color.WHITE);
            bg.setBackgroundColor(Color.parseColor("#222127"));
            phone_text.setTextColor(Color.parseColor("#ffffff"));
            line.setVisibility(View.GONE);
            setRlColor(R.color.c_00000);
            update_avatar_rl.setBackgroundColor(Color.parseColor("#222127"));
            exitView.setBackgroundResource(R.drawable.grey_bg9);
            exitView.setTextColor(Color.parseColor("#BCC6C6C6"));
        } else {
            leftVisible(R.drawable.back_black);
            setTitle(getString(R.string.account_and_security));
        }
        if (simplify) {
            modifyRl.setVisibility(View.GONE);
            phone_to.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        // The account name comes from the shared preference key "account" and is shown as it is
        // stored.
        accountTv.setText(ShareUtils.getString(this, "account"));
        exitView.setOnClickListener(v -> {
            exit();
        });
    }

    private void exit() {
        tipDialog = new QMUITipDialog.Builder(SafeActivity.this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.withdrawal))
                .create();
        tipDialog.show();
        // This clears the entry whose key is the saved user id value, not the entry under the
        // literal key "user_id".
        ShareUtils.put(SafeActivity.this, ShareUtils.getString(SafeActivity.this, "user_id"), "");
        ShareUtils.put(SafeActivity.this, "ysexpireTime", "");
        ShareUtils.put(SafeActivity.this, "ys_token", "");
        String token = ShareUtils.getString(SafeActivity.this, "token");
        String uniqueId = DeviceUtils.getUniqueId(SafeActivity.this);
        // The backend call sends the stored token as a header and the device id as a parameter.
        // Both the error callback and the response callback continue to exitTuya, so a failed or
        // unreachable server never blocks the logout.
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.exit)).addHeader("token", token).addParams("phoneUniqueId", uniqueId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                exitTuya();
            }

            @Override
            public void onResponse(String response, int id) {
               exitTuya();
            }
        });
    }

    private void exitTuya() {
        // Either result of the Tuya logout leads to edit, so the chain always reaches one end
        // point.
        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                edit();
            }

            @Override
            public void onError(String code, String error) {
                edit();
            }
        });
    }

    private void edit() {
        // Dismissing the dialog and finishing the activity are posted to the main thread,
        // whichever thread delivers the logout callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipDialog.dismiss();
                // The login flag is cleared before the activity finishes, and then the logout is
                // passed to MethodChannels.
                ShareUtils.put(SafeActivity.this, "is_login", false);
                finish();
                MethodChannels.loginOut();
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // When a key is missing, its flag reads as false.
        dark = extras.getBoolean("dark", false);
        simplify = extras.getBoolean("simplify", false);
        dark=true;
        simplify=true;
    }


    @Override
    protected void back() {
        finish();
    }
}
