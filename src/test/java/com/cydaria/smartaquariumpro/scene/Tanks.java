package com.cydaria.smartaquariumpro.scene;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.MainActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaRoomResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test support: the looper, cloud sign-in, a home (ValueUtils.homeId set from it as the app does),
 * Wi-Fi devices paired into it by the cloud stand-in's device side and their dps; the account
 * "tanks" with the home "jyhome" and its rooms (fish tanks).
 */
public final class Tanks {
    /** The temperature controller's schema: dp 6, the water temperature, reports tenths of a degree (scale 1). */
    public static final String TCS_SCHEMA = "[{\"id\":6,\"code\":\"temp_current\",\"property\":{\"type\":\"value\",\"scale\":1}}]";

    private Tanks() {
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the main looper run this long (delays, timers). */
    public static void run(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (the http replacement answers on it once the server has replied). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 300);
    }

    /** waitFor, trying this many times 10 ms apart. */
    public static void waitFor(BooleanSupplier done, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The account signs in to the cloud (made at its first sign-in, with this password). */
    public static void signIn(String uid, String password) {
        TuyaHomeSdk.getUserInstance().loginWithUid("86", uid, password, new ILoginCallback() {
            @Override public void onSuccess(User user) { }
            @Override public void onError(String code, String error) { throw new AssertionError(error); }
        });
        idle();
    }

    /** A fresh cloud and this account (password "pw"), with no home, signed in. */
    public static void fresh(String uid) {
        DeviceSide.reset();
        ValueUtils.homeId = 0L;
        signIn(uid, "pw");
    }

    /** Signed in on the server and on a fresh cloud as the seed user, with the Flutter host running. */
    public static MainActivity signedIn() {
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        ShareUtils.put(app, "token", "seedtoken10001");
        ShareUtils.put(app, "user_id", "10001");
        ShareUtils.put(app, "account", "13800000001");
        DeviceSide.reset();
        signIn("aq13800000001", "iotpass10001");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A home of the signed-in account with these rooms; ValueUtils.homeId set from it. */
    public static HomeBean createHome(String name, String... rooms) {
        HomeBean[] home = new HomeBean[1];
        TuyaHomeSdk.getHomeManagerInstance().createHome(name, 0, 0, "", Arrays.asList(rooms), new ITuyaHomeResultCallback() {
            @Override public void onSuccess(HomeBean bean) {
                home[0] = bean;
                ValueUtils.homeId = bean.getHomeId();
            }
            @Override public void onError(String code, String msg) { throw new AssertionError(msg); }
        });
        idle();
        return home[0];
    }

    /** A fresh cloud, account "tanks" signed in, its home "jyhome" holding the given devices. */
    public static void home(String... devIds) {
        fresh("tanks");
        createHome("jyhome");
        for (String id : devIds) {
            pairWifi(id, "dc74h3q0jogqs8lu", id, "", new HashMap<>());
        }
    }

    /** A Wi-Fi device put in pairing mode with these dps and paired into the home ValueUtils.homeId by an EZ activator. */
    public static void pairWifi(String devId, String productId, String name, String schema, Map<String, Object> dps) {
        DeviceSide.startPairing(devId, productId, name, schema, dps, DeviceSide.WIFI);
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            @Override public void onSuccess(String token) {
                TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder().setSsid("wifi").setPassword("pw")
                        .setToken(token).setTimeOut(100).setListener(new ITuyaSmartActivatorListener() {
                            @Override public void onError(String code, String msg) { throw new AssertionError(msg); }
                            @Override public void onActiveSuccess(DeviceBean bean) { }
                            @Override public void onStep(String step, Object data) { }
                        })).start();
            }
            @Override public void onFailure(String code, String error) { throw new AssertionError(error); }
        });
        idle();
    }

    /** A map of these dps (id, value, ...). */
    public static Map<String, Object> dps(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** The device reports these dps (id, value, ...), one report per pair. */
    public static void report(String devId, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            DeviceSide.reportDps(devId, dps(kv[i], kv[i + 1]));
            idle();
        }
    }

    /** The dp as the device holds it now (after the echo of what the app published). */
    public static Object dp(String devId, String dpId) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getDps().get(dpId);
    }

    /** The text of the TextView with this id in the activity or view. */
    public static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Turns the NumberPicker wheels of the dialog on screen to these values, in order, and presses its OK. */
    public static void pick(int... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> all = new ArrayList<>();
        collect(d.getWindow().getDecorView(), all);
        int i = 0;
        for (View v : all) {
            if (v instanceof NumberPicker) ((NumberPicker) v).setValue(values[i++]);
        }
        for (View v : all) {
            if (v instanceof TextView && d.getContext().getString(android.R.string.ok).equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
    }

    /** pick on a date dialog: year, month, day (as far as shown). */
    public static void pick(Calendar date) {
        pick(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
    }

    private static void collect(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
        }
    }

    public static List<RoomBean> rooms() {
        return TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId);
    }

    /** A room of the home (made in the cloud, not through a screen) holding these devices. */
    public static long addRoom(String name, String... devIds) {
        long[] id = new long[1];
        TuyaHomeSdk.newHomeInstance(ValueUtils.homeId).addRoom(name, new ITuyaRoomResultCallback() {
            @Override public void onSuccess(RoomBean bean) { id[0] = bean.getRoomId(); }
            @Override public void onError(String code, String msg) { }
        });
        idle();
        for (String devId : devIds) {
            TuyaHomeSdk.newRoomInstance(id[0]).addDevice(devId, new IResultCallback() {
                @Override public void onSuccess() { }
                @Override public void onError(String code, String msg) { }
            });
        }
        idle();
        return id[0];
    }

    /** Types the name into the dialog on screen and taps its OK. */
    public static void enter(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(name);
        dialog.findViewById(R.id.ok_tv).performClick();
        idle();
    }

    public static String row(ListView list, int pos) {
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.room_name_tv)).getText().toString();
    }

    /** Group titles and device names as the screen lists them, e.g. "In:dev-1|Out:dev-2". */
    public static String groups(ExpandableListView view) {
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            String title = ((TextView) adapter.getGroupView(g, true, null, view)).getText().toString();
            sb.append(g == 0 ? "" : "|").append(title.equals(view.getContext().getString(R.string.zaici_fishtank_dav)) ? "In:" : "Out:");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                sb.append(c == 0 ? "" : ",").append(((TextView) adapter.getChildView(g, c, false, null, view).findViewById(R.id.name_tv)).getText());
            }
        }
        return sb.toString();
    }

    /** Taps the device row (its add or remove button) and lets the cloud answer. */
    public static void tap(ExpandableListView view, int group, int child) {
        view.getExpandableListAdapter().getChildView(group, child, false, null, view).findViewById(R.id.rl).performClick();
        idle();
    }

    public static String inRoom(long roomId) {
        StringBuilder sb = new StringBuilder();
        TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomId).forEach(d -> sb.append(sb.length() == 0 ? "" : ",").append(d.getDevId()));
        return sb.toString();
    }
}
