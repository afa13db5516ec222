/*
 * Settings screen for the single device named by the shared ValueUtils state (devId, devName,
 * isShare). It shows the device's name, id, Wi-Fi signal and MCU firmware version, and offers
 * rename, copy id, share, factory reset, firmware update and removal. Remote work goes through
 * TuyaHomeSdk callbacks. Removal results are posted to a Handler as code 11 (failure) or 22
 * (success), which closes the delete dialog and then either shows a toast or returns to
 * ZhongKeMainActivity. The firmware checker and the lazily made device handle are both released in
 * onDestroy.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.SetDevP;
import com.cydaria.smartaquariumpro.update.CheckFirmwareUpdate;
import com.cydaria.smartaquariumpro.utils.ActivityManagerUtils;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.DeleteView;
import com.cydaria.smartaquariumpro.wdight.RenameView;
import com.cydaria.smartaquariumpro.wdight.TipsView;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity;

public class TemperatureControlSocketSettingActivity extends BaseActivity {
    //删除UI
    private DeleteView deleteView;
    /**
     * 解绑
     */
    TextView unBindTv;
    /**
     * mcu/wifi版本
     */
    TextView mcu_text;
    //获取dev id
    TextView dev_id;
    /**
     * 设备名称
     */
    TextView dev_name;
    /**
     * 设备信号强度
     */
    TextView dev_xh;
    /**
     * 重命名弹窗
     */
    private RenameView renameView;
    /**
     * 分享设备布局
     */
    View share_dev_rl;
    /**
     * Created on the first rename and reused for later renames; released and cleared in onDestroy.
     */
    private ITuyaDevice iTuyaDevice;
    private ITuyaOta iTuyaOta;
    /**
     * Built in initView with (this, true) and shared by the signal refresh and sharing; shareDev
     * builds it again if it is still null.
     */
    private SetDevP setDevP;
    /**
     * 校准选项
     */
    private TextView mViewCalibration;
    /**
     * 信号强度
     */
    private TextView mViewGetRssi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tcs_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //设置标题头
        leftVisible(R.drawable.back_white);
        setTitle(getString(R.string.activity_setting), -1);
        setRlColor(R.color.c_00000);
        dev_name = findViewById(R.id.dev_name);
        dev_id = findViewById(R.id.dev_id);
        dev_xh = findViewById(R.id.dev_xh);
        share_dev_rl = findViewById(R.id.share_dev_rl);
        unBindTv = findViewById(R.id.unbind_tv);
        mcu_text = findViewById(R.id.mcu_text);

        // A shared device gets the removal label here, and removeDevice takes the share branch for
        // it too.
        if (ValueUtils.isShare) {
            unBindTv.setText(R.string.removal_of_equipment);
        }
        unBindTv.setOnClickListener(v -> {
            // The dialog is built once and reused, but the OK listener is set again on each open
            // and replaces the earlier one.
            if (deleteView == null) deleteView = new DeleteView(this, R.drawable.blue_bg3);
            deleteView.showDialog();
            deleteView.setContext(ValueUtils.devName);
            deleteView.okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeDevice();
                }
            });
        });
        dev_name.setText(ValueUtils.devName);
        dev_id.setText(ValueUtils.devId);
        findViewById(R.id.setDevName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateName();
            }
        });
        findViewById(R.id.getDevId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyDevIdToClipboard();
            }
        });
        findViewById(R.id.get_dev_xh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap asks again for the signal strength and writes the result into dev_xh.
                setDevP.getDevWifiSignalIntensit(dev_xh);
            }
        });
        findViewById(R.id.clean_dev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToFactory();
            }
        });
        share_dev_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDev();
            }
        });
        findViewById(R.id.upDev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        // Only devices this account owns can be shared onward, so the row is hidden for received
        // shares.
        if (!ValueUtils.isShare) {
            share_dev_rl.setVisibility(View.VISIBLE);
        } else {
            share_dev_rl.setVisibility(View.GONE);
        }
        // Both outcomes only fill in the current MCU version; the update dialog is shown only from
        // update().
        checkFirmwareUpdate.check(new CheckFirmwareUpdate.Updata() {
            @Override
            public void ok() {
                mcu_text.setText("" + checkFirmwareUpdate.mcuCurrentVersion);
            }

            @Override
            public void no() {
                mcu_text.setText("" + checkFirmwareUpdate.mcuCurrentVersion);
            }
        });
        // The signal is read once when the screen opens; later reads come from the get_dev_xh tap.
        if (setDevP == null) setDevP = new SetDevP(this, true);
        setDevP.getDevWifiSignalIntensit(dev_xh);
        initCalibrationView();
    }

    /**
     * 隐藏校准选项
     */
    private void initCalibrationView() {
        mViewCalibration = findViewById(R.id.view_calibration);
        ((View) mViewCalibration.getParent()).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Each handle is released and then set to null, so the check on the next line cannot
        // release it twice.
        if (iTuyaDevice != null) {
            iTuyaDevice.onDestroy();
            iTuyaDevice = null;
        }
        if (checkFirmwareUpdate.iTuyaOta != null) {
            checkFirmwareUpdate.iTuyaOta.onDestroy();
            checkFirmwareUpdate.iTuyaOta = null;
        }
        super.onDestroy();
    }

    /**
     * Built with no Looper while the activity is constructed on the main thread, so messages from
     * SDK callbacks are handled on the UI thread. deleteView is always set here, because removal
     * can only start from its OK button.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    deleteView.dismissDialog();
                    showToast(getString(R.string.network_anomaly));
                    break;
                case 22:
                    deleteView.dismissDialog();
                    readyGo(ZhongKeMainActivity.class);
                    // Runs after the main screen is opened, so other activities can be cleared
                    // while the new one stays.
                    ActivityManagerUtils.getInstance().removeAllOutLogin(ZhongKeMainActivity.class);
                    break;
            }
        }
    };

    /**
     * 删除设备
     */
    private void removeDevice() {
        // A received share is removed through the share API, which drops the share rather than the
        // device. An owned device is removed through its device instance.
        if (ValueUtils.isShare) {
            //分享设备移除
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(ValueUtils.devId, new IResultCallback() {
                @Override
                public void onError(String s, String s1) {
                    handler.obtainMessage(11).sendToTarget();
                }

                @Override
                public void onSuccess() {
                    handler.obtainMessage(22).sendToTarget();
                }
            });
        } else {
            // Set before the request and left set even when the request fails.
            ValueUtils.selfDelete = true;
            TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).removeDevice(new IResultCallback() {
                @Override
                public void onError(String s, String s1) {
                    handler.obtainMessage(11).sendToTarget();
                }

                @Override
                public void onSuccess() {
                    handler.obtainMessage(22).sendToTarget();
                }
            });
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    /**
     * 升级设备
     */
    private void update() {
        // Runs a fresh check and shows the result dialog whether or not an update exists. The OTA
        // handle is released right after show().
        checkFirmwareUpdate.check(new CheckFirmwareUpdate.Updata() {
            @Override
            public void ok() {
                checkFirmwareUpdate.show();
                if (checkFirmwareUpdate.iTuyaOta != null) {
                    checkFirmwareUpdate.iTuyaOta.onDestroy();
                    checkFirmwareUpdate.iTuyaOta = null;
                }
            }

            @Override
            public void no() {
                checkFirmwareUpdate.show();
                if (checkFirmwareUpdate.iTuyaOta != null) {
                    checkFirmwareUpdate.iTuyaOta.onDestroy();
                    checkFirmwareUpdate.iTuyaOta = null;
                }
            }
        });
    }

    /**
     * 分享设备
     */
    private void shareDev() {
        if (setDevP == null) setDevP = new SetDevP(this, true);
        setDevP.shareDev();
    }

    /**
     * Made at construction, so it is ready when initView and onDestroy use it.
     */
    CheckFirmwareUpdate checkFirmwareUpdate = new CheckFirmwareUpdate(this, true);

    /**
     * 恢复出厂设置
     */
    private void returnToFactory() {
        TipsView warningEnergy = new TipsView(this, getString(R.string.return_to_factory),
                getString(R.string.device_factory_enter), true);
        warningEnergy.okTv.setOnClickListener(v -> {
            // The confirmation closes at once after the request is sent, without waiting for the
            // callback. Success shows a toast and moves to the main screen, closing this one.
            TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).resetFactory(new IResultCallback() {
                @Override
                public void onError(String s, String s1) {
                    ToastUtils.showToast(TemperatureControlSocketSettingActivity.this, getString(R.string.device_factory_err));
                }

                @Override
                public void onSuccess() {
                    ToastUtils.showToast(TemperatureControlSocketSettingActivity.this, getString(R.string.device_factory_succ));
                    readyGoThenKill(ZhongKeMainActivity.class);
                }
            });
            warningEnergy.dismissDialog();
        });
        warningEnergy.showDialog();
    }

    /**
     * 重置设备
     */
    private void deviceReset() {
        TipsView tipsView = new TipsView(this, getString(R.string.equipment_reset),
                getString(R.string.reset_device_tip_content), true);
        tipsView.okTv.setOnClickListener(v -> {
            ToastUtils.showToast(this, "设备重置待完善");
            tipsView.dismissDialog();
        });
        tipsView.showDialog();
    }

    /**
     * 复制设备 id 到剪贴板
     */
    private void copyDevIdToClipboard() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the raw id as plain text, replacing whatever was on the clipboard.
        cm.setText(ValueUtils.devId);
        Toast.makeText(this, getString(R.string.copy_succ), Toast.LENGTH_LONG).show();
    }

    /**
     * 修改设备名称
     */
    private void updateName() {
        // The rename dialog is built once; its OK listener is set again each time it opens.
        if (renameView == null) renameView = new RenameView(this, R.drawable.blue_bg3);
        renameView.showDialog();
        renameView.okTv.setOnClickListener(v -> {
            String name = renameView.et.getText().toString().trim();
            // A name that is blank after trimming is refused with a toast, and the dialog stays
            // open for another try.
            if (TextUtils.isEmpty(name)) {
                showToast(getString(R.string.dev_name_no_null));
            } else {
                if (iTuyaDevice == null)
                    iTuyaDevice = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
                iTuyaDevice.renameDevice(name, new IResultCallback() {
                    @Override
                    public void onError(String s, String s1) {
                        renameView.dismissDialog();
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onSuccess() {
                        renameView.dismissDialog();
                        // The shared devName is changed only after the server accepts the rename;
                        // on error the dialog closes and the old name stays.
                        ValueUtils.devName = name;
                        dev_name.setText(ValueUtils.devName);
                    }
                });
            }

        });
    }
}
