/*
 * Sets up Umeng push on top of an ACCS client. preInit configures ACCS with the Umeng app key and
 * message secret under the tag "default" and pre-initializes UMConfigure. Outside the main process
 * it runs init straight away. init completes the Umeng setup and registers for a device token,
 * which it stores in MyApplication.deviceToken. It also installs a notification click handler that
 * opens LoadActivity and, in the main process only, registers the Xiaomi, Huawei, OPPO and vivo
 * vendor channels. The main-process check used in both places is delegated to
 * UMUtils.isMainProgress.
 */
package com.cydaria.smartaquariumpro.helper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.cydaria.smartaquariumpro.LoadActivity;
import com.cydaria.smartaquariumpro.MyApplication;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

import java.util.List;

/**
 * 推送帮助类，用于统一管理推送平台初始化
 */
public class PushHelper {
    private static final String TAG = PushHelper.class.getSimpleName();

    /**
     * appContext层调用预初始化方法
     */
    public static void preInit(Context context) {
        // If ACCS setup throws, the error is only printed and the UMConfigure pre-initialization
        // below still runs.
        try {

            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            // The ACCS app key is the Umeng app key prefixed with "umeng:", and the message secret
            // doubles as the ACCS secret.
            builder.setAppKey("umeng:" + PushConstants.APP_KEY);
            builder.setAppSecret(PushConstants.MESSAGE_SECRET);
            builder.setTag("default");
            ACCSClient.init(context, builder.build());
            // This tag must match the one given to the builder above so that the registration uses
            // that ACCS configuration.
            TaobaoRegister.setAccsConfigTag(context,"default");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UMConfigure.preInit(context, PushConstants.APP_KEY,PushConstants.CHANNEL);

        //非主进程中直接初始化
        if (!isMainProcess(context)) {
            // In the main process this method stops here and leaves init to be called separately.
            init(context);
        }
    }

    public static void init(Context context) {
        // Full initialization repeats the app key and channel from preInit and adds the phone
        // device type and the message secret.
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL,UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);

        final PushAgent mPushAgent = PushAgent.getInstance(context);
        // 注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i(TAG, "deviceToken --> " + deviceToken);
                Log.i("iajsdifjasidjfsdfsdf", "deviceToken --> " + deviceToken);
                // The token arrives asynchronously, so code that reads this static field before
                // registration succeeds sees its earlier value.
                MyApplication.deviceToken = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                // On failure the code and description are only logged, and deviceToken is left
                // unchanged.
                Log.e(TAG, "register failure：--> " + "code:" + s + ",desc:" + s1);
            }
        });
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                // After the default launch behaviour, LoadActivity is started explicitly.
                super.launchApp(context, msg);
                try {

                    // Both branches start the same activity. FLAG_ACTIVITY_NEW_TASK is required
                    // because the context here need not be an Activity.
                    if (isProessRunning(context, "com.cydaria.smartaquariumpro")) {
                        context.startActivity(new Intent(context, LoadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        context.startActivity(new Intent(context, LoadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // Vendor channels are registered only from the main process.
        if (isMainProcess(context)){
            registerDeviceChannel(context);
        }

    }


    /**
     * 判断指定进程是否正在运行
     *
     * @param context 上下文
     * @param proessName 进程名字
     * @return true or false
     */
    public static boolean isProessRunning(Context context, String proessName) {

        // Scans the running app processes and stops at the first exact name match; if nothing
        // matches, the result stays false.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.processName.equals(proessName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    //注册厂商通道
    private static void registerDeviceChannel(final Context context){
        // Huawei registration takes an Application, so the application context is cast; the other
        // channels take the context with their own keys where they need them.
        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY);
        HuaWeiRegister.register((Application) context.getApplicationContext());
        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET);
        VivoRegister.register(context);
    }


    /**
     * 判断当前进程是否为主进程
     */
    public static boolean isMainProcess(Context context){

        // Delegates the main-process check to Umeng's utility, so preInit and init use the same
        // rule.
        return UMUtils.isMainProgress(context);
    }
}
