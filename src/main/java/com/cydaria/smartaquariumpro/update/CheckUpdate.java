/*
 * Compares a remote JSON version file with the installed app and either hands control on through
 * UpdateListener.toNext() or shows an update dialog. requestAppInfo() fetches the file, parses it
 * into AppInfoBean and passes it to isNeedUpdateView(), which compares version names and fills
 * UpdateView. The dialog's update button either opens the download URL through ACTION_VIEW or
 * calls installApk(), which starts the download on a thread of its own through UpdateManager. With
 * a listener set, a network error, a missing own package or a version that is not newer each end
 * in toNext().
 */
package com.cydaria.smartaquariumpro.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.manager.AppInfoBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.wdight.UpdateView;

import java.io.File;

import okhttp3.Call;

public class CheckUpdate {
    private Context context;
    private UpdateListener updateListener;
    private UpdateView updateView;
    private int versionCode;

    public CheckUpdate(Context context, UpdateListener updateListener) {
        this.context = context;
        this.updateListener = updateListener;
    }

    /**
     * Fetches VersionConfig.json from the base URL built by Constants.backend(); the error path
     * skips straight to toNext().
     */
    public void requestAppInfo() {
        OkHttpUtils.post()
                .url(Constants.backend("https://updates.example/android/update/app/") + "VersionConfig.json")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (updateListener != null) {
                            updateListener.toNext();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        AppInfoBean appInfo = gson.fromJson(response, AppInfoBean.class);
                        isNeedUpdateView(appInfo);
                    }
                });
    }

    /**
     * 判断当前版本是否需要更新
     */
    private void isNeedUpdateView(final AppInfoBean appInfo) {
        // versionCode is kept in a field because installApk() later compares it with the cached
        // APK's version code.
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
            int ratioSize = ratioSize(appInfo.version_name, packageInfo.versionName);
            if (ratioSize > 0) {
                if (updateView == null) {
                    updateView = new UpdateView(context);
                }
                updateView.showDialog();
                // A difference of 3 or more passes true as the last setData argument, 1 or 2
                // passes false; e.g. server 1.2.5 against installed 1.2.2 gives 125 - 122 = 3, so
                // true.
                if (ratioSize >= 3) {
                    updateView.setData(appInfo.apk_size, appInfo.version_name, appInfo.update_version, appInfo.url, true);
                } else {
                    updateView.setData(appInfo.apk_size, appInfo.version_name, appInfo.update_version, appInfo.url, false);
                }
                // Whatever UpdateView reports through this listener continues the chain with
                // toNext().
                updateView.setUpDateViewDialogListener(() -> {
                    if (updateListener != null) {
                        updateListener.toNext();
                    }
                });
                updateView.updateTv.setOnClickListener(v -> {
                    // appInfo.browser chooses between handing the URL to an app that handles
                    // ACTION_VIEW and downloading the APK in-app.
                    if (appInfo.browser) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(appInfo.url);
                        intent.setData(content_url);
                        context.startActivity(intent);
                    } else {
                        installApk(appInfo);
                    }
                });
            } else {
                // Without a listener the context is cast to BaseActivity, so it must be one here,
                // and the user gets an up-to-date toast.
                if (updateListener != null) {
                    updateListener.toNext();
                } else {
                    ((BaseActivity) context).showToast(context.getString(R.string.version_newest));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the own package cannot be found, the chain continues as if no update were needed.
            e.printStackTrace();
            if (updateListener != null) {
                updateListener.toNext();
            }
        }
    }

    /**
     * Dots are removed, the shorter string gets trailing zeros up to the longer length, and the
     * result is server minus local. For example 1.2.10 and 1.3.0 become 1210 and 130, padded to
     * 1300, giving -90. Names with anything other than digits and dots make Integer.parseInt throw
     * NumberFormatException.
     */
    private int ratioSize(String svs, String lvs) {
        String str = "";
        svs = svs.replace(".", "");
        lvs = lvs.replace(".", "");
        int num = svs.length() - lvs.length();
        if (num != 0) {
            if (num < 0) {
                num = 0 - num;
                for (int i = 0; i < num; i++) {
                    str += "0";
                }
                svs += str;
            } else {
                for (int i = 0; i < num; i++) {
                    str += "0";
                }
                lvs += str;
            }
        }
        return Integer.parseInt(svs) - Integer.parseInt(lvs);
    }

    /**
     * Clears any cached APK, then either installs a newer cached package at once or swaps the
     * dialog content for a progress layout and downloads.
     */
    private void installApk(AppInfoBean appInfo) {
        File file = null;
        if (Constants.blueCrane) {
            file = new File(context.getCacheDir() + "/蓝鹤智控.apk");
        } else {
            file = new File(context.getCacheDir() + "/智能水族专业版.apk");
        }
        if (file.exists()) {
            file.delete();
        }
        // Compares the cached APK's version code, as UpdateManager reads it, with the installed
        // versionCode stored by isNeedUpdateView().
        int i = UpdateManager.instance().readNativeAPkInfo(context);
        if (i > versionCode) {
            UpdateManager.instance().installApk(context);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.download_view, null);
            view.setBackgroundResource(R.drawable.background_white_radio);
            ProgressBar progressBar = view.findViewById(R.id.progress_bar);
            TextView progressTv = view.findViewById(R.id.progress_tv);
            TextView apkSizeTv = view.findViewById(R.id.apk_size);
            apkSizeTv.setText(appInfo.apk_size);
            // The progress view replaces the update prompt inside the same UpdateView dialog that
            // downLoadFile() dismisses on error.
            updateView.dialog.setContentView(view);
            updateView.dialog.getWindow().setContentView(view);
            new Thread() {
                @Override
                public void run() {
                    // A Looper is prepared so code on this thread that needs one can create
                    // Handlers; Looper.loop() then blocks, keeping the thread alive after the
                    // download returns.
                    Looper.prepare();
                    UpdateManager.instance().downLoadFile(appInfo.url, context, progressBar, progressTv, updateView);
                    Looper.loop();
                }
            }.start();
        }
    }

}
