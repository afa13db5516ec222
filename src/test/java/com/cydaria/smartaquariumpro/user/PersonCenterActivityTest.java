/*
 * Signs in to the cloud as the seed account, points that user's avatar URL at a local HTTP server
 * serving an 8x8 PNG, and opens the personal center screen. The nickname text must equal the
 * account uid, and the test then runs the looper until the avatar ImageView has a drawable, so the
 * image has been fetched over the loopback connection and set.
 */
package com.cydaria.smartaquariumpro.user;

import static com.cydaria.smartaquariumpro.scene.Tanks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {

    @Test
    public void showsTheCloudUsersAvatarAndNickname() throws Exception {
        // The callbacks are empty, so a failed sign-in shows up later as a missing user or a wrong
        // nickname rather than here.
        TuyaHomeSdk.getUserInstance().loginWithUid("86", "aq13800000001", "iotpass10001", new ILoginCallback() {
            public void onSuccess(User user) {
            }

            public void onError(String code, String error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Compressing a fresh bitmap gives real PNG bytes for the server to send.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/head.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        images.start();
        // The URL is set on the signed-in user before the screen is built, so the screen finds it
        // when it loads.
        TuyaHomeSdk.getUserInstance().getUser().setHeadPic("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + images.getAddress().getPort() + "/head.png");

        PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class).putExtra("dark", true)).setup().get();
        assertEquals("aq13800000001", ((TextView) a.findViewById(R.id.nick_name_tv)).getText().toString());
        ImageView avatar = a.findViewById(R.id.avatar_iv);
        waitFor(() -> avatar.getDrawable() != null);
        // stop(0) closes the server without waiting for open exchanges.
        images.stop(0);
    }
}
