/*
 * Sends a push notification to this device's own registration token through the Umeng HTTP send
 * API, then shows a toast saying whether it worked. send configures an AndroidUnicast on the
 * caller's thread and hands it to a new thread. There, sendImpl stamps the time, signs the request
 * with an MD5 hex digest, posts it, and reads the "ret" field of the JSON reply. The toast is
 * posted to the main looper because sendImpl runs off the UI thread. Exceptions in either stage
 * are printed and swallowed, so callers never see a failure.
 */
package com.cydaria.smartaquariumpro.push.tester;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.commonsdk.service.UMGlobalContext;
import com.umeng.message.PushAgent;
import com.umeng.message.util.HttpRequest;

import java.security.MessageDigest;

import org.json.JSONObject;

public class DebugNotification {

    public static void send(final String ticker, final String title, final String text) {
        try {
            AndroidUnicast unicast = null;
            final Context context = UMGlobalContext.getAppContext();

            unicast = new AndroidUnicast("YOUR_UMENG_APP_KEY", "YOUR_UMENG_APP_MASTER_SECRET");
            final AndroidUnicast msg = unicast;

            // The target token is this app's own registration ID, so the notification comes back
            // to the device that sent it.
            String device_token = PushAgent.getInstance(context).getRegistrationId();
            msg.setDeviceToken(device_token);
            msg.setTicker(ticker);
            msg.setTitle(title);
            msg.setText(text);
            msg.setPlaySound(true);

            msg.goAppAfterOpen();
            msg.setDisplayType(AndroidNotification.DisplayType.NOTIFICATION);

            msg.setProductionMode();

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        sendImpl(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The network request runs on a separate thread because Android rejects network calls
            // on the main thread.
            new Thread(task).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendImpl(UmengNotification msg) throws Exception {
        // The timestamp is whole seconds: for example, 12,345,678 ms becomes "12345".
        msg.setPredefinedKeyValue("timestamp", Integer.toString((int) (System.currentTimeMillis() / 1000)));

        // The body is read once and that same string is both signed and sent; the signature only
        // matches if the two are identical.
        String postBody = msg.getPostBody();
        String url = "http://msg.umeng.com/api/send";
        // The sign parameter is the MD5 hex of "POST", the URL, the body and the master secret,
        // joined in that order.
        String postAddress = url + "?sign=" + md5("POST" + url + postBody + msg.getAppMasterSecret());
        String rootJson = HttpRequest.post(postAddress).acceptJson().send(postBody).body("UTF-8");
        // If "ret" is missing, getString throws; the exception reaches the catch in send's
        // runnable and no toast appears.
        String success = new JSONObject(rootJson).getString("ret");

        Runnable r = null;
        if (!success.equalsIgnoreCase("SUCCESS")) {
            r = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UMGlobalContext.getAppContext(), "发送失败", Toast.LENGTH_LONG).show();
                }
            };
        } else {
            r = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UMGlobalContext.getAppContext(), "发送成功", Toast.LENGTH_LONG).show();
                }
            };
        }
        // Toasts need a looper thread, so the chosen runnable is handed to the main looper.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(r);
    }

    private static String md5(String string) {
        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);

        for (byte b : hash) {
            // Pads small bytes to two hex digits: 0x0A gives "0a" rather than "a", so the 16 MD5
            // bytes always yield 32 characters.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }
}
