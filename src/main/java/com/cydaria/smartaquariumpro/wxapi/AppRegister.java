/*
 * Broadcast receiver that, on any broadcast it gets, creates a WeChat SDK API object and registers
 * the app id held in Constants.wx_appid with it.
 */
package com.cydaria.smartaquariumpro.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cydaria.smartaquariumpro.utils.Constants;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context,null);
        api.registerApp(Constants.wx_appid);
    }
}
