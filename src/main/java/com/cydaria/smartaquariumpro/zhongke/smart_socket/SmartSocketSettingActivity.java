/*
 * Settings screen for one device, picked by the shared ValueUtils.devId, devName and isShare
 * values. From it the user can rename the device, copy its id, read Wi-Fi signal, send reset, time
 * and factory commands, share it, update firmware and unbind it. On start it registers with
 * EventBus and sends value "04" on data point "122". Replies arrive through helloEventBus, which
 * shows the device time while time122 is set. Unbind results from the Tuya SDK post code 11 or 22
 * to a main-looper Handler, and onDestroy releases the bus registration and the lazily created
 * device handle.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.CurrencyDpHandle;
import com.cydaria.smartaquariumpro.currency.SetDevP;
import com.cydaria.smartaquariumpro.manager.CommandManager;
import com.cydaria.smartaquariumpro.update.CheckFirmwareUpdate;
import com.cydaria.smartaquariumpro.utils.ActivityManagerUtils;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.DeleteView;
import com.cydaria.smartaquariumpro.wdight.RenameView;
import com.cydaria.smartaquariumpro.wdight.TipsView;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are bound in initView, while renameView and deleteView are built on first use and reused
 * on later clicks.
 */
public class SmartSocketSettingActivity extends BaseActivity {

    TextView dev_id, dev_name, dev_time, dev_xh, unBindTv, mcu_text;
    View share_dev_rl;

    private RenameView renameView;

    private DeleteView deleteView;
    /**
     * Created on the first non-title message in helloEventBus and reused for every later parse.
     */
    private Gson gson;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ss_setting;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    /**
     * Decides whether a key-122 value from the event bus updates dev_time. It is set in initView
     * and timeCalibration and cleared in returnToFactory.
     */
    private boolean time122 = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        dev_name = (TextView) findViewById(R.id.dev_name);
        dev_id = (TextView) findViewById(R.id.dev_id);
        dev_xh = (TextView) findViewById(R.id.dev_xh);
        share_dev_rl = findViewById(R.id.share_dev_rl);
        unBindTv = (TextView) findViewById(R.id.unbind_tv);
        dev_time = (TextView) findViewById(R.id.dev_time);
        mcu_text = (TextView) findViewById(R.id.mcu_text);

        leftVisible(R.drawable.back_white);
        setTitle(getString(R.string.activity_setting), -1);
        setRlColor(R.color.c_00000);

        // A received share can only be dropped, not unbound, so the label changes here;
        // removeDevice makes the same isShare split.
        if (ValueUtils.isShare) {
            unBindTv.setText(R.string.removal_of_equipment);
        }
        unBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete dialog is built once, and its ok listener is reassigned on every
                // click, replacing the previous listener.
                if (deleteView == null) {
                    deleteView = new DeleteView(SmartSocketSettingActivity.this, R.drawable.blue_bg3);
                }
                deleteView.showDialog();
                deleteView.setContext(ValueUtils.devName);

