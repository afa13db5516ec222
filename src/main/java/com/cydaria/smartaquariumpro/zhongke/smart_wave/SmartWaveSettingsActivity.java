/*
 * Builds the wave pump's settings screen from base-activity state (device id, name, share flag)
 * and two helpers: SetDevP handles sharing and CheckFirmwareUpdate handles the firmware row.
 * Signal strength is requested when the Tuya device object is created and again on each tap of its
 * row. The answer comes back through the base's response or error callback. Rename and remove call
 * the Tuya SDK and act only on success. View updates made from callbacks are guarded by
 * isActivityAlive.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.MainActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.SetDevP;
import com.cydaria.smartaquariumpro.update.CheckFirmwareUpdate;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserCustomWaveStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserWaveActionStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.dialog.TextEditDialog;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.dialog.TipDialog;

/**
 * 造浪泵设置页面
 * <p>
 * Rename, device id, Wi-Fi signal, firmware, share (own pumps) and remove, as the other device
 * settings screens hold them. Opened from the home screen, and for an offline pump straight from
 * the device list.
 */
public class SmartWaveSettingsActivity extends BaseSmartWaveActivity {

    private View mViewBack;
    private TextView mViewName;
    private TextView mViewId;
    private TextView mViewSignal;
    private TextView mViewFirmware;
    private View mViewShare;
    private TextView mViewRemove;

