/*
 * Queries the OTA SDK for the current device's firmware, caches the WiFi-module and MCU entries in
 * fields, and later builds a dialog from that cache. The check() callback fills the fields and the
 * dialog code only reads them, so check() must finish before show() has real text; until then the
 * fields hold empty strings and status 0. The same status values 1 and 2 decide both the ok()/no()
 * answer to the listener and the dialog's title and button. Only the button reading something
 * other than menu_ok opens FirmwareUpdateFir.
 */
package com.cydaria.smartaquariumpro.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.GuJianUpdateView;

import java.util.List;

public class CheckFirmwareUpdate {
    /**
     * Type 0 entries fill the wifi fields and type 9 entries the mcu fields; a module missing from
     * a later result keeps the values from an earlier check, since nothing resets them.
     */
    String wifiCurrentVersion = "";
    String wifiVersion = "";
    String wifiDesc = "";
    public String mcuCurrentVersion = "";
    public String mcuVersion = "";
    String mcuDesc = "";
    int wifiStatus = 0;
    int mcuStatus = 0;
    public ITuyaOta iTuyaOta;
    private GuJianUpdateView guJianUpdateView;
    private Context context;
    private boolean dark;

    public CheckFirmwareUpdate(Context context, boolean dark) {
        this.context = context;
        this.dark = dark;
    }

    public void check(Updata ok) {
        // The instance from a previous check is destroyed before being replaced, so this object
        // holds one OTA instance at a time.
        if (iTuyaOta != null) {
            iTuyaOta.onDestroy();
            iTuyaOta = null;
        }
        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                for (int i = 0; i < upgradeInfoBeans.size(); i++) {
                    int type = upgradeInfoBeans.get(i).getType();
                    int upgradeStatus = upgradeInfoBeans.get(i).getUpgradeStatus();
                    if (type == 0) {
                        wifiStatus = upgradeStatus;
                        wifiCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                        wifiVersion = upgradeInfoBeans.get(i).getVersion();
                        wifiDesc = upgradeInfoBeans.get(i).getDesc();
                    } else if (type == 9) {
                        mcuStatus = upgradeStatus;
                        mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                        mcuVersion = upgradeInfoBeans.get(i).getVersion();
                        mcuDesc = upgradeInfoBeans.get(i).getDesc();
                    }
                }
                if (ok != null) {
                    // For example wifiStatus 0 with mcuStatus 1 calls ok(), while 0 with 0 calls
                    // no().
                    if (wifiStatus == 2 || mcuStatus == 2
                            || wifiStatus == 1 || mcuStatus == 1) {
                        ok.ok();
                    } else {
                        ok.no();
                    }
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // A failed query answers no() and leaves the cached fields untouched, so show()
                // still uses any earlier results.
                if (ok != null) {
                    ok.no();
                }
            }
        });
    }

    public void show() {
        // Status 2 is tested first, so wifiStatus 1 with mcuStatus 2 gets the being-upgraded title
        // and the menu_ok button.
        if (wifiStatus == 2 || mcuStatus == 2) {
            init();
            guJianUpdateView.okTv.setText(context.getString(R.string.menu_ok));
            guJianUpdateView.setTitleText(context.getString(R.string.firmware_being_upgraded));
            guJianUpdateView.showDialog();
        } else if (wifiStatus == 1 || mcuStatus == 1) {
            init();
            guJianUpdateView.setTitleText(context.getString(R.string.current_firmware_upgradable));
            guJianUpdateView.okTv.setText(context.getString(R.string.update_immediately));
            guJianUpdateView.showDialog();
        } else {
            init();
            guJianUpdateView.setTitleText(context.getString(R.string.version_newest));
            guJianUpdateView.okTv.setText(context.getString(R.string.menu_ok));
            guJianUpdateView.showDialog();
        }
        // The click handler tells the cases apart by button text: only the upgradable branch sets
        // text other than menu_ok, so only it launches FirmwareUpdateFir, passing the dark flag
        // under the key dark.
        if (guJianUpdateView != null) {
            guJianUpdateView.okTv.setOnClickListener(v -> {
                guJianUpdateView.dismissDialog();
                if (!guJianUpdateView.okTv.getText().toString().equals(context.getString(R.string.menu_ok))) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("dark", dark);
                    context.startActivity(new Intent(context, FirmwareUpdateFir.class).putExtras(bundle));
                }
            });
        }
    }

    /**
     * Creates the dialog on the first call and reuses it afterwards, refreshing its text from the
     * cached fields every time.
     */
    private void init() {
        if (guJianUpdateView == null) {
            guJianUpdateView = new GuJianUpdateView(context, dark);
        }
        // Null or empty descriptions hide their views instead of leaving blank lines.
        if (TextUtils.isEmpty(wifiDesc)) {
            guJianUpdateView.wifidesc.setVisibility(View.GONE);
        } else {
            guJianUpdateView.wifidesc.setVisibility(View.VISIBLE);
            guJianUpdateView.wifidesc.setText(wifiDesc);
        }
        if (TextUtils.isEmpty(mcuDesc)) {
            guJianUpdateView.mcudesc.setVisibility(View.GONE);
        } else {
            guJianUpdateView.mcudesc.setVisibility(View.VISIBLE);
            guJianUpdateView.mcudesc.setText(mcuDesc);
        }

        // The offered version wins and the current one is the fallback; e.g. an empty wifiVersion
        // with wifiCurrentVersion set shows the current version after the wifi_module label.
        if (TextUtils.isEmpty(wifiVersion)) {
            guJianUpdateView.wifiTv.setText(context.getString(R.string.wifi_module) + wifiCurrentVersion);
        } else {
            guJianUpdateView.wifiTv.setText(context.getString(R.string.wifi_module) + wifiVersion);
        }
        if (TextUtils.isEmpty(mcuVersion)) {
            guJianUpdateView.mcuTv.setText(context.getString(R.string.mcu_module) + mcuCurrentVersion);
        } else {
            guJianUpdateView.mcuTv.setText(context.getString(R.string.mcu_module) + mcuVersion);
        }
    }

    /**
     * Listener for check(); each finished query calls exactly one method, and only when a non-null
     * listener was given.
     */
    public interface Updata {
        void ok();

        void no();
    }
}
