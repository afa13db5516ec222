/*
 * Lets the user switch three notification channels on a server account: app, SMS and phone.
 * initData fetches the settings with the stored token. A successful reply fills data, writes
 * pushData into the bottom tip and draws each switch from toApp, toSms and toTel, where "ENABLE"
 * means open and any other value means closed. A tap sends only a channel number (1 app, 2 SMS, 3
 * phone) plus pushData as "tel". The screen then reloads, so the switches always show the server's
 * state rather than a local guess. Any reply whose body contains "code":401 is dropped without
 * change.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.ReturnBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.zhongke.bean.NotificationBean;

import okhttp3.Call;

public class NotificationSettingActivity extends BaseActivity {

    /**
     * Stays null until the first successful load, so taps before then are ignored.
     */
    private NotificationBean data;

    ImageView img_sw1;
    ImageView img_sw2;
    ImageView img_sw3;
    TextView tv_bottom_tip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        img_sw1 = findViewById(R.id.img_sw1);
        img_sw2 = findViewById(R.id.img_sw2);
        img_sw3 = findViewById(R.id.img_sw3);
        tv_bottom_tip = findViewById(R.id.tv_bottom_tip);

        leftVisible(R.drawable.back_white);
        setRlColor(R.color.c_00000);
        setTitle(getString(R.string.notification_setting), -1);


        img_sw1.setOnClickListener(view -> {
            if (data != null) {
                // Both branches send the same request, so the server does the toggling; the shown
                // state is corrected by the reload that follows.
                if (data.getToApp().equals("ENABLE")) {
                    modifyNotification(1, data.getPushData());
                } else {
                    modifyNotification(1, data.getPushData());
                }
            }
        });

        img_sw2.setOnClickListener(view -> {
            if (data != null) {
                if (data.getToSms().equals("ENABLE")) {
                    modifyNotification(2, data.getPushData());
                } else {
                    modifyNotification(2, data.getPushData());
                }
            }
        });

        img_sw3.setOnClickListener(view -> {
            if (data != null) {
                if (data.getToTel().equals("ENABLE")) {
                    modifyNotification(3, data.getPushData());
                } else {
                    modifyNotification(3, data.getPushData());
                }
            }
        });


    }

    @Override
    protected void initData() {
        getNotificationData();
    }

    /**
     * Posts type and tel as form fields; it does not send a wanted on/off value, so the server
     * decides the new state.
     */
    private void modifyNotification(int type, String tel) {
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0) + getString(R.string.modifyNotifySetting))
                .addHeader("token", ShareUtils.getString(getApplicationContext(), "token"))
                .addParams("type", type + "")
                .addParams("tel", tel)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Matched as plain text in the body, so an unauthorised reply skips the
                        // reload instead of being parsed.
                        if (response.contains("\"code\":401"))
                            return;
                        getNotificationData();
                    }
                });
    }

    private void getNotificationData() {
        OkHttpUtils
                .get()
                .url(Constants.getHttpLine(0) + getString(R.string.getNotificationSetting))
                .addHeader("token", ShareUtils.getString(getApplicationContext(), "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("GetNotification", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("GetNotification", response);
                        if (response.contains("\"code\":401"))
                            return;
                        // The TypeToken subclass keeps the generic NotificationBean type, so Gson
                        // can build the nested data object.
                        ReturnBean<NotificationBean> returnBean = new Gson().fromJson(response, new TypeToken<ReturnBean<NotificationBean>>() {
                        }.getType());
                        // A reply with no data keeps the previous data and images.
                        if (returnBean == null || returnBean.getData() == null)
                            return;
                        // Each load replaces data, so later taps use the newest pushData.
                        data = returnBean.getData();
                        tv_bottom_tip.setText(getString(R.string.notification_tip) + data.getPushData());
                        if (data.getToApp().equals("ENABLE")) {
                            img_sw1.setImageResource(R.drawable.big_switch_open);
                        } else {
                            img_sw1.setImageResource(R.drawable.big_switch_close);
                        }

                        if (data.getToSms().equals("ENABLE")) {
                            img_sw2.setImageResource(R.drawable.big_switch_open);
                        } else {
                            img_sw2.setImageResource(R.drawable.big_switch_close);
                        }

                        if (data.getToTel().equals("ENABLE")) {
                            img_sw3.setImageResource(R.drawable.big_switch_open);
                        } else {
                            img_sw3.setImageResource(R.drawable.big_switch_close);
                        }


                    }
                });
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * Nothing is read from the launching intent; everything comes from the server.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
