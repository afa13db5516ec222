/*
 * Builds the shared fixture for the production tool tests and wraps the screen actions they
 * repeat. pair() clears the pairs ProductUtils has recorded, signs in the "factory" account,
 * creates the "jyhome" home and, for A and then B, starts a BLE pairing on DeviceSide, asks for an
 * activator token and runs a multi-mode activator whose success goes to
 * ProductUtils.pairSuccessDevice. open, click and row then start a screen with no extras, click a
 * view and let its posted work run, and read a cell from the laid-out device list.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools;

import static com.cydaria.smartaquariumpro.scene.Tanks.createHome;
import static com.cydaria.smartaquariumpro.scene.Tanks.dps;
import static com.cydaria.smartaquariumpro.scene.Tanks.fresh;
import static com.cydaria.smartaquariumpro.scene.Tanks.idle;
import static com.cydaria.smartaquariumpro.scene.Tanks.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.productiontools.util.ProductUtils;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the factory account's home "jyhome" (ValueUtils.homeId set from it as the app
 * does) holding two temperature sockets A and B of product maanm7oydkewyydj, paired the way
 * BlueToothDevListActivity pairs them and played by the cloud stand-in's device side.
 */
public final class Sockets {
    /**
     * Each id is used as both the device id and the uuid the activator pairs.
     */
    public static final String A = "socket-a", B = "socket-b";

    public static void pair() {
        // Clearing the recorded pairs first keeps sockets from an earlier test out of the new
        // list.
        ProductUtils.clearPair();
        fresh("factory");
        createHome("jyhome");
        for (String id : new String[]{A, B}) {
            // Every socket starts from the same dps, such as dp "6" at 250 and dp "18" at 15, and
            // later tests work out their expected values from these numbers.
            DeviceSide.startPairing(id, "maanm7oydkewyydj", id, Tanks.TCS_SCHEMA, dps("1", true, "5", "c", "6", 250, "9", 3000,
                    "12", 2000, "18", 15, "105", true, "106", false, "107", true, "108", false, "111", "none"), DeviceSide.BLE);
            TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
                @Override public void onSuccess(String token) {
                    MultiModeActivatorBean bean = new MultiModeActivatorBean();
                    bean.uuid = id;
                    bean.token = token;
                    // The activator is given a 45000 ms timeout, and the callbacks record the
                    // device only on success; both failure callbacks do nothing.
                    bean.timeout = 45000L;
                    TuyaHomeSdk.getActivator().newMultiModeActivator().startActivator(bean, new IMultiModeActivatorListener() {
                        @Override public void onSuccess(DeviceBean deviceBean) { ProductUtils.pairSuccessDevice(deviceBean); }
                        @Override public void onFailure(int code, String error, Object data) { }
                    });
                }
                @Override public void onFailure(String code, String error) { }
            });
            // idle() runs the queued token and activator callbacks, so this socket is paired
            // before its firmware is set and before the next socket starts pairing.
            idle();
            // Both the version arguments are "1.0.0", which the firmware and upgrade tests then
            // compare against.
            DeviceSide.setFirmware(id, "1.0.0", "1.0.0");
        }
        // A final idle flushes anything the second pairing left queued.
        idle();
    }

    /** Starts the screen as its start(context) does: no extras. */
    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The click's posted work runs before the caller reads the screen.
        idle();
    }

    /** Row pos of the screen's device list, after a layout pass. */
    public static View row(Activity activity, int pos) {
        RecyclerView list = activity.findViewById(R.id.view_device_list);
        // Exact specs of 1080 by 4000 pixels leave room for every row, so
        // findViewHolderForAdapterPosition finds a holder; a position that was not laid out would
        // return null and throw here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static String row(Activity activity, int pos, int id) {
        // Reads the text of view id inside that row through Tanks.text.
        return text(row(activity, pos), id);
    }
}