                deleteView.okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SmartSocketSettingActivity.this.removeDevice();
                    }
                });
            }
        });

        // Registered here and unregistered in onDestroy; helloEventBus gets messages only while
        // the activity is registered.
        EventBus.getDefault().register(this);

        // Sends value "04" on data point key "122". Because time122 is set right after,
        // helloEventBus shows any key-122 value that comes back.
        HashMap<String, Object> me = new HashMap<>();
        me.put("122", "04");
        new CommandManager(ValueUtils.devId).sendCommand(me);

        time122 = true;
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
                // setDevP is only assigned near the end of initView, but this listener runs on a
                // later click, by which time it exists.
                setDevP.getDevWifiSignalIntensit(dev_xh);
            }
        });
        findViewById(R.id.react_dev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceReset();
            }
        });
        findViewById(R.id.up_dev_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeCalibration();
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

        // Only a device the user owns shows the share row; a device received through sharing hides
        // it.
        if (!ValueUtils.isShare) {
            share_dev_rl.setVisibility(View.VISIBLE);
        } else {
            share_dev_rl.setVisibility(View.GONE);
        }
        // Both outcomes write the same MCU version text, so the label fills whether or not an
        // update is found.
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

        // Created lazily and shared with shareDev, which repeats the same null check.
        if (setDevP == null) {
            setDevP = new SetDevP(this, true);
        }
        setDevP.getDevWifiSignalIntensit(dev_xh);

    }

    /**
     * Runs on the main thread, so the TextView and title updates are allowed. A string equal to
     * the device-name resource refreshes the title from the SDK's cached device bean, and any
     * other non-null string is parsed as a JSON object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String msg) {
        if (msg != null && msg.equals(getString(R.string.activity_device_name))) {
            setTitle(TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getName());
        } else if (msg != null) {
            if (gson == null) {
                gson = new Gson();
            }
            HashMap<String, Object> map = gson.fromJson(msg, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // A null parse result becomes an empty map, so the size check below does not throw.
            if (map == null) {
                map = new HashMap<>();
            }
            // Only maps with fewer than six entries are handled. For example, {"122": value} has
            // size 1, so if time122 is true the value goes through showNowDevTime and the result
            // is shown.
            if (map.size() < 6) {
                for (int k = 0; k < map.size(); k++) {
                    if (map.get("122") != null) {
                        String v122 = "" + map.get("122");
                        if (time122) {
                            dev_time.setText(new CurrencyDpHandle(this).showNowDevTime(v122));
                        }
                    }
                }
            }
        }
    }

    // 设备时间矫正
    private void timeCalibration() {
        // Turns time display back on in case returnToFactory cleared it, then sends value "03" on
        // key "122". The toast shows at once, without waiting for a reply from the device.
        time122 = true;
        HashMap<String, Object> me = new HashMap<>();
        me.put("122", "03");
        new CommandManager(ValueUtils.devId).sendCommand(me);

        ToastUtils.showToast(this, "时间已校准");
    }

    /**
     * Both branches report through handler, with code 11 on error and 22 on success, so all UI
     * work happens on the main looper.
     */
    private void removeDevice() {
        if (ValueUtils.isShare) {
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(ValueUtils.devId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    handler.obtainMessage(11).sendToTarget();
                }

                @Override
                public void onSuccess() {
                    handler.obtainMessage(22).sendToTarget();
                }
            });
        } else {
            // Set before the owner removal request is issued; nothing in this class clears it.
            ValueUtils.selfDelete = true;
            TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).removeDevice(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    handler.obtainMessage(11).sendToTarget();
                }

                @Override
                public void onSuccess() {
                    handler.obtainMessage(22).sendToTarget();
                }
            });
        }

    }

    /**
     * Tied to the main looper, so SDK callbacks on any thread can post here. deleteView is
     * non-null in both cases because removeDevice is only reached from its ok button.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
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
                    // On success the user goes to ZhongKeMainActivity, and removeAllOutLogin is
                    // then called with that same class.
                    readyGo(ZhongKeMainActivity.class);
                    ActivityManagerUtils.getInstance().removeAllOutLogin(ZhongKeMainActivity.class);
                    break;
            }
        }
    };


    /**
     * Checks firmware again on demand. Both outcomes show the update dialog and then destroy and
     * clear checkFirmwareUpdate.iTuyaOta, so each check ends with no OTA instance held.
     */
    private void update() {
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

    private SetDevP setDevP;

    private void shareDev() {
        if (setDevP == null) {
            setDevP = new SetDevP(this, true);
        }
        setDevP.shareDev();
    }

    /**
     * Clears time122 first, so key-122 values that arrive after this point stop changing the time
     * label.
     */
    private void returnToFactory() {
        time122 = false;
        TipsView tipsView = new TipsView(SmartSocketSettingActivity.this, getString(R.string.return_to_factory),
                getString(R.string.device_factory_enter), true);
        // Sends value "01" on key "122", the same value deviceReset sends, then asks the SDK for a
        // factory reset. The dialog closes at once and the outcome arrives later as a toast; on
        // success the screen also leaves for the main activity via readyGoThenKill.
        tipsView.okTv.setOnClickListener(view -> {
            HashMap<String, Object> me = new HashMap<>();
            me.put("122", "01");
            new CommandManager(ValueUtils.devId).sendCommand(me);
            TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).resetFactory(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    ToastUtils.showToast(SmartSocketSettingActivity.this, getString(R.string.device_factory_err));
                }

                @Override
                public void onSuccess() {
                    ToastUtils.showToast(SmartSocketSettingActivity.this, getString(R.string.device_factory_succ));
                    readyGoThenKill(ZhongKeMainActivity.class);
                }
            });
            tipsView.dismissDialog();
        });
        tipsView.showDialog();

    }

    private void deviceReset() {
        TipsView tipsView = new TipsView(SmartSocketSettingActivity.this, getString(R.string.equipment_reset),
                getString(R.string.reset_device_tip_content), true);
        // Sends value "01" on key "122" and shows the done toast at once; no callback confirms
        // that the device acted.
        tipsView.okTv.setOnClickListener(view -> {
            HashMap<String, Object> me = new HashMap<>();
            me.put("122", "01");
            new CommandManager(ValueUtils.devId).sendCommand(me);
            ToastUtils.showToast(SmartSocketSettingActivity.this, getString(R.string.device_reset_already));
            tipsView.dismissDialog();
        });
        tipsView.showDialog();
    }


    private void copyDevIdToClipboard() {
        // Uses the text-only setText of android.content.ClipboardManager and stores the raw device
        // id.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(ValueUtils.devId);
        Toast.makeText(this, getString(R.string.copy_succ), Toast.LENGTH_LONG).show();
    }

    private ITuyaOta iTuyaOta;
    private ITuyaDevice iTuyaDevice;

    /**
     * The rename dialog is built once, and its ok listener is replaced on each open and reads the
     * name when pressed.
     */
    private void updateName() {
        if (renameView == null) {
            renameView = new RenameView(SmartSocketSettingActivity.this, R.drawable.blue_bg3);
        }
        renameView.showDialog();

        renameView.okTv.setOnClickListener(view -> {
            String deviceName = renameView.et.getText().toString().trim();

            // A blank or whitespace-only name gets a toast and the dialog stays open for another
            // try.
            if (TextUtils.isEmpty(deviceName)) {
                showToast(getString(R.string.dev_name_no_null));
                return;
            }
            // The device handle is kept in a field for later renames and released in onDestroy.
            if (iTuyaDevice == null) {
                iTuyaDevice = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
            }
            iTuyaDevice.renameDevice(deviceName, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    renameView.dismissDialog();
                    showToast(getString(R.string.network_anomaly));
                }

                @Override
                public void onSuccess() {
                    renameView.dismissDialog();
                    // The shared name changes only after the SDK confirms, so ValueUtils.devName,
                    // which the delete dialog text also reads, holds the saved value.
                    ValueUtils.devName = deviceName;
                    dev_name.setText(ValueUtils.devName);
                }
            });
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the bus stops delivering to this finished
        // activity.
        EventBus.getDefault().unregister(this);
        if (iTuyaDevice != null) {
            iTuyaDevice.onDestroy();
            iTuyaDevice = null;
        }
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * Field initializers run during construction, so this object already exists when initView
     * calls check on it.
     */
    CheckFirmwareUpdate checkFirmwareUpdate = new CheckFirmwareUpdate(this, true);
}
