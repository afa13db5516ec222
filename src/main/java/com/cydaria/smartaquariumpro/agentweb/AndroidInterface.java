/*
 * Bridge object whose @JavascriptInterface methods a web page inside AgentWeb can call. It returns
 * the Tuya user's nickname and avatar as JSON. It collects the Wi-Fi password before switching to
 * the hotspot screen. It confirms receipt of an order through WebViewHttpP and then tells the page
 * to refresh. It also opens the after-sale question screen. The WebView invokes these methods off
 * the main thread, so UI work is posted to the activity.
 */
package com.cydaria.smartaquariumpro.agentweb;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.config.SwitchingHotspotsActivity;
import com.cydaria.smartaquariumpro.user.AddQuestionActivity;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.Utils;
import com.cydaria.smartaquariumpro.wdight.InputPasswordView;

/**
 * js交互接口
 */

public class AndroidInterface {
    private Activity context;
    private InputPasswordView passwordView;

    private AgentWeb agent;

    public AndroidInterface(AgentWeb agent, Activity context) {
        this.agent = agent;
        this.context = context;
    }

    /**
     * 传给网页当前用户的头像与昵称
     */
    @JavascriptInterface
    public String getNickNameAndHead() {
        // Both values come from the Tuya SDK's current user and are wrapped in UserInfo before
        // being serialised.
        String nickName = TuyaHomeSdk.getUserInstance().getUser().getNickName();
        String headPic = TuyaHomeSdk.getUserInstance().getUser().getHeadPic();
        return new Gson().toJson(new UserInfo(headPic,nickName));
    }

    @JavascriptInterface
    public void openSetNandDialog() {

    }
    @JavascriptInterface
    public void openWifiDms() {
        // The dialog is built inside runOnUiThread because bridge calls do not arrive on the main
        // thread.
        context.runOnUiThread(() -> {
        if (Utils.wifiTo(context)) {
            // A single password dialog is created lazily and reused on later calls.
            if (null == passwordView) {
                passwordView = new InputPasswordView(context);
            }
            passwordView.showDialog();
            passwordView.setClickable(false);
            passwordView.okTv.setOnClickListener(v -> {
                // Wi-Fi is checked again when OK is tapped, because the connection can change
                // while the dialog is open.
                if (Utils.wifiTo(context)) {
                    String SSID = WiFiUtil.getCurrentSSID(context);
                    // The password is stored under the SSID itself as key, and the SSID is stored
                    // under "ssid".
                    ShareUtils.put(context, SSID, passwordView.getPassword());
                    ShareUtils.put(context, "ssid", SSID);
                    passwordView.dismissDialog();
                    context.startActivity(new Intent(context, SwitchingHotspotsActivity.class));
                    context.finish();
                }
            });
        }
        });
    }
    /**
     * 订单支付
     */
    @JavascriptInterface
    public void orderPay(String data) {

    }

    /**
     * 确认收货
     */
    WebViewHttpP webViewHttpP;
    @JavascriptInterface
    public void confirmreceipt(String data) {
        // One WebViewHttpP is created lazily and reused for later confirmations.
        if (null == webViewHttpP) {
            webViewHttpP = new WebViewHttpP(context);
        }
        webViewHttpP.confirmreceipt(data, new WebViewHttpP.confirmreceiptIn() {
            @Override
            public void ok() {
                // On success the page's JavaScript refresh function is called, and the err
                // callback does nothing.
                agent.getJsAccessEntrace().quickCallJs("refresh");
            }

            @Override
            public void err() {

            }
        });
    }

    /**
     * 申请售后  data售后id
     */
    @JavascriptInterface
    public void afterSaleFeedBack(String data) {
        // The after-sale id from the page is passed as the "id" extra.
        context.startActivity(new Intent(context, AddQuestionActivity.class).putExtra("id", data));
    }

}
