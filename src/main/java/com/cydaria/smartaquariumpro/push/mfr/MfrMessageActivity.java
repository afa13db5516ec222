/*
 * Handles the click on a push notification through the Umeng base activity: once the base has
 * processed the message, the screen opens the app's loading activity and closes itself. A static
 * helper reports whether this app's own process is running in the background.
 */
package com.cydaria.smartaquariumpro.push.mfr;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.ZhongKeLoadingActivity;

import java.util.List;

public class MfrMessageActivity extends UmengNotifyClickActivity {
	private static final String TAG = "MfrMessageActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipush);
		Log.i("1111bbgyyyy","dddddddd");
	}
	
	@Override
	public void onMessage(Intent intent) {
		// The base class handles the notification intent first. The loading screen opens after
		// that, and finish() keeps this screen off the back stack.
		super.onMessage(intent);
		Log.i("1111bbgyyyy","ggggggg");

		Intent intent2=new Intent(MfrMessageActivity.this,ZhongKeLoadingActivity.class);
		startActivity(intent2);
		finish();

	}
	/**
	 * Looks for the running process named after this package. It returns true only when that
	 * process's importance is IMPORTANCE_BACKGROUND. Any other importance, or no matching process,
	 * gives false.
	 */
	public static boolean isBackground(final Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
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
