/*
 * Shows the device-sharing dialogs and a Wi-Fi signal readout for the device currently held in
 * ValueUtils.devId, which belongs to the home in ValueUtils.homeId. shareDev opens DevShareView.
 * Its fx button leads to EditPhoneNumberView, whose OK button passes the typed phone number to
 * getiotinfobyphonetype. That method asks the backend for the IoT account behind the phone number
 * and then shares the device with it through the Tuya SDK. The cfx button removes every user the
 * device is currently shared with. The two getDevWifiSignalIntensit overloads create a short-lived
 * Tuya device instance, turn its reported RSSI into one of four labels and then destroy the
 * instance.
 */
package com.cydaria.smartaquariumpro.currency;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.bean.DevId;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.DevShareView;
import com.cydaria.smartaquariumpro.wdight.EditPhoneNumberView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SetDevP {
    /**
     * Passed to both dialog views when they are built; it stays false when the one-argument
     * constructor is used.
     */
    private boolean dark;
    private Activity activity;
    /**
     * Points at the device instance of the most recent signal request while it is in flight. A
     * finishing request clears it only if no newer request has replaced it.
     */
    public ITuyaDevice tuyaDevice;

    /**
     * Device id list handed to addShareWithHomeId. A successful lookup clears it and adds
     * ValueUtils.devId before the share call, so only the current device is shared.
     */
    List<String> devString = new ArrayList<>();

    /**
     * Leaves dark at its default of false.
     */
    public SetDevP(Activity activity) {
        this.activity = activity;
    }


    public SetDevP(Activity activity, boolean dark) {
        this.activity = activity;
        this.dark = dark;
    }


    //---------------------------------分享设备----------------------------------------
    private DevShareView devShareView;
    /**
     * Both dialogs are created on first use and then reused by later calls to shareDev.
     */
    private EditPhoneNumberView editPhoneNumberView;


    /**
     * 获取分享设备,给那个用户
     */
    public void getiotinfobyphonetype(String phone, String iotType) {
        // Posts the phone number and iotType to the base address from Constants.getHttpLine(1)
        // plus a path held in string resources, with the stored "token" value as a header.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(1) + activity.getString(R.string.getiotinfobyphonetype))
                .addHeader("token", ShareUtils.getString(activity, "token"))
                .addParams("phone", phone)
                .addParams("iotType", iotType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only a toast is shown and no share is attempted.
                        Toast.makeText(activity, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The TypeToken keeps the generic DevId type at runtime, so getData()
                        // returns a DevId rather than a generic map.
                        ReturnBean<DevId> bean = new Gson().fromJson(response, new TypeToken<ReturnBean<DevId>>() {
                        }.getType());
                        // The share goes ahead only when the server reports code 200 and returns
                        // account data; any other reply shows the server's message instead.
                        if (bean.getCode() == 200 && bean.getData() != null) {
                            devString.clear();
                            devString.add(ValueUtils.devId);
                            // The country code and IoT username returned by the backend identify
                            // the receiving Tuya account, and ValueUtils.homeId names the home
                            // being shared from.
                            TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(
                                    ValueUtils.homeId, //home id
                                    bean.getData().getCountryCode(), //国家码
                                    bean.getData().getIotUsername(), //账号
                                    devString, //需要分享的设备dev ID列表
                                    new ITuyaResultCallback<SharedUserInfoBean>() {
                                        @Override
                                        public void onSuccess(SharedUserInfoBean sharedUserInfoBean) {
                                            //分享成功
                                            Toast.makeText(activity, R.string.share_succ, Toast.LENGTH_SHORT).show();
                                            TuyaHomeSdk.getDeviceShareInstance().getReceivedShareInfo(sharedUserInfoBean.getMemeberId(), new ITuyaResultCallback<ShareReceivedUserDetailBean>() {
                                                @Override
                                                public void onSuccess(ShareReceivedUserDetailBean bean) {

                                                }

                                                @Override
                                                public void onError(String s, String s1) {

                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg) {
                                            //分享失败
                                            Toast.makeText(activity, errorCode + " " + errorMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            Toast.makeText(activity, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }
                });

    }


    //分享设备
    public void shareDev() {

        // The view is built once and kept, so its dark setting is fixed by the first call.
        if (devShareView == null) {
            devShareView = new DevShareView(activity, dark);
        }
        // Listeners are set again on each call to the reused view, and each one replaces the
        // previous listener, so a button never ends up with two handlers.
        devShareView.fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the share dialog before the phone entry dialog opens, so only one dialog
                // is on screen.
                devShareView.dismissDialog();
                if (editPhoneNumberView == null) {
                    editPhoneNumberView = new EditPhoneNumberView(activity, dark);
                }
                editPhoneNumberView.okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The phone number is read from the yzm field with surrounding whitespace
                        // trimmed.
                        String shareNumberPhone = editPhoneNumberView.yzm.getText().toString().trim();

                        // Blank input does nothing and leaves the dialog open so the user can type
                        // again.
                        if (TextUtils.isEmpty(shareNumberPhone)) {
                            return;
                        }
                        // The dialog closes as soon as the request is sent, before any reply
                        // arrives; the result is reported only by toast.
                        getiotinfobyphonetype(shareNumberPhone, "0");
                        editPhoneNumberView.dismissDialog();

                    }
                });
                editPhoneNumberView.showDialog();

            }
        });

        //删除已分享了设备
        devShareView.cfx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择删除已分享了设备
                TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(ValueUtils.devId, new ITuyaResultCallback<List<SharedUserInfoBean>>() {
                    @Override
                    public void onSuccess(List<SharedUserInfoBean> sharedUserInfoBeans) {

                        // With nothing to remove, the dialog simply closes and no toast is shown.
                        if (sharedUserInfoBeans == null || sharedUserInfoBeans.size() == 0) {

                            devShareView.dismissDialog();
                            return;
                        }

                        for (int i = 0; i < sharedUserInfoBeans.size(); i++) {

                            // Each removal is sent without waiting for the previous one to finish;
                            // a failure shows its own toast with the code and error.
                            TuyaHomeSdk.getDeviceShareInstance().disableDevShare(ValueUtils.devId, sharedUserInfoBeans.get(i).getMemeberId(), new IResultCallback() {
                                @Override
                                public void onError(String code, String error) {
                                    Toast.makeText(activity, code + " " + error, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess() {

                                }
                            });

                        }
                        // The success toast appears as soon as the removals have been sent, before
                        // any of their callbacks return.
                        Toast.makeText(activity, R.string.yijin_yichu, Toast.LENGTH_SHORT).show();

                        devShareView.dismissDialog();


                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        Toast.makeText(activity, errorCode + " " + errorMessage, Toast.LENGTH_SHORT).show();
                        // A failed query also closes the dialog after showing the error.
                        devShareView.dismissDialog();


                    }
                });
            }
        });
        // Shown only after both button listeners are in place.
        devShareView.showDialog();
    }


    /**
     * Overload that writes its result into the list item's detail text.
     */
    public void getDevWifiSignalIntensit(final QMUICommonListItemView item) {
        // The loading text stays in place until one of the listener callbacks replaces it.
        item.setDetailText(activity.getString(R.string.loading1));
        final ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
        // Recorded so the device instance can be reached while the request is pending.
        tuyaDevice = device;
        device.requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String strength) {


                // The strength string is read as an RSSI in dBm and sorted into bands: below -70
                // is very weak, -70 up to -60 is weak, -60 up to -50 is normal, and -50 or above
                // gets the last label. For example, "-65" falls in the weak band and "-50" falls
                // into the else branch.
                int wifiRssi = Integer.parseInt(strength);
                if (wifiRssi < -70) {
                    item.setDetailText(activity.getString(R.string.very_weak));
                } else if (wifiRssi >= -70 && wifiRssi < -60) {
                    item.setDetailText(activity.getString(R.string.weak_signal));
                } else if (wifiRssi >= -60 && wifiRssi < -50) {
                    item.setDetailText(activity.getString(R.string.normal_signal));
                } else {
                    item.setDetailText(activity.getString(R.string.signal_Intensitys));
                }


                // The instance serves a single reading and is released right after it. Any
                // exception during the release is printed and not passed on.
                try {
                    device.unRegisterDevListener();
                    device.onDestroy();
                    // The field is cleared only if it still points at this request's instance.
                    if (tuyaDevice == device) tuyaDevice = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // A failed signal request is shown with the same label as the weakest band.
                item.setDetailText(activity.getString(R.string.very_weak));

                try {
                    device.unRegisterDevListener();
                    device.onDestroy();
                    if (tuyaDevice == device) tuyaDevice = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Same flow as the list-item overload, but writes the label into a plain TextView.
     */
    public void getDevWifiSignalIntensit(final TextView item) {
        item.setText(activity.getString(R.string.loading1));
        final ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
        tuyaDevice = device;
        device.requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String strength) {


                int wifiRssi = Integer.parseInt(strength);
                if (wifiRssi < -70) {
                    item.setText(activity.getString(R.string.very_weak));
                } else if (wifiRssi >= -70 && wifiRssi < -60) {
                    item.setText(activity.getString(R.string.weak_signal));
                } else if (wifiRssi >= -60 && wifiRssi < -50) {
                    item.setText(activity.getString(R.string.normal_signal));
                } else {
                    item.setText(activity.getString(R.string.signal_Intensitys));
                }


                try {
                    device.unRegisterDevListener();
                    device.onDestroy();
                    if (tuyaDevice == device) tuyaDevice = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                item.setText(activity.getString(R.string.very_weak));

                try {
                    device.unRegisterDevListener();
                    device.onDestroy();
                    if (tuyaDevice == device) tuyaDevice = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


}
