/*
 * Shared instance that downloads the update APK into the app cache, shows progress on a caller's
 * progress bar and text view, and starts the system installer through a FileProvider URI.
 * downLoadFile() stores the context and views in fields that installApk() and handler read later,
 * so mContext must be set by downLoadFile() or readNativeAPkInfo() before installApk() runs. The
 * cached file name and provider authority both depend on Constants.blueCrane.
 */
package com.cydaria.smartaquariumpro.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.wdight.UpdateView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
    public static UpdateManager instance;
    private TextView progressTv;
    private int progress;
    private ProgressBar seekBar;
    private Context mContext;
    private int length;

    /**
     * Lazy creation without any locking.
     */
    public static UpdateManager instance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Returns early when the cached APK is absent. The parameter only locates the cache directory;
     * the URI and startActivity use mContext.
     */
    public void installApk(Context context) {
        File file = null;
        if (Constants.blueCrane) {
            file = new File(context.getCacheDir() + "/蓝鹤智控.apk");
        } else {
            file = new File(context.getCacheDir() + "/智能水族专业版.apk");
        }
        if (!file.exists()) {
            return;
        }
        String packageName = "";
        if (Constants.blueCrane) {
            packageName = "com.bluecrane.smartplugin";
        } else {
            packageName = "com.jiyinsz.smartaquariumpro";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority is the chosen package name plus .fileProvider and must match a provider in
        // the manifest, or getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(mContext, packageName.concat(".fileProvider"), file);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        mContext.startActivity(intent);
    }

    /**
     * Downloads on the calling thread, overwriting any cached file of that name, then calls
     * installApk(); it returns the file whether or not the download worked. A bad URL or an I/O
     * error dismisses the update dialog and skips installing.
     */
    public File downLoadFile(String httpUrl, Context mContext, ProgressBar seekBar, TextView progressTv, UpdateView updateView) {
        this.mContext = mContext;
        this.seekBar = seekBar;
        this.progressTv = progressTv;
        String apkName = "";
        if (Constants.blueCrane) {
            apkName = "蓝鹤智控.apk";
        } else {
            apkName = "智能水族专业版.apk";
        }
        // Ensures the cache directory exists before the output stream is opened in it.
        final File tmpFile = new File(mContext.getCacheDir() + "/");
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        final File file = new File(mContext.getCacheDir() + "/" + apkName);
        URL url = null;
        try {
            url = new URL(httpUrl);
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                is = conn.getInputStream();
                fos = new FileOutputStream(file);
                length = conn.getContentLength();
                byte[] buffer = new byte[256];
                int len;
                double count = 0;
                conn.connect();
                // A status of 400 or above skips the read loop but still reaches installApk().
                if (conn.getResponseCode() < 400) {
                    while (true) {
                        len = is.read(buffer);
                        //更新进度条
                        count += len;
                        // Percent of bytes read against the declared length; e.g. 1,280 of 5,120
                        // bytes gives 25.
                        progress = (int) (((float) count / length) * 100);
                        // The bar is set directly from this thread, while the text goes through
                        // handler.
                        if (seekBar != null) {
                            seekBar.setProgress(progress);
                            handler.sendEmptyMessage(0);
                        }
                        // 下载完成
                        if (len <= 0) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                        if (progress == 100) {
                            break;
                        }
                    }
                }
                installApk(mContext);
                conn.disconnect();
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                updateView.dismissDialog();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            updateView.dismissDialog();
        }
        return file;
    }

    /**
     * Built when the instance is constructed, so it posts to the Looper of the thread that first
     * called instance(); it only copies progress into progressTv, which downLoadFile() must have
     * set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressTv.setText(progress + "%");
        }
    };

    /**
     * Also sets mContext for a later installApk().
     */
    public int readNativeAPkInfo(Context context) {
        this.mContext = context;
        int versionCode = 0;
        String path = "";
        if (Constants.blueCrane) {
            path = context.getCacheDir() + "/蓝鹤智控.apk";
        } else {
            path = context.getCacheDir() + "/智能水族专业版.apk";
        }
        PackageManager pm = mContext.getPackageManager();
        // getPackageArchiveInfo returns null for a missing or unreadable file, which skips the
        // block below.
        PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_PROVIDERS);
        if (pi != null) {
            ApplicationInfo appInfo = pi.applicationInfo;
//安装应用程序的名称（在AndroidManifest中配置的）
            String appName = pm.getApplicationLabel(appInfo).toString();
//安装应用程序的包名
            String packageName = appInfo.packageName;
//安装应用程序的版本号（在AndroidManifest中配置的）
            String version = pi.versionName;
            versionCode = pi.versionCode;
        }
        // 读取的版本号不参与比较，始终返回0
        return 0;
    }
}
