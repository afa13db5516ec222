/*
 * Holds app-wide static state and helpers: lists of device product ids, backend base URLs resolved
 * through getHttpLine and backend, a list of offline devices, lookups from a data-point code to a
 * schema id, and probes for storage, general runtime and audio-record permissions. Most fields are
 * public and mutable and are shared by the whole app. fillSchemas must run before the one-argument
 * getDbId, which reads the Schemas list it sets.
 */
package com.cydaria.smartaquariumpro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaria.smartaquariumpro.currency.os0.SchemaBean;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Constants {

    //是否正式环境
    public static boolean formalEnvironment = true;


    /**
     * Schemas is null until fillSchemas runs, and each later call replaces the whole list.
     */
    public static List<SchemaBean> Schemas;
    public static String[] ilWifiNoM = new String[]{};
    public static String[] ilWifiM = new String[]{};//智能M

    public static String[] wifiSocket3 = new String[]{};//鱼缸清洁-3

    public static String[] wifiSocket4 = new String[]{};//鱼缸清洁-4

    public static String[] TEMPERATURE_CONTROL_PID = new String[]{"maanm7oydkewyydj"};

    public static String[] SOCKET_PID = new String[]{"dc74h3q0jogqs8lu", "ti402wr85x7suc2x"};//wifi插座

    public static String[] i8Pid = new String[]{"wgs7oxw3x92c7qzs", "eyxbfdsknjsqyfpf"};//i8

    public static String[] i8Pid_New = new String[]{};//i8

    public static final String JIYIN_TEMPERATURE_SOCKET_PID = "0riyagyxzeltpbyo";//WiFi温度插座

    public static final String JIYIN_SOCKET_PID = "5rk3i7f5ire56ksq";//WiFi插座

    public static final String JIYIN_BATTERY_SOCKET_PID = "afsy2lvu3nodzwmy";//WiFi电池插座

    public static int yzm_action = 0;

    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;//读写

    public static final int EXTERNAL_AUDIO_REQ_CODE = 11;//录音

    private static final List<String> devOffLines = new CopyOnWriteArrayList<>();//离线设备id列表

    public static String i8ErrorId = "";


    /**
     * Duplicates are kept. An id added twice and deleted once is still reported as offline.
     */
    public static void addOffLineDev(String devId) {
        devOffLines.add(devId);
    }

    /**
     * remove takes out only the first matching entry, and the contains check beforehand makes
     * deleting an unknown id do nothing.
     */
    public static void delOffLineDev(String devId) {
        if (Constants.OffLineDveContai(devId))
            devOffLines.remove(devId);
    }

    public static boolean OffLineDveContai(String devId) {
        return devOffLines.contains(devId);
    }

    public static String bind_type = "WECHAT";
    public static String countryCode = "86";

    /**
     * Scans Schemas in order and returns the id of the first entry whose code contains the given
     * code. When no entry matches it returns -100, so callers must check for that value before
     * using the id.
     */
    public static int getDbId(String code) {
        int id;
        for (int i = 0; i < Schemas.size(); i++) {
            if (Schemas.get(i).code.contains(code)) {
                id = Schemas.get(i).id;
                return id;
            }
        }
        return -100;
    }

    /**
     * Parses the given JSON into a fresh list on each call and searches it the same way, without
     * reading or changing Schemas. It also returns -100 when nothing matches.
     */
    public static int getDbId(String json, String code) {
        int id;
        List<SchemaBean> schemas = new Gson().fromJson(json, new TypeToken<List<SchemaBean>>() {
        }.getType());
        for (int i = 0; i < schemas.size(); i++) {
            if (schemas.get(i).code.contains(code)) {
                id = schemas.get(i).id;
                return id;
            }
        }
        return -100;
    }

    public static void fillSchemas(String json) {
        Schemas = new Gson().fromJson(json, new TypeToken<List<SchemaBean>>() {
        }.getType());
    }

    public static int Img_Max_Size = 9;


    public static String as_urlCon = "/q/";

    public static String webUrl = "http://pages.vendor.example/app_html/";

    public static String wx_appid = "WECHAT_APP_ID";

    public static String uMengPushTitle;
    public static String uMengPushText;

    public static String third_temporarycode;

    public static boolean blueCrane = false;

    public static String delAddressId;

    public static String sz_web = "https://api.vendor.example/aquarium/";
    public static String sz_auth = "https://api.vendor.example/aquarium-auth/";

    /**
     * These fields copy the references held by sz_web and sz_auth when the class loads, so later
     * changes to sz_web or sz_auth do not reach them.
     */
    public static String puth_web = sz_web;
    public static String puth_auth = sz_auth;

    /**
     * Only 0 selects the web base; any other value, such as 1 or -1, selects the auth base. Both
     * results pass through backend.
     */
    public static String getHttpLine(int urlInt) {
        if (urlInt == 0)
            return backend(puth_web);
        else
            return backend(puth_auth);
    }

    //runs and tests: the system property "backend.url" (the replacement server in stubs/, see README) replaces every backend base
    public static String backend(String base) {
        return System.getProperty("backend.url", base);
    }


    /**
     * Tests write access in practice by creating and then deleting a.log in the external storage
     * root. When the file already exists, the result is whether deleting it worked. Any exception
     * counts as no access. The lock on the class keeps two callers from working on the same file
     * at once.
     */
    public static boolean hasStoragePermission() {
        synchronized (Constants.class) {
            String myPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            myPath = myPath + File.separator + "a.log";
            try {
                File myFile = new File(myPath);
                if (myFile.exists()) {
                    return myFile.delete();
                } else {
                    boolean isCreated = myFile.createNewFile();
                    if (isCreated) {
                        myFile.delete();
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it returns false, after
     * either showing msg as a toast (when Android says a rationale should be shown) or asking for
     * the permission with requestCode, whose answer comes back to the Activity later. The context
     * must be an Activity because of the casts.
     */
    public static synchronized boolean requestPermission(Context context, String permission, int requestCode, String msg) {
        int checkSelfPermission;
        checkSelfPermission = ContextCompat.checkSelfPermission(context, permission);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), permission)) {
                //之前拒绝过，提示用户
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            } else {
                //请求权限
                String[] permissions = {permission};
                ActivityCompat.requestPermissions(((Activity) context), permissions, requestCode);
                return false;
            }
            return false;
        }
        return true;

    }


    /**
     * Tests microphone access by actually recording. It opens an AudioRecord at 8000 Hz, mono,
     * 16-bit, with the minimum buffer size, starts it, and reads one short block. The result is
     * false when construction or start throws, when the recorder is not in the recording state, or
     * when the read returns no bytes. Every path that opened a recorder releases it.
     */
    public static boolean hasRecordPermission() {
        int sampleRate = 8000;//每秒8000点
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;//单声道
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // 640 bytes hold 320 samples of 2 bytes each, which is 40 ms of audio at 8000 samples per
        // second.
        byte[] data = new byte[320 * 2];
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate,
                    channelConfig, audioFormat, minBufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
            }
            return false;
        }
        // Starting may fail without an exception, so the recording state is checked directly.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
            audioRecord.release();
            return false;
        }
        // A read that returns zero or a negative error code is treated as having no access to
        // recorded data.
        int readSize = audioRecord.read(data, 0, data.length);
        if (readSize <= 0) {
            audioRecord.stop();
            audioRecord.release();
            Log.e("ss", "没有获取到录音数据，无录音权限");
            return false;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }

}
