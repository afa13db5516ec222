/*
 * Holds process-wide static settings and helpers: server base URLs, device product-id arrays, a
 * few flags, a registry of offline device ids, and probes for storage, runtime and record-audio
 * permissions. The fields are plain public statics with no locking, so any write is seen by every
 * reader in the process. setI8Pid reads blueCrane and a saved account value at call time, so
 * blueCrane must hold its final value before setI8Pid runs. Each permission probe runs under the
 * class lock, and the audio probe opens and frees its own recorder on every call.
 */
package com.cydaria.smartaquariumpro;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.cydaria.smartaquariumpro.utils.ShareUtils;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class Constants {

    public static int yzm_action;
    public static String third_temporarycode;
    public static String countryCode = "86";
    public static String bind_type = "WECHAT";
    public static String wx_appid = "YOUR_WECHAT_APP_ID";
    public static String delAddressId;
    public static boolean formalEnvironment = true;
    public static int Img_Max_Size = 9;

    public static boolean blueCrane = false; //是否是蓝鹤河系列
    public static String uMengPushTitle;
    public static String uMengPushText;

    public static String sz_web = "https://api.aquarium.example/intelligent-aquarium/";
    public static String sz_auth = "https://api.aquarium.example/intelligent-aquarium-auth/";

    public static String i8ErrorId = "";
    /**
     * Two slots that only setI8Pid fills; both are null until it runs. On the blueCrane branch,
     * slot 1 is written only for one account value and otherwise keeps what it held before.
     */
    public static String[] i8Pid = new String[2];

    public static String zk_web = "https://api.aquarium.example/blue-crane/";
    public static String zk_auth = "https://api.aquarium.example/blue-crane-auth/";

    public static String puth_web = "https://api.aquarium.example/intelligent-aquarium/";
    public static String puth_auth = "https://api.aquarium.example/intelligent-aquarium-auth/";

    public static String webUrl = "http://pages.example/smartaquariumpro_html/";
    public static String yhxy = "http://web.aquarium.example/android_pro_yhxy.html";
    public static String yszc = "http://web.aquarium.example/android_pro_yszc.html";

    public static String as_urlCon = "/q/";  //as服务器链接域名后缀
    public static String jiyinfile = "https://files.aquarium.example/";  //文件服务器地址

    /**
     * CopyOnWriteArrayList lets any thread add, remove or query ids without an outside lock,
     * because each write copies the backing array.
     */
    private static CopyOnWriteArrayList<String> devOffLines = new CopyOnWriteArrayList<>();

    /**
     * No membership check, so the same id added twice is stored twice.
     */
    public static void addOffLineDev(String devId) {
        devOffLines.add(devId);
    }

    /**
     * remove(Object) drops only the first match, so an id added twice still counts as offline
     * after one call.
     */
    public static void delOffLineDev(String devId) {
        if (OffLineDveContai(devId)){
            devOffLines.remove(devId);
        }
    }

    public static boolean OffLineDveContai(String devId) {
        return devOffLines.contains(devId);
    }

    //判断是涂鸦还是蓝鹤的
    public static void setI8Pid(Context context) {
        if (Constants.blueCrane) {
            String account = ShareUtils.getString(context, "account");
            i8Pid[0] = "xfeughoyj5axa7jq";
            if (!TextUtils.isEmpty(account) && account.equals("13000000000")) {
                i8Pid[1] = "ophkaukr9hw8kmaa";
            }

        } else {
            i8Pid[0] = "ophkaukr9hw8kmaa";
            i8Pid[1] = "dz8tgaddbaykwcab";
        }
    }

    public static String[] i8Pid_New = new String[]{"7twdriffeaawqiye"};

    //wifi类型M
    public static String[] ilWifiM = new String[]{"3PKUtiVKaLYSDHcS"};
    public static String[] ilWifiNoM = new String[]{"osdegzyrcslsgts0", "zabwkbyyssbs3ncq", "4vyFlNarPqM5IofI","xw28secn4mhtwrue",
            "8jta9oqiwba0vyob","rbrddu3ubt5d6wh0","ikexr8eol2ly2zjs","x9rf9pvvbsw5ow8j"};

    //WiFi插座
    public static String[] wifiSocket3 = new String[]{"euNx0v0rtBBNOYle", "mqgdewlwcfr0crlv"};
    public static String[] wifiSocket4 = new String[]{"tfzdwtnsod8ptesb", "ucx2yfhk9noomkkg"};

    /**
     * Position 0 selects puth_web; every other value, negatives included, selects puth_auth.
     */
    public static String getHttpLine(int position) {
        if (position == 0) {
            return puth_web;
        }
        return puth_auth;
    }

    //判断是否已经拥有存储权限
    public static boolean hasStoragePermission() {
        // Tests write access by creating and then deleting a.log at the external storage root
        // rather than asking the permission API. The class lock keeps two callers off the same
        // path at once. If the file already exists, the result is whether it could be deleted, and
        // any exception gives false.
        synchronized (Constants.class) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "a.log";
            try {
                File file = new File(path);
                if (file.exists()) {
                    return file.delete();
                } else {
                    if (file.createNewFile()) {
                        file.delete();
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

    //检测某一权限，如果未授权就去授权
    public static synchronized boolean requestPermission(Context activity, String permission, int requestCode, String msg) {
        // The context must be an Activity, because both SDK calls below cast it, and a plain
        // Context throws ClassCastException. The method returns true only when the permission is
        // already granted. Otherwise it returns false either after showing msg as a toast (the
        // rationale case, where no request is made) or after starting the system dialog, whose
        // answer comes back later with requestCode.
        int grantResult = ContextCompat.checkSelfPermission(activity, permission);
        if (grantResult != PermissionChecker.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) activity, permission)) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                return false;
            }
            ActivityCompat.requestPermissions(((Activity) activity), new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    //检查录音权限,使用 AudioRecord
    public static boolean hasRecordPermission() {
        //音频获取源
        int audioSource = MediaRecorder.AudioSource.DEFAULT;
        //8k采样率
        int sampleRateInHz = 8000;

        //设置通道
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        //音频格式：PCM编码
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        //缓冲区字节大小
        int bufferSizeInBytes = 0;
        // Tests record permission by actually recording 8 kHz mono 16-bit PCM into the minimum
        // buffer. If getMinBufferSize returns an error value, the constructor fails and the catch
        // returns false.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);

        //创建AudioRecord对象
        AudioRecord mAudioRecord_ = null;

        // 640 bytes is 320 16-bit samples. At 8000 samples/s × 2 bytes = 16000 bytes/s, that is 40
        // ms of audio.
        byte[] buffer = new byte[640];
        try {
            mAudioRecord_ = new AudioRecord(audioSource, sampleRateInHz,
                    channelConfig, audioFormat, bufferSizeInBytes);
            mAudioRecord_.startRecording();
        } catch (Exception e) {
            if (mAudioRecord_ != null) {
                mAudioRecord_.release();
            }
            return false;
        }

        // startRecording can return without throwing even when capture did not start, so the state
        // is checked here too. Every exit stops and releases the recorder so the microphone is not
        // held.
        if (mAudioRecord_.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord_.stop();
            mAudioRecord_.release();
            return false;
        }

        // A count of zero, or a negative error code, means no audio arrived, and that is treated
        // as no permission.
        int len = mAudioRecord_.read(buffer, 0, buffer.length);
        if (len <= 0) {
            mAudioRecord_.stop();
            mAudioRecord_.release();
            Log.e("ss", "没有获取到录音数据，无录音权限");
            return false;
        }
        mAudioRecord_.stop();
        mAudioRecord_.release();
        return true;
    }


    /**
     * Codes to pass as requestCode to requestPermission and to match when the permission result
     * comes back.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    public static final int EXTERNAL_AUDIO_REQ_CODE = 11;

}
