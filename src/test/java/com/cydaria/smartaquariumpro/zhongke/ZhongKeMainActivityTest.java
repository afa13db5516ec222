/*
 * Exercises the native main screen under Robolectric against the local BackendServer: its device
 * tabs and socket row, the update check from the "My" tab, a copied link opening as a web page,
 * the double back exit, and where each bottom bar label sits. setUp starts the server and stores
 * the "clause" flag before any activity is built, and tearDown stops the server, so each test gets
 * its own server. Helpers from Tanks (fresh, addRoom, idle, waitFor) prepare the account and flush
 * or poll the main looper.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static com.cydaria.smartaquariumpro.scene.Tanks.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SmartSocketActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SocketDevice;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** J3 the native main screen's device tabs, J7 the update check from its "My" tab. */
@RunWith(RobolectricTestRunner.class)
public class ZhongKeMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
        // Stored as true before each activity is built, so each test starts with the "clause" flag
        // already set.
        ShareUtils.put(app, "clause", true);
    }

    @After
    public void tearDown() {
        // Stopping here pairs with start() in setUp, so one test's server does not carry over into
        // the next.
        BackendServer.stop();
    }

    @Test
    public void tabsListTheHomeAndItsRoomsAndOpenADevice() {
        // The socket is paired with dp "1" true and dp "19" 125, and the second value is what the
        // row shows further down.
        HashMap<String, Object> dps = new HashMap<>();
        dps.put("1", true);
        dps.put("19", 125);
        SocketDevice.pair(dps);
        // Puts the paired socket into a room named "Tank A", which should then appear as the
        // second tab.
        addRoom("Tank A", SocketDevice.DEV);

        ZhongKeMainActivity activity = Robolectric.buildActivity(ZhongKeMainActivity.class).setup().get();
        // idle() lets the screen's posted loading work finish before the tabs and list are read.
        idle();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Two tabs are expected: the fixed "my equipment" tab first, then one tab for the single
        // room.
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.my_equipment), tabs.getTabAt(0).getText().toString());
        assertEquals("Tank A", tabs.getTabAt(1).getText().toString());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // measure with 0, 0 passes an UNSPECIFIED spec in both directions; the layout call that
        // follows creates and binds the child rows so getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Socket", ((TextView) row.findViewById(R.id.device_name_tv)).getText().toString());
        // The dp "19" value 125 is expected as "125.0w": a float with one decimal and a "w"
        // suffix.
        assertEquals("125.0w", ((TextView) row.findViewById(R.id.device_data_tv)).getText().toString());
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmartSocketActivity.class.getName(), next.getComponent().getClassName());
        // The device row must open SmartSocketActivity with the int extra "type" set to 1; the
        // default -1 would show that the extra was missing.
        assertEquals(1, next.getIntExtra("type", -1));
    }

    @Test
    public void updateOfferedByTheServerAndNoneWhenCurrent() throws Exception {
        fresh("aq13800000001");
        // The write permission is granted up front, so the download after "update" goes ahead
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ZhongKeMainActivity activity = Robolectric.buildActivity(ZhongKeMainActivity.class).setup().get();
        idle();
        clickMyTab(activity);
        activity.findViewById(R.id.check_rl).performClick();
        // The check runs asynchronously against the server, so the test polls until a dialog
        // exists and has its version view inflated.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.version_name_tv) != null);
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.version_name_tv);
        // The server offers 3.0.0, shown after the "latest version" prefix string.
        assertEquals(activity.getString(R.string.ez_latest_version) + "3.0.0", version.getText().toString());

        ShadowDialog.getLatestDialog().findViewById(R.id.update_tv).performClick();
        // The download is asynchronous too; the test waits until the application has a started
        // activity queued.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.jiyinsz.smartaquariumpro.fileProvider", install.getData().getAuthority());
        // The downloaded package must be a non-empty file in the cache directory, which the
        // install intent reaches through the file provider authority asserted above.
        assertTrue(new java.io.File(app.getCacheDir(), "智能水族专业版.apk").length() > 0);

        ShadowDialog.getLatestDialog().dismiss();
        // Setting the installed versionName to the offered 3.0.0 makes the second check find
        // nothing newer and show the "newest" toast instead of a dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.0.0";
        activity.findViewById(R.id.check_rl).performClick();
        waitFor(() -> activity.getString(R.string.version_newest).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCopiedShopLinkOpensAsAPageAndBackTwiceExits() {
        fresh("aq13800000001");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is placed on the clipboard before the activity is built, so it is present when
        // the screen starts.
        clip.setPrimaryClip(ClipData.newPlainText(null, "https://shop.example/q/7"));
        ZhongKeMainActivity activity = Robolectric.buildActivity(ZhongKeMainActivity.class).setup().get();
        idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgentWebH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://shop.example/q/7", page.getStringExtra("url"));
        assertEquals(activity.getString(R.string.application_for_maintenance), page.getStringExtra("rightTitle"));
        // After opening the page the screen replaces the clip with empty text, so the same link is
        // not opened again.
        assertEquals("", clip.getPrimaryClip().getItemAt(0).getText().toString());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the "press again" toast and leaves the activity running.
        assertEquals(activity.getString(R.string.press_exit_procedure_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // A second back press right after the first finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTabLabelIsCentredUnderItsIcon() {
        fresh("aq13800000001");
        // visible() attaches the window, so the bottom bar is laid out and each label has a text
        // Layout to measure.
        ZhongKeMainActivity activity = Robolectric.buildActivity(ZhongKeMainActivity.class).setup().visible().get();
        idle();
        // Child 1 of the bottom bar is the row that holds the tabs, each an icon at child 0 and a
        // label at child 1.
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(1);
        for (int i = 0; i < row.getChildCount(); i++) {
            android.view.ViewGroup tab = (android.view.ViewGroup) row.getChildAt(i);
            View icon = tab.getChildAt(0);
            TextView label = (TextView) tab.getChildAt(1);
            float labelCentre = label.getLeft() + label.getTotalPaddingLeft() + label.getLayout().getLineLeft(0)
                    + label.getLayout().getLineWidth(0) / 2;
            // The label text is the failure message, and the two centres may differ by at most 1
            // pixel.
            assertEquals(label.getText().toString(), icon.getLeft() + icon.getWidth() / 2f, labelCentre, 1f);
        }
    }

    private static void clickMyTab(ZhongKeMainActivity activity) {
        // In the bar's row of tabs, index 1 is the "My" tab, and idle() runs the work its click
        // posts.
        android.view.ViewGroup bar = activity.findViewById(R.id.bottom_bar);
        android.view.ViewGroup row = (android.view.ViewGroup) bar.getChildAt(1);
        row.getChildAt(1).performClick();
        idle();
    }
}
