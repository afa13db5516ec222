/*
 * Checks the session, notification, key-value storage and app-log calls that Dart makes over the
 * main channel, each on a fresh DartChannel host. Login replies carry the home, and logout ends
 * the session so that later calls fail or report the lost session to Dart. The storage test shows
 * that values Dart saves land in ShareUtils under the names native code reads, and that the
 * Flutter shared_preferences channel answers as well. The account-screen and log tests reach past
 * the channel into SafeActivity and the log file on disk.
 */
package com.cydaria.smartaquariumpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.user.SafeActivity;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.zhongke.util.AppLogTool;

import io.flutter.embedding.engine.dart.DartSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Channel jobs J8 (cloud session), J18 (notifications), J20 (key-value storage), J21 (app log). */
@RunWith(RobolectricTestRunner.class)
public class MethodChannelsSessionTest {

    /**
     * Unlike MethodChannelsHomeTest.data, this returns the whole data value, which may be a map, a
     * boolean or a string.
     */
    private static Object data(Map<String, Object> reply) {
        return reply.get("data");
    }

    @Test
    public void loginMakesTheHomeThenLogoutEndsTheSession() {
        DartChannel dart = DartChannel.host();
        // initSdk answers success before anyone signs in, and isTuYaLogin stays false until login.
        assertEquals("success", data(dart.call("initSdk")));
        assertEquals(false, data(dart.call("isTuYaLogin")));
        Map<String, Object> login = dart.login("aq1");
        assertEquals(200, login.get("code"));
        // The home id is kept to check that getHomeDetail and a second login both return the same
        // home.
        Object homeId = ((Map<?, ?>) data(login)).get("homeId");
        assertEquals("jyhome", ((Map<?, ?>) data(login)).get("name"));
        assertEquals(true, data(dart.call("isTuYaLogin")));
        Map<String, Object> home = dart.call("getHomeDetail");
        assertEquals(homeId, ((Map<?, ?>) data(home)).get("homeId"));
        // Signing in also pushes toTYUserInfo to Dart with the account name.
        assertEquals("aq1", ((Map<?, ?>) dart.last("toTYUserInfo")).get("name"));

        assertEquals(200, dart.call("tuyaLogout").get("code"));
        assertEquals(false, data(dart.call("isTuYaLogin")));
        // After logout, getHomeDetail fails with code 201, and requesting the scene list makes the
        // host invoke TYSessionInvalid on Dart.
        assertEquals(201, dart.call("getHomeDetail").get("code"));
        dart.call("getSceneList");
        assertTrue(dart.invoked().contains("TYSessionInvalid"));
        // signing in again finds the same home
        assertEquals(homeId, ((Map<?, ?>) data(dart.login("aq1"))).get("homeId"));
    }

    @Test
    public void signingOutInTheAccountScreenTellsDart() throws Exception {
        // Signing out in SafeActivity goes through the backend, so the server runs for this test
        // and is stopped in finally even when an assertion fails.
        BackendServer.start();
        try {
            DartChannel dart = DartChannel.host();
            dart.login("aq1");
            dart.call("jump", "name", "toAccountCenter");
            SafeActivity safe = Robolectric.buildActivity(SafeActivity.class, shadowOf(dart.main).getNextStartedActivity()).setup().get();
            safe.findViewById(R.id.exit_tv).performClick();
            // The sign-out answer arrives asynchronously, so this polls up to 100 times, 20 ms
            // apart with idle between, for about two seconds before asserting.
            for (int i = 0; i < 100 && !dart.invoked().contains("loginOut"); i++) {
                Thread.sleep(20);
                DartChannel.idle();
            }
            assertTrue(dart.invoked().contains("loginOut"));
            assertEquals(false, data(dart.call("isTuYaLogin")));
        } finally {
            BackendServer.stop();
        }
    }

