package com.cydaria.smartaquariumpro.zhongke.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The app's log. Each entry goes to logcat and, once initLogTool has run, is appended as one line
 * to files/app_log/app.log:
 * "yyyy-MM-dd HH:mm:ss.SSS LEVEL tag [account] message {extras}".
 */
public class AppLogTool {
    private static final String TAG = "AppLogTool";
    private static AppLogTool instance;

    /**
     * The account entries are filed under when the caller names none; set at cloud login.
     */
    public String loginAccount;
    private File logFile;

    public static synchronized AppLogTool getInstance() {
        if (instance == null) {
            instance = new AppLogTool();
        }
        return instance;
    }

    /**
     * Opens the log file under the app's files folder; the account stored at the last login
     * ("loginAccount") is taken up when none is set yet.
     */
    public synchronized void initLogTool(Context context) {
        File dir = new File(context.getFilesDir(), "app_log");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
        }
        logFile = new File(dir, "app.log");
        if (TextUtils.isEmpty(loginAccount)) {
            String stored = ShareUtils.getString(context, "loginAccount");
            loginAccount = TextUtils.isEmpty(stored) ? null : stored;
        }
    }

    public void info(String tag, String message) {
        Log.i(tag == null ? TAG : tag, String.valueOf(message));
        write("INFO", tag, loginAccount, message, null);
    }

    /**
     * account falls back to loginAccount; extras (may be null) are written as JSON.
     */
    public void error(String account, String tag, String message, Map<String, ?> extras) {
        Log.e(tag == null ? TAG : tag, message + (extras == null ? "" : " " + extras));
        write("ERROR", tag, TextUtils.isEmpty(account) ? loginAccount : account, message, extras);
    }

    /**
     * A step of the cloud login and home flow, filed under loginAccount.
     */
    public void uploadLog(String title, String message) {
        Log.i(TAG, title + message);
        write("UPLOAD", title, loginAccount, message, null);
    }

    private synchronized void write(String level, String tag, String account, String message, Map<String, ?> extras) {
        if (logFile == null) {
            return;
        }
        StringBuilder line = new StringBuilder()
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
                .append(' ').append(level)
                .append(' ').append(tag)
                .append(" [").append(account == null ? "" : account).append("] ")
                .append(message == null ? "" : message.replace('\n', ' '));
        if (extras != null) {
            line.append(' ').append(new Gson().toJson(extras));
        }
        line.append('\n');
        try (FileOutputStream out = new FileOutputStream(logFile, true)) {
            out.write(line.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
        }
    }
}
