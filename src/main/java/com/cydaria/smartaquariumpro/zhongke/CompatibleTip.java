/*
 * Explains the step that comes before a Wi-Fi switch. The close button finishes the screen, and
 * "enter" opens a password dialog only when Utils.wifiTo passes for this activity. On confirm the
 * check runs again. If it passes, the password is stored in ShareUtils under the current SSID as
 * key, the SSID itself is stored under "ssid", and SwitchWifiActivity is started before this
 * screen finishes.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.Utils;
import com.cydaria.smartaquariumpro.wdight.InputPasswordView;

public class CompatibleTip extends BaseActivity{
    private InputPasswordView passwordView ;
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compatible_tip;
    }

    @Override
    protected void initView(Bundle mSavedInstanceState) {
        setRlColor(R.color.c_00000);
        ImmersionBar.with(this).init();
        rightVisible(R.drawable.close2);
        findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.enter).setOnClickListener(v -> {
            if (Utils.wifiTo(CompatibleTip.this)){
                // The dialog is created once and reused; its confirm listener is replaced each
                // time it is shown.
                if (null == passwordView)
                passwordView = new InputPasswordView(CompatibleTip.this,true);
                passwordView.showDialog();
                passwordView.setClickable(false);
                passwordView.okTv.setOnClickListener(v2 -> {
                    // Checked again at confirm time, so the SSID read next comes from a connection
                    // that passes the same test; if it fails, the dialog stays open and nothing is
                    // saved.
                    if (Utils.wifiTo(CompatibleTip.this)){
                        String ssid = WiFiUtil.getCurrentSSID(this);
                        ShareUtils.put(this,ssid,passwordView.getPassword());
                        ShareUtils.put(this,"ssid",ssid);
                        passwordView.dismissDialog();
                        Intent intent = new Intent(this,SwitchWifiActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void back() {

    }
}
