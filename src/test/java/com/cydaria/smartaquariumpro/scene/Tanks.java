package com.cydaria.smartaquariumpro.scene;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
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

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Test support: an account with the home "jyhome" (ValueUtils.homeId set from it as the app does)
 * and Wi-Fi sockets paired into it by the cloud stand-in's device side.
 */
public final class Tanks {
    private Tanks() {
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** A fresh cloud and an account with no home logged in. */
    public static void login() {
        DeviceSide.reset();
        ValueUtils.homeId = 0L;
        TuyaHomeSdk.getUserInstance().loginWithUid("86", "tanks", "pw", new ILoginCallback() {
            @Override public void onSuccess(User user) { }
            @Override public void onError(String code, String error) { }
        });
        idle();
    }

    /** A fresh cloud, an account logged in, its home "jyhome" holding the given devices. */
    public static void home(String... devIds) {
        login();
        TuyaHomeSdk.getHomeManagerInstance().createHome("jyhome", 0, 0, "", new ArrayList<>(), new ITuyaHomeResultCallback() {
            @Override public void onSuccess(HomeBean bean) { ValueUtils.homeId = bean.getHomeId(); }
            @Override public void onError(String code, String msg) { }
        });
        idle();
        for (String id : devIds) {
            DeviceSide.startPairing(id, "dc74h3q0jogqs8lu", id, "", new HashMap<>(), DeviceSide.WIFI);
            TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
                @Override public void onSuccess(String token) {
                    TuyaHomeSdk.getActivatorInstance().newMultiActivator(new ActivatorBuilder()
                            .setContext(RuntimeEnvironment.getApplication()).setSsid("wifi").setPassword("pw")
                            .setToken(token).setTimeOut(100).setListener(new ITuyaSmartActivatorListener() {
                                @Override public void onError(String code, String msg) { }
                                @Override public void onActiveSuccess(DeviceBean bean) { }
                                @Override public void onStep(String step, Object data) { }
                            })).start();
                }
                @Override public void onFailure(String code, String error) { }
            });
            idle();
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
