/*
 * Settings screen for the device whose id, name and share flag are held in static ValueUtils
 * fields. initView wires each row to its action, registers for EventBus string events and sends
 * data point "122" with "04" through CommandManager, setting time122 so a later "122" value in
 * helloEventBus is shown as the device time. initData fills name, id and the cached MCU version,
 * opens the delete dialog on touch, replaces the version from the Tuya OTA query and reads the
 * Wi-Fi signal through SetDevP. Device-removal callbacks post message 11 or 22 to the handler,
 * which closes the dialog and either shows a toast or goes to ZhongKeMainActivity. onDestroy
 * unregisters from EventBus and releases the OTA and device instances.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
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
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.DeleteView;
import com.cydaria.smartaquariumpro.wdight.RenameView;
import com.cydaria.smartaquariumpro.wdight.TipsView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArrangementSetActivity extends BaseActivity implements View.OnClickListener {

    TextView
            dev_name,
            dev_id,
            mcu_text,
            dev_xh,
            dev_time;
    TextView unBindTv;
    View set_bg;
    private ITuyaDevice iTuyaDevice;
    private Gson gson;
    private ITuyaOta iTuyaOta;
    private DeleteView deleteView;
    private RenameView renameView;
    View share_dev_rl;
    private SetDevP setDevP;

    /**
     * Gates whether an incoming "122" value is written to dev_time; the initial query and
     * timeCalibration set it, while deviceReset and returnToFactory clear it, so replies after
     * those actions leave the shown time unchanged.
     */
    private boolean time122 = false;
    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, the main
     * thread, so SDK callbacks post here and the dialog and toast calls run where views may be
     * touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Any removal error, from either removal path, arrives as 11.
                case 11://数据删除失败，请稍后再试
                    deleteView.dismissDialog();
                    showToast(getString(R.string.network_anomaly));
                    break;
                // Success from either removal path arrives as 22: the dialog is closed, the main
                // screen is started, and then removeAllOutLogin is called with that same class.
                case 22://删除成功
                    deleteView.dismissDialog();
                    readyGo(ZhongKeMainActivity.class);
                    ActivityManagerUtils.getInstance().removeAllOutLogin(ZhongKeMainActivity.class);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhongke_set;
    }

    @Override
    protected void initView(Bundle mSavedInstanceState) {
        unBindTv = (TextView) findViewById(R.id.unbind_tv);
        set_bg = findViewById(R.id.set_bg);
        dev_name = findViewById(R.id.dev_name);
        dev_id = findViewById(R.id.dev_id);
        mcu_text = findViewById(R.id.mcu_text);
        dev_xh = findViewById(R.id.dev_xh);
        dev_time = findViewById(R.id.dev_time);
        share_dev_rl = findViewById(R.id.share_dev_rl);
        leftVisible(R.drawable.back_white);
        setTitle(getString(R.string.activity_setting), -1);
        setRlColor(R.color.c_00000);
        set_bg.setBackgroundColor(Color.parseColor("#222127"));
        if (ValueUtils.isShare) {
            unBindTv.setText(R.string.removal_of_equipment);
        }

        // Registration happens before the "122" command is sent, so a reply delivered as a string
        // event can already reach helloEventBus.
        EventBus.getDefault().register(this);
        HashMap<String, Object> map = new HashMap<>();
        map.put("122", "04");
        new CommandManager(ValueUtils.devId).sendCommand(map);
        time122 = true;
        unBindTv.setOnClickListener(this);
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

        findViewById(R.id.upDev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        findViewById(R.id.get_dev_xh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the SetDevP created in initData to read the signal strength into dev_xh
                // again.
                setDevP.getDevWifiSignalIntensit(dev_xh);
            }
        });

        share_dev_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDev();
            }
        });
        findViewById(R.id.up_dev_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeCalibration();
            }
        });
        findViewById(R.id.react_dev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceReset();
            }
        });
        findViewById(R.id.clean_dev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToFactory();
            }
        });
    }

    /**
     * Runs on the main thread. A tag equal to the device-name string only refreshes the title from
     * the SDK's device bean. Any other tag is parsed as a JSON object of data point ids to values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String tag) {
        if (tag != null && tag.equals(getString(R.string.activity_device_name))) {
            setTitle(TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getName());
        } else {
            if (null == gson)
                gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(tag, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // Gson returns null for a null or empty string, so such a tag becomes an empty map and
            // nothing below runs.
            if (map == null) map = new HashMap<>();
            // Only maps with fewer than 6 entries are handled; larger reports are ignored here.
            if (map.size() < 6) {
                // Each pass reads the same "122" key, so the outcome matches a single lookup; for
                // {"122": x, "101": y} dev_time is set twice to the same text.
                for (int i = 0; i < map.size(); i++) {
                    if (map.get("122") != null) {
                        // Gson parses untyped JSON numbers as Double, so a numeric value 5 becomes
                        // "5.0" here, while a JSON string "05" stays "05".
                        String currencyValue = map.get("122") + "";
                        if (time122) {
                            CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(this);
                            dev_time.setText(currencyDpHandle.showNowDevTime(currencyValue));
                        }
                    }
                }
            }
        }
    }

    /**
     * Built with the activity when the instance is created and reused by every update() call.
     */
    CheckFirmwareUpdate checkFirmwareUpdate = new CheckFirmwareUpdate(this, true);

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void initData() {
        dev_name.setText(ValueUtils.devName);
        dev_id.setText(ValueUtils.devId);
        // The cached MCU version is stored under the device id as key and stays on screen unless
        // the OTA query below succeeds.
        String savedMcuVersion = ShareUtils.getString(this, ValueUtils.devId);
        mcu_text.setText(savedMcuVersion);
        if (ValueUtils.isShare) {
            share_dev_rl.setVisibility(View.GONE);
        } else {
            share_dev_rl.setVisibility(View.VISIBLE);
        }
        // Returning true consumes every touch event, so the view's normal click handling does not
        // run; the delete dialog opens only on ACTION_UP.
        unBindTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The dialog is created once and reused; the confirm listener is set again on
                    // every show, replacing the previous one.
                    if (null == deleteView) {
                        deleteView = new DeleteView(ArrangementSetActivity.this, R.drawable.blue_bg3);
                    }
                    deleteView.showDialog();
                    deleteView.setContext(ValueUtils.devName);
                    deleteView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeDevice();
                        }
                    });
                }
                return true;
            }
        });

        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                // Only entries of type 9 pass both checks and update the MCU fields and label. On
                // failure the cached version from initData stays shown.
                for (int i = 0; i < upgradeInfoBeans.size(); i++) {
                    /*
                     * 0 : wif模块固件
                     * 9 : MCU固件
                     */
                    int type = upgradeInfoBeans.get(i).getType();
                    int upgradeStatus = upgradeInfoBeans.get(i).getUpgradeStatus();
                    if (type != 0) {//如果为MCU固件
                        if (type == 9) {
                            mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                            mcuVersion = upgradeInfoBeans.get(i).getVersion();
                            mcu_text.setText(mcuCurrentVersion);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        // Created lazily once and shared with the signal-strength row and shareDev.
        if (null == setDevP) {
            setDevP = new SetDevP(this, true);
        }
        setDevP.getDevWifiSignalIntensit(dev_xh);
    }

    String wifiCurrentVersion = "";
    String wifiVersion = "";
    /**
     * Filled only from the type-9 OTA entry: mcuCurrentVersion is shown in mcu_text, and
     * mcuVersion keeps the entry's getVersion value.
     */
    String mcuCurrentVersion = "";
    String mcuVersion = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unbind_tv:
                break;
        }
    }

    /**
     * A shared device is removed by dropping the received share. An owned device sets
     * ValueUtils.selfDelete before the removal request starts. Both paths report only through
     * handler messages 11 and 22.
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

    private void copyDevIdToClipboard() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(ValueUtils.devId);
        Toast.makeText(ArrangementSetActivity.this, getString(R.string.copy_succ), Toast.LENGTH_LONG).show();
    }

    /**
     * 设备时间校准
     */
    private void timeCalibration() {
        time122 = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("122", "03");
        new CommandManager(ValueUtils.devId).sendCommand(map);
        ToastUtils.showToast(ArrangementSetActivity.this, getString(R.string.time_calibrated));
    }

    /**
     * 设备复位
     */
    private void deviceReset() {
        // time122 is cleared before the dialog appears, so time updates stop even if the user
        // never confirms, until timeCalibration sets the flag again. The "01" command is sent only
        // on confirm.
        time122 = false;
        TipsView tipsView = new TipsView(ArrangementSetActivity.this, getString(R.string.equipment_reset), getString(R.string.reset_device_tip_content), true);
        tipsView.okTv.setOnClickListener(v -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("122", "01");
            new CommandManager(ValueUtils.devId).sendCommand(map);
            ToastUtils.showToast(ArrangementSetActivity.this, getString(R.string.device_reset_already));
            tipsView.dismissDialog();
        });
        tipsView.showDialog();
    }

    private void shareDev() {
        if (null == setDevP) {
            setDevP = new SetDevP(this, true);
        }
        setDevP.shareDev();
    }

    /**
     * 设备恢复出厂设置
     */
    private void returnToFactory() {
        // Clears time122 before the dialog appears, as deviceReset does. On confirm it sends the
        // same "122"/"01" command and then asks the SDK for a factory reset; the dialog closes
        // without waiting for the result. On success the screen moves to ZhongKeMainActivity
        // through readyGoThenKill.
        time122 = false;
        TipsView tipsView = new TipsView(ArrangementSetActivity.this, getString(R.string.return_to_factory), getString(R.string.device_factory_enter), true);
        tipsView.okTv.setOnClickListener(v -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("122", "01");
            new CommandManager(ValueUtils.devId).sendCommand(map);
            TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).resetFactory(new IResultCallback() {
                @Override
                public void onError(String s, String s1) {
                    ToastUtils.showToast(ArrangementSetActivity.this, getString(R.string.device_factory_err));
                }

                @Override
                public void onSuccess() {
                    ToastUtils.showToast(ArrangementSetActivity.this, getString(R.string.device_factory_succ));
                    readyGoThenKill(ZhongKeMainActivity.class);
                }
            });
            tipsView.dismissDialog();
        });
        tipsView.showDialog();
    }

    /**
     * Releases the SDK instances this screen created; iTuyaDevice exists only if a rename was
     * attempted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (iTuyaOta != null) {
            iTuyaOta.onDestroy();
            iTuyaOta = null;
        }
        if (iTuyaDevice != null) {
            iTuyaDevice.onDestroy();
            iTuyaDevice = null;
        }
    }

    /**
     * Both outcomes show the helper's dialog and then release its OTA instance, so any difference
     * between them is handled inside CheckFirmwareUpdate.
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

    /**
     * A name that is empty after trimming shows a toast and leaves the dialog open. On success the
     * static ValueUtils.devName is updated as well, so later reads of that field see the new name.
     * The device instance is created on the first rename and released in onDestroy.
     */
    private void updateName() {
        if (null == renameView) {
            renameView = new RenameView(this, R.drawable.blue_bg3);
        }
        renameView.showDialog();
        renameView.okTv.setOnClickListener(v -> {
            String rname = renameView.et.getText().toString().trim();
            if (TextUtils.isEmpty(rname)) {
                showToast(getString(R.string.dev_name_no_null));
            } else {
                if (iTuyaDevice == null)
                    iTuyaDevice = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
                iTuyaDevice.renameDevice(rname, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        renameView.dismissDialog();
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onSuccess() {
                        renameView.dismissDialog();
                        ValueUtils.devName = rname;
                        dev_name.setText(ValueUtils.devName);
                    }
                });
            }
        });
    }
}
