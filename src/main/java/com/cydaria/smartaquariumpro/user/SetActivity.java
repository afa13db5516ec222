/*
 * Builds the device settings screen: a grouped list of rows for name, ID, signal, time
 * calibration, reset, factory reset, sharing and firmware, plus a remove-device button. initView
 * sends an opening "122" command and registers for EventBus strings, and helloEventBus shows the
 * device's "122" reply in the time row while the time122 flag is set. initData creates the rows
 * before createView adds them, then starts the OTA query and the signal read. Cloud calls for
 * removal, rename and factory reset report back through SDK callbacks; removal results go through
 * the handler field, which dismisses the dialog.
 */
package com.cydaria.smartaquariumpro.user;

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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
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
import com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置界面
 */
@ContentView(R.layout.activity_set)
public class SetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shows the removal text when ValueUtils.isShare is true; its touch listener, set in initData,
	 * opens the confirmation dialog.
	 */
	@ViewInject(R.id.unbind_tv)
	TextView unBindTv;

	@ViewInject(R.id.list_view)
	QMUIGroupListView qmuiGroupListView;
	/**
	 * item5 is created only when the device is not shared, and createView adds it only in that
	 * same case, so it is never used while null.
	 */
	private QMUICommonListItemView item1, item2, item3, item4, item5,item6,item7,item8;
	private ITuyaDevice iTuyaDevice;
	private SetDevP setDevP;

	@ViewInject(R.id.set_bg)
	View set_bg;
	/**
	 * Created on the first button release and reused; the handler dismisses it after a removal
	 * result.
	 */
	private DeleteView deleteView;
	private Gson gson;
	/**
	 * Gates helloEventBus: set by initView and timeCalibration, cleared by deviceReset and
	 * returnToFactory, so "122" replies show in item6 only after the first two.
	 */
	private boolean time122 = false;

	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	@Override
	protected int getLayoutId() {
		// Returns 0; the layout is named by the @ContentView annotation on the class.
		return 0;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		leftVisible(R.drawable.back_black);
		setTitle(getString(R.string.activity_setting));
		if (ValueUtils.isShare){
			unBindTv.setText(R.string.removal_of_equipment);
		}

		// Paired with the unregister in onDestroy, so this activity stops receiving posts once
		// destroyed.
		EventBus.getDefault().register(this);

		// Sends "122" with value "04" when the screen opens, and sets time122 so the reply is
		// shown in the time row.
		HashMap<String,Object> hashMap = new HashMap<>();
		hashMap.put("122","04");
		new CommandManager(ValueUtils.devId).sendCommand(hashMap);
		time122 = true;

		unBindTv.setOnClickListener(this);
	}



	/**
	 * Runs on the main thread for each posted String. A message equal to the device-name string
	 * refreshes the title from the SDK; any other message is parsed as a JSON object.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void helloEventBus(String msg) {
		//修改设备名称了
		if (msg!=null&&msg.equals(getString(R.string.activity_device_name))){
			setTitle(TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getName());
		}else {
			if (gson == null) {
				gson = new Gson();
			}
			HashMap<String, Object> result = new HashMap<>();
			// Gson fills a plain map from the JSON; for example {"122":"x"} gives a map of one
			// entry under key "122".
			result = gson.fromJson(msg, result.getClass());
			if (result != null) {
				// Maps with six or more keys are ignored; a one-key map with "122" passes and, if
				// time122 is set, its value is formatted by CurrencyDpHandle into item6's detail.
				if (result.size() < 6) {
					for (int i = 0; i < result.size(); i++) {
						if (result.get("122") != null) {
							String s = result.get("122") + "";
							if (time122) {
								CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(this);
								String content = currencyDpHandle.showNowDevTime(s);

								// item6 is assigned in initData, so this line needs initData to
								// have run before the first matching message.
								item6.setDetailText(content);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// Rows must exist before createView adds them and before the OTA and signal callbacks
		// write into item3 and item4.
		item1 = qmuiGroupListView.createItemView(getString(R.string.activity_device_name));
		item2 = qmuiGroupListView.createItemView(getString(R.string.device_id));
		item1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
		item1.setDetailText(ValueUtils.devName);

		item3 = qmuiGroupListView.createItemView(getString(R.string.firmware_update));
		item3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
		item2.setDetailText(ValueUtils.devId);
		// Shows a version cached under the device ID until the OTA query below replaces it.
		String version= ShareUtils.getString(this, ValueUtils.devId);
		if (version!=null){
			item3.setDetailText(version);
		}
		if (!ValueUtils.isShare){
			item5 = qmuiGroupListView.createItemView(this.getString(R.string.dev_share));
			item5.setDetailText(getString(R.string.check_share));
		}
		item4 = qmuiGroupListView.createItemView(getString(R.string.signal_intensity));

		item6 = qmuiGroupListView.createItemView(getString(R.string.time_calibration));
		item7 = qmuiGroupListView.createItemView(getString(R.string.equipment_reset));
		item8 = qmuiGroupListView.createItemView(getString(R.string.return_to_factory));

		item6.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
		item7.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
		item8.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

		createView();


		// Returning true consumes every touch. Press swaps in the pressed background and white
		// text; release restores the red text and normal background, then shows the delete dialog.
		unBindTv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						unBindTv.setBackgroundResource(R.drawable.unbind_press);
						unBindTv.setTextColor(Color.WHITE);
						break;
					case MotionEvent.ACTION_UP:
						unBindTv.setTextColor(0xffec3c62);
						unBindTv.setBackgroundResource(R.drawable.unbind);

						if (deleteView==null){
							deleteView = new DeleteView(SetActivity.this);
						}
						deleteView.showDialog();
						deleteView.setContext(com.cydaria.smartaquariumpro.utils.ValueUtils.devName);
						// The listener is replaced on each release, so only one removeDevice call
						// is bound to the OK button.
						deleteView.okTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								removeDevice();
							}
						});
						break;
				}
				return true;
			}
		});
		// Kept in a field so onDestroy can release it. Only entries of type 9 are used: their
		// current and target versions are stored, and the current version replaces item3's detail.
		iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
		iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
			@Override
			public void onSuccess(List<UpgradeInfoBean> list) {
				for (int i = 0; i < list.size(); i++) {
					//get upgrade status
					int type = list.get(i).getType();
					int status = list.get(i).getUpgradeStatus();
					switch (type) {
						case 0:

							break;
						case 9:
							mcuCurrentVersion = list.get(i).getCurrentVersion();
							mcuVersion = list.get(i).getVersion();
							item3.setDetailText(mcuCurrentVersion);
							break;
						default:
					}
				}
			}

			@Override
			public void onFailure(String s, String s1) {

			}
		});
		// Lazily created and shared with shareDev, which uses the same null check.
		if (setDevP==null){
			setDevP = new SetDevP(this);
		}

		// Passes the row itself so SetDevP can write the signal value into it.
		setDevP.getDevWifiSignalIntensit(item4);
	}

	/**
	 * Created with the activity; update() reuses this one instance for every check.
	 */
	CheckFirmwareUpdate checkFirmwareUpdate = new CheckFirmwareUpdate(this,true);

	String wifiCurrentVersion = "";
	String wifiVersion = "";
	/**
	 * Filled from the type 9 OTA entry.
	 */
	String mcuCurrentVersion = "";
	String mcuVersion = "";

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.unbind_tv:

				break;
		}
	}

	/**
	 * Shared devices drop the received share; owned devices are removed outright, with
	 * ValueUtils.selfDelete set before the request whatever its result. Both paths post 11 on
	 * error and 22 on success.
	 */
	private void removeDevice() {
		if (ValueUtils.isShare){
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
		}else {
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
	 * Created on the main thread, so results posted here from SDK callbacks update the UI on that
	 * thread. deleteView is always set by the time a result arrives, because removeDevice runs
	 * only from its OK button.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 11://设备解绑失败
					deleteView.dismissDialog();
					showToast(SetActivity.this.getString(R.string.network_anomaly));
					break;
				case 22://设备解绑成功
					deleteView.dismissDialog();
					// Opens the main screen, then clears other activities down to
					// ZhongKeMainActivity.
					readyGo(ZhongKeMainActivity.class);
					ActivityManagerUtils.getInstance().removeAllOutLogin(ZhongKeMainActivity.class);
					break;
			}
		}
	};

	private void copyDevIdToClipboard(){
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(ValueUtils.devId);
		Toast.makeText(this,R.string.replication_success,Toast.LENGTH_LONG).show();
	}

	/**
	 * The shared branch leaves out the factory reset and share rows. Row order follows the
	 * addItemView calls, not item numbering.
	 */
	private void createView(){
		if (!ValueUtils.isShare){
			QMUIGroupListView.newSection(this)
					.setTitle(getString(R.string.equipment_basic_Information))
					.addItemView(item1, view -> updateName())
					.addItemView(item2, view -> copyDevIdToClipboard())
					.addItemView(item4, view -> setDevP.getDevWifiSignalIntensit(item4))
					.addItemView(item6, view -> timeCalibration())
					.addItemView(item7, view -> deviceReset())
					.addItemView(item8, view -> returnToFactory())
					.addItemView(item5,view -> shareDev())
					.addItemView(item3, view -> update())
					.addTo(qmuiGroupListView);
		}else {
			QMUIGroupListView.newSection(this)
					.setTitle(getString(R.string.equipment_basic_Information))
					.addItemView(item1, view -> updateName())
					.addItemView(item2, view -> copyDevIdToClipboard())
					.addItemView(item4, view -> setDevP.getDevWifiSignalIntensit(item4))
					.addItemView(item6, view -> timeCalibration())
					.addItemView(item7, view -> deviceReset())
					.addItemView(item3, view -> update())
					.addTo(qmuiGroupListView);
		}
	}
	/**
	 * Sends "122" with "03" and re-enables time122 so the reply updates item6.
	 */
	private void timeCalibration(){
		time122 = true;
		HashMap<String,Object> hashMap = new HashMap<>();
		hashMap.put("122","03");
		new CommandManager(ValueUtils.devId).sendCommand(hashMap);
		ToastUtils.showToast(this,getString(R.string.time_calibrated));
	}
	/**
	 * Clears time122 so later "122" replies no longer change the time row. The "01" command is
	 * sent only on confirmation.
	 */
	private void deviceReset(){
		time122 = false;
		TipsView tipsView = new TipsView(this,getString(R.string.reset_device),getString(R.string.reset_device_tip_content));
		tipsView.okTv.setOnClickListener(v -> {
			HashMap<String,Object> hashMap = new HashMap<>();
			hashMap.put("122","01");
			new CommandManager(ValueUtils.devId).sendCommand(hashMap);
			ToastUtils.showToast(this,getString(R.string.device_reset_already));
			tipsView.dismissDialog();
		});
		tipsView.showDialog();
	}
	private void shareDev() {
		if (setDevP==null){
			setDevP = new SetDevP(this);
		}
		setDevP.shareDev();
	}
	/**
	 * On confirmation, sends the same "01" command as deviceReset, then asks the cloud to reset.
	 * The dialog closes at once; only the success callback leaves for the main screen.
	 */
	private void returnToFactory(){
		time122 = false;
		TipsView tipsView = new TipsView(this,getString(R.string.return_to_factory),getString(R.string.device_factory_enter));
		tipsView.okTv.setOnClickListener(v -> {
			HashMap<String,Object> hashMap = new HashMap<>();
			hashMap.put("122","01");
			new CommandManager(ValueUtils.devId).sendCommand(hashMap);

			TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).resetFactory(new IResultCallback() {
				@Override
				public void onError(String code, String error) {
					ToastUtils.showToast(SetActivity.this,SetActivity.this.getString(R.string.device_factory_err));
				}
				@Override
				public void onSuccess() {
					ToastUtils.showToast(SetActivity.this,SetActivity.this.getString(R.string.device_factory_succ));
					readyGoThenKill(ZhongKeMainActivity.class);
				}
			});

			tipsView.dismissDialog();
		});
		tipsView.showDialog();
	}

	/**
	 * Releases the OTA and device SDK instances and nulls them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (iTuyaOta!=null){
			iTuyaOta.onDestroy();
			iTuyaOta = null;
		}
		if (iTuyaDevice!=null){
			iTuyaDevice.onDestroy();
			iTuyaDevice = null;
		}
	}

	/**
	 * Whichever answer the check returns, it shows its dialog and then frees the OTA instance held
	 * inside checkFirmwareUpdate.
	 */
	private void update() {
		checkFirmwareUpdate.check(new CheckFirmwareUpdate.Updata() {
			@Override
			public void ok() {
				checkFirmwareUpdate.show();
				if (checkFirmwareUpdate.iTuyaOta!=null){
					checkFirmwareUpdate.iTuyaOta.onDestroy();
					checkFirmwareUpdate.iTuyaOta = null;
				}
			}

			@Override
			public void no() {
				checkFirmwareUpdate.show();
				if (checkFirmwareUpdate.iTuyaOta!=null){
					checkFirmwareUpdate.iTuyaOta.onDestroy();
					checkFirmwareUpdate.iTuyaOta = null;
				}
			}
		});
	}

	private RenameView renameView;
	private ITuyaOta iTuyaOta;
	/**
	 * The dialog is reused, and the OK listener is set each time it opens. Blank or
	 * whitespace-only names are rejected; on success the new name is stored globally and shown in
	 * item1.
	 */
	private void updateName() {
		if (renameView==null){
			renameView = new RenameView(this);
		}
		renameView.showDialog();
		renameView.okTv.setOnClickListener(v -> {
			String rename = renameView.et.getText().toString().trim();
			if (!TextUtils.isEmpty(rename)){
				if (iTuyaDevice==null){
					iTuyaDevice = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
				}
				iTuyaDevice.renameDevice(rename, new IResultCallback() {
					@Override
					public void onError(String code, String error) {
						renameView.dismissDialog();
						showToast(SetActivity.this.getString(R.string.network_anomaly));
					}

					@Override
					public void onSuccess() {
						renameView.dismissDialog();
						ValueUtils.devName = rename;
						item1.setDetailText(ValueUtils.devName);
					}
				});

			}else {
				showToast(SetActivity.this.getString(R.string.dev_name_no_null));
			}
		});

	}


}
