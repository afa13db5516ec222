/*
 * Sets up Umeng push. preInit registers the app key and channel, and outside the main process it
 * completes init at once. init starts the agent and sets the notification sound and display-number
 * options to 0. It then registers for a device token, saved in preferences as "device_token", and
 * registers the phone-vendor channels in the main process only. isMainProcess wraps the SDK's
 * process check used for both decisions.
 */
package com.cydaria.smartaquariumpro.push.helper;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.cydaria.smartaquariumpro.utils.ShareUtils;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {
    private static final String TAG = "PushHelper";

    /**
     * In the main process init is not called here, so it has to be called separately for push
     * registration to happen.
     */
    public static void preInit(final Context context) {
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);

        //非主进程中直接完成初始化
        if (!isMainProcess(context)) {
            init(context);
        }
    }

    public static void init(final Context context) {
        PushAgent.getInstance(context).onAppStart();
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);

        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setDisplayNotificationNumber(0);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "deviceToken --> " + deviceToken);
                // Concatenating with "" stores the text "null" if the token is null.
                ShareUtils.put(context,"device_token", deviceToken+"");
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "register failure：--> code:" + s + ",desc:" + s1);

            }
        });

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                super.dealWithCustomAction(context, msg);
                Log.i("mkckjsdd","333333333");
            }
        };

        //仅在主进程注册
        if (isMainProcess(context)) {
            // Vendor channels are registered only after the agent and UMConfigure are initialised
            // above.
            registerDeviceChannel(context);
        }
    }

    /**
     * Registers each phone-vendor push channel with its keys from PushConstants; one registrar
     * takes an Application, hence the cast of the application context.
     */
    private static void registerDeviceChannel(Context context) {
        /**
         * 小米推送
         */
        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY);
        /**
         * 华为推送
         */
        HuaWeiRegister.register((Application)context.getApplicationContext());
        /**
         * OPPO推送
         */
        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET);
        /**
         * vivo推送
         */
        VivoRegister.register(context);
    }

    public static boolean isMainProcess(final Context context) {
        return UMUtils.isMainProgress(context);
    }
}