    private SetDevP mSetDevP;
    private CheckFirmwareUpdate mCheckFirmwareUpdate;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SmartWaveSettingsActivity.class));
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.smart_wave_activity_settings;
    }

    @Override
    protected void initView() {
        mViewBack = findViewById(R.id.view_back);
        mViewName = findViewById(R.id.view_name);
        mViewId = findViewById(R.id.view_id);
        mViewSignal = findViewById(R.id.view_signal);
        mViewFirmware = findViewById(R.id.view_firmware);
        mViewShare = findViewById(R.id.view_share);
        mViewRemove = findViewById(R.id.view_remove);
        // Only owned pumps can be shared; a received share can only be removed from this account.
        mViewShare.setVisibility(isShare() ? View.GONE : View.VISIBLE);
        // The remove row's label differs for an owned pump and a received share, and the confirm
        // dialog reuses that label as its title.
        mViewRemove.setText(isShare() ? R.string.removal_of_equipment : R.string.wave_remove_device);
        mSetDevP = new SetDevP(this, true);
        mCheckFirmwareUpdate = new CheckFirmwareUpdate(this, true);
    }

    @Override
    protected void initListeners() {
        mViewBack.setOnClickListener(v -> finish());
        findViewById(R.id.view_rename).setOnClickListener(v -> onRenameClick());
        findViewById(R.id.view_dev_id).setOnClickListener(v -> {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the device id as plain clipboard text.
            cmb.setText(getTYDeviceId());
            showToast(getString(R.string.copy_succ));
        });
        findViewById(R.id.view_signal_item).setOnClickListener(v -> requestSignal());
        findViewById(R.id.view_firmware_item).setOnClickListener(v -> mCheckFirmwareUpdate.show());
        mViewShare.setOnClickListener(v -> mSetDevP.shareDev());
        mViewRemove.setOnClickListener(v -> TipDialog.create(this)
                .setTitle(mViewRemove.getText().toString())
                .setContent(getString(R.string.wave_remove_tip))
                .setEnterText(getString(R.string.enter))
                .setOnEnterListener(dialog -> removeDevice())
                .show());
    }

    @Override
    protected void initData() {
        mViewName.setText(getDeviceName());
        mViewId.setText(getTYDeviceId());
        // Both outcomes fill the firmware field, so the current version shows whether or not an
        // update is available.
        mCheckFirmwareUpdate.check(new CheckFirmwareUpdate.Updata() {
            @Override
            public void ok() {
                updateViewFirmware();
            }

            @Override
            public void no() {
                updateViewFirmware();
            }
        });
    }

    @Override
    protected void createTuyaDevice() {
        super.createTuyaDevice();
        // The signal is asked for once the device object exists.
        requestSignal();
    }

    @Override
    protected void onQueryDeviceResponse(DeviceBean device) {
        super.onQueryDeviceResponse(device);
        // Shows the name again after each device query, since the query may bring a changed name.
        mViewName.setText(getDeviceName());
    }

    @Override
    public void onDevInfoUpdate(String devId) {
        super.onDevInfoUpdate(devId);
        // A device info change starts a new query, whose response lands in onQueryDeviceResponse
        // and refreshes the name.
        queryDeviceInfo();
    }

    private void updateViewFirmware() {
        if (isActivityAlive()) {
            // Shows the version that CheckFirmwareUpdate holds after its check.
            mViewFirmware.setText(mCheckFirmwareUpdate.mcuCurrentVersion);
        }
    }

    private void requestSignal() {
        // A loading placeholder stays until the response or error callback replaces it.
        mViewSignal.setText(R.string.loading1);
        requestWifiSignal();
    }

    @Override
    protected void onRequestSignalResponse(String wifiSignal) {
        if (!isActivityAlive()) {
            return;
        }
        try {
            // The signal string is parsed to an int and mapped to a level text by getRssiLevel. A
            // value that is not an integer shows as very weak.
            mViewSignal.setText(getRssiLevel(Integer.parseInt(wifiSignal)));
        } catch (NumberFormatException e) {
            mViewSignal.setText(R.string.very_weak);
        }
    }

    @Override
    protected void onQuerySignalError(String errorCode, String errorMsg) {
        if (isActivityAlive()) {
            // A failed query shows the same very-weak text as an unparsable value.
            mViewSignal.setText(R.string.very_weak);
        }
    }

    /**
     * A name that is blank after trimming is refused. The shown name changes once the cloud
     * accepts the new one.
     */
    private void onRenameClick() {
        TextEditDialog.create(this)
                .setTitleText(getString(R.string.rename))
                .setEnterText(getString(R.string.enter))
                .setCancelText(getString(R.string.btn_cancel))
                .setInputText(getDeviceName())
                .setOnEnterListener(dialog -> {
                    // Trimmed first, so a name of only spaces becomes empty and is refused.
                    final String name = dialog.getInputText().trim();
                    if (TextUtils.isEmpty(name)) {
                        showToast(getString(R.string.dev_name_no_null));
                        return;
                    }
                    // Without a device object, Enter silently does nothing.
                    if (mTuyaDevice == null) {
                        return;
                    }
                    mTuyaDevice.renameDevice(name, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            showToast(getString(R.string.wave_request_failed));
                        }

                        @Override
                        public void onSuccess() {
                            // The shared device name is updated too, so other screens that read
                            // ValueUtils show the new name.
                            ValueUtils.devName = name;
                            if (isActivityAlive()) {
                                mViewName.setText(name);
                            }
                        }
                    });
                })
                .show();
    }

    /**
     * An owned pump is removed from the home, a received share from this account. On success the
     * pump's local modes and links go too, and the wave screens close back to the main screen.
     */
    private void removeDevice() {
        // Captured before the asynchronous call so the callback removes local data for this exact
        // id.
        final String devId = getTYDeviceId();
        final IResultCallback callback = new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                showToast(getString(R.string.wave_request_failed));
            }

            @Override
            public void onSuccess() {
                // Deletes the locally stored custom modes and link records kept under this device
                // id.
                new LocalUserCustomWaveStore().remove(SmartWaveSettingsActivity.this, devId);
                new LocalUserWaveActionStore().remove(SmartWaveSettingsActivity.this, devId);
                // Back to the app's main screen (the Flutter host the pump was opened from),
                // closing the wave screens above it.
                Intent intent = new Intent(SmartWaveSettingsActivity.this, MainActivity.class);
                // CLEAR_TOP finishes every activity above an existing MainActivity, and SINGLE_TOP
                // delivers the intent to that instance instead of creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        };
        if (isShare()) {
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(devId, callback);
        } else {
            // Set only on the owned-pump path, and before the request, so it stays set even if
            // removal fails.
            ValueUtils.selfDelete = true;
            TuyaHomeSdk.newDeviceInstance(devId).removeDevice(callback);
        }
    }
}