    @Test
    public void aWrongPasswordIsRefused() {
        DartChannel dart = DartChannel.host();
        dart.login("aq1");
        dart.call("tuyaLogout");
        // A wrong password answers 201 and leaves the user signed out.
        Map<String, Object> r = dart.call("login", "countryCode", "86", "account", "aq1", "password", "nope");
        assertEquals(201, r.get("code"));
        assertEquals(false, data(dart.call("isTuYaLogin")));
    }

    @Test
    public void storageKeepsWhatDartSavesUnderTheNamesNativeCodeReads() {
        DartChannel dart = DartChannel.host();
        Context app = dart.main.getApplicationContext();
        // save reads the stored value from the argument with the same name as name. userId is
        // stored under user_id, and the other keys keep their own names.
        dart.call("save", "name", "token", "token", "t-1");
        dart.call("save", "name", "userId", "userId", "42");
        dart.call("save", "name", "account", "account", "13800000001");
        assertEquals("t-1", ShareUtils.getString(app, "token"));
        assertEquals("42", ShareUtils.getString(app, "user_id"));
        assertEquals("13800000001", ShareUtils.getString(app, "account"));
        // The setSharedPreferencesData and getSharedPreferencesData pair round-trips a value, and
        // getBool reads a value that native code stored with ShareUtils.
        dart.call("setSharedPreferencesData", "key", "tank", "value", "reef");
        assertEquals("reef", data(dart.call("getSharedPreferencesData", "key", "tank")));
        ShareUtils.put(app, "flag", true);
        assertEquals(true, data(dart.call("getBool", "key", "flag")));
        dart.call("ysAccessToken", "accessToken", "ys-1");
        assertEquals("ys-1", ShareUtils.getString(app, "ys_token"));

        // The shared_preferences plugin channel is called directly. Keys are stored as given,
        // prefix included, and the getAll reply is filled only after idle.
        DartSide side = DartSide.of(dart.main.getFlutterEngine());
        String prefs = "plugins.flutter.io/shared_preferences";
        side.invokeMethod(prefs, "setString", Map.of("key", "flutter.lang", "value", "en"));
        DartSide.Reply all = side.invokeMethod(prefs, "getAll", null);
        DartChannel.idle();
        assertEquals("en", ((Map<?, ?>) all.result()).get("flutter.lang"));
    }

    @Test
    public void notificationsAndPushId() {
        DartChannel dart = DartChannel.host();
        NotificationManager nm = (NotificationManager) dart.main.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, checkNotifySetting answers false and gotoNotificationSetting
        // opens the app notification settings.
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals(false, data(dart.call("checkNotifySetting")));
        dart.call("gotoNotificationSetting");
        Intent settings = shadowOf(dart.main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // jpushId answers the static MyApplication.deviceToken.
        MyApplication.deviceToken = "push-token-1";
        assertEquals("push-token-1", data(dart.call("jpushId")));
    }

    @Test
    public void uploadAppLogWritesTheAppLog() throws Exception {
        DartChannel dart = DartChannel.host();
        // The log tool is initialised with the application context before uploadAppLog writes to
        // files/app_log/app.log.
        AppLogTool.getInstance().initLogTool(dart.main.getApplicationContext());
        // The warning entry is written at ERROR level with the account in brackets, and its
        // loginAccount is also stored as account in ShareUtils.
        assertEquals(true, data(dart.call("uploadAppLog", "log", "pump stalled", "type", "warning", "loginAccount", "aq1")));
        dart.call("uploadAppLog", "log", "opened", "type", "info", "tag", "home");
        File log = new File(dart.main.getFilesDir(), "app_log/app.log");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.contains("ERROR warning [aq1] [warning] pump stalled"));
        // matches must cover the whole file, so the tagged info entry has to be the last line and
        // end in a newline.
        assertTrue(text, text.matches("(?s).* INFO home \\[[^]]*] opened\n"));
        assertEquals("aq1", ShareUtils.getString(dart.main, "account"));
    }
}
