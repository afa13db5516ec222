/*
 * Holds process-wide state for the app and guards setup of the device SDK. onCreate registers
 * lifecycle callbacks, which keep topActivity at the last started activity and drop destroyed ones
 * from the list that finishAll closes. It initializes the SDK only if the privacy clause was
 * accepted. ensureTuyaSdkInit is idempotent, runs only in the main process on the main thread, and
 * records success in a volatile flag. releaseTuyaSdk clears that flag after teardown, so a later
 * call can initialize again.
 */
package com.cydaria.smartaquariumpro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.INeedLoginListener;
import com.cydaria.smartaquariumpro.helper.PushHelper;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.zhongke.util.ZhongkeURL;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "TuyaSdkGuard";
    private static final String TUYA_APP_KEY = "YOUR_TUYA_APP_KEY";
    private static final String TUYA_APP_SECRET = "YOUR_TUYA_APP_SECRET";
    public static String deviceToken;
    public static Application context;
    public static final String FWTK_URL = ZhongkeURL.getFwtkURL();
    public static final String YSZC_URL = ZhongkeURL.getYszcURL();
    public static final String SDK_LIST_URL = ZhongkeURL.getSdkListURL();
    private static Activity topActivity;
    /**
     * Allows one re-login request per 30 s window: the SDK's need-login callback clears it and a
     * timer sets it back.
     */
    static volatile boolean reLogin = true;
    private static MyApplication instance;
    /**
     * Activities are added only through addActivity and are removed when destroyed.
     */
    private List<Activity> mList = new LinkedList<>();
    /**
     * Volatile, so reads outside the lock see the value written inside the synchronized block.
     */
    private static volatile boolean sTuyaInited = false;

    public static Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Updated only on start, so it keeps the most recently started activity even after that
        // activity stops.
        topActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mList.remove(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        instance = this;
        registerActivityLifecycleCallbacks(this);
        MultiDex.install(this);

        PushHelper.preInit(this);
        // Before consent, SDK setup waits until the clause dialog in LoadActivity triggers it.
        if (ShareUtils.getBoolean(this, "clause", false)) {
            ensureTuyaSdkInit();
        }
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    public void finishAll() {
        try {
            // Each non-null activity is finished. An exception stops the loop and is only printed.
            for (Activity activity : mList) {
                if (null != activity) {
                    activity.finish();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isTuyaSdkInited() {
        return sTuyaInited;
    }

    public static boolean ensureTuyaSdkInit() {
        // The checks run in order: already done, no application, not the main process, clause not
        // accepted, not the main thread.
        if (sTuyaInited) {
            return true;
        }
        Application app = instance != null ? instance : context;
        if (app == null) {
            Log.e(TAG, "ensureTuyaSdkInit skip: application is null");
            return false;
        }
        if (!PushHelper.isMainProcess(app)) {
            return false;
        }
        if (!ShareUtils.getBoolean(app, "clause", false)) {
            Log.w(TAG, "ensureTuyaSdkInit skip: privacy clause not agreed");
            return false;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, init is re-posted to the main looper and the current flag is
            // returned, so the caller usually gets false even though init follows.
            new Handler(Looper.getMainLooper()).post(MyApplication::ensureTuyaSdkInit);
            return sTuyaInited;
        }
        // The flag is checked again under the class lock, so init runs at most once even if
        // another caller finished first.
        synchronized (MyApplication.class) {
            if (sTuyaInited) {
                return true;
            }
            try {
                TuyaHomeSdk.setDebugMode(false);
                TuyaHomeSdk.init(app, TUYA_APP_KEY, TUYA_APP_SECRET);
                TuyaHomeSdk.setOnNeedLoginListener(new INeedLoginListener() {
                    @Override
                    public void onNeedLogin(Context context) {
                        // Only the first need-login event in a 30 s window calls
                        // MethodChannels.tylogin. The timer then cancels itself and turns reLogin
                        // back on.
                        if (reLogin) {
                            reLogin = false;
                            MethodChannels.tylogin();
                            try {
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        timer.cancel();
                                        reLogin = true;
                                    }
                                }, 30000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // The flag is set only after init and PushHelper.init both succeed. Any Throwable
                // leaves it false, shows the error in a toast and returns false, so a later call
                // tries again.
                PushHelper.init(app);
                sTuyaInited = true;
                Log.i(TAG, "TuyaHomeSdk.init success");
                return true;
            } catch (Throwable t) {
                Log.e(TAG, "TuyaHomeSdk.init failed", t);
                Toast.makeText(app, t.toString(), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    public static void releaseTuyaSdk() {
        // While the Flutter MainActivity exists and is neither finishing nor destroyed, the SDK
        // and the flag are left untouched.
        if (MainActivity.mainActivity != null
                && !MainActivity.mainActivity.isFinishing()
                && !MainActivity.mainActivity.isDestroyed()) {
            Log.w(TAG, "skip TuyaHomeSdk.onDestroy, Flutter MainActivity still alive");
            return;
        }
        try {
            TuyaHomeSdk.onDestroy();
        } catch (Throwable t) {
            Log.e(TAG, "TuyaHomeSdk.onDestroy failed", t);
        }
        // Cleared even when onDestroy throws, so the next ensureTuyaSdkInit call initializes
        // again.
        sTuyaInited = false;
    }

    /**
     * 直接转调 {@link #ensureTuyaSdkInit()}
     */
    public static void initSdk() {
        ensureTuyaSdkInit();
    }


}
