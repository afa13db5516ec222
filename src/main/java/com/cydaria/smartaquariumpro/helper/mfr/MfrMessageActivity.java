/*
 * Opens the app when the user taps a push notification routed through Umeng's notify-click
 * activity. The activity shows a layout on creation, and when the base class delivers the tapped
 * message it starts LoadActivity and closes itself. A separate static helper reports whether the
 * app's own process is in the background.
 */
package com.cydaria.smartaquariumpro.helper.mfr;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;
import com.cydaria.smartaquariumpro.LoadActivity;
import com.cydaria.smartaquariumpro.R;

import java.util.List;

public class MfrMessageActivity extends UmengNotifyClickActivity {

    private static final String TAG = "MfrMessageActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mipush);
        Log.i("1111bbgyyyy","dddddddd");
    }

    @Override
    public void onMessage(Intent intent) {
        // The base class receives the message first; then LoadActivity is started, and finish()
        // removes this activity from the back stack.
        super.onMessage(intent);
        Log.i("1111bbgyyyy","ggggggg");

        Intent intent1=new Intent(this, LoadActivity.class);

        startActivity(intent1);

        finish();

    }


    /**
     * Finds the running process named after the app's package and returns true only when its
     * importance is IMPORTANCE_BACKGROUND. Any other importance, or no matching process, gives
     * false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }



}
