/*
 * Checks the push setup that MyApplication triggers once the "clause" preference is true: the
 * registration callback held by PushAgent is fired by hand, the token must land in
 * MyApplication.deviceToken, and a notification click must open LoadActivity. Clicks are checked
 * along two paths, the PushAgent notification click handler and MfrMessageActivity.onMessage,
 * which should also finish itself.
 */
package com.cydaria.smartaquariumpro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cydaria.smartaquariumpro.LoadActivity;
import com.cydaria.smartaquariumpro.MyApplication;
import com.cydaria.smartaquariumpro.helper.mfr.MfrMessageActivity;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** J4: the push token kept for the app, and a notification click opening the start screen. */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tokenIsKeptAndClicksOpenTheStart() throws Exception {
        // Sets the preference before init and releases the SDK first, so ensureTuyaSdkInit does a
        // fresh init and returns true.
        ShareUtils.put(app, "clause", true);
        MyApplication.releaseTuyaSdk();
        assertTrue(MyApplication.ensureTuyaSdkInit());

        // The push cloud answers the registration PushHelper.init made (the library keeps the callback privately).
        PushAgent agent = PushAgent.getInstance(app);
        // getDeclaredField throws NoSuchFieldException if the library has no field by that name,
        // failing the test instead of silently passing.
        Field callback = PushAgent.class.getDeclaredField("mRegisterCallback");
        callback.setAccessible(true);
        ((IUmengRegisterCallback) callback.get(agent)).onSuccess("push-token-1");
        // The token handed to onSuccess is kept on MyApplication.
        assertEquals("push-token-1", MyApplication.deviceToken);

        // A notification message whose body asks to open the app with after_open "go_app".
        UMessage msg = new UMessage(new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "Alarm").put("text", "Tank hot").put("after_open", "go_app")));
        ((UmengNotificationClickHandler) agent.getNotificationClickHandler()).launchApp(app, msg);
        // Two started intents are taken because the library can also start its launcher intent;
        // PushHelper's own start may be either one.
        assertOwnStart(shadowOf(app).getNextStartedActivity(), shadowOf(app).getNextStartedActivity());

        // An empty Intent is enough for onMessage to start LoadActivity and finish the activity.
        MfrMessageActivity click = Robolectric.buildActivity(MfrMessageActivity.class).setup().get();
        click.onMessage(new Intent());
        assertEquals(LoadActivity.class.getName(), shadowOf(click).getNextStartedActivity().getComponent().getClassName());
        assertTrue(click.isFinishing());
    }

    /** PushHelper's own start of LoadActivity (the library also starts the launcher intent). */
    private static void assertOwnStart(Intent... started) {
        // Accepts only an explicit intent to LoadActivity with no categories, which skips the
        // launcher intent and any null slot.
        for (Intent i : started) {
            if (i != null && i.getCategories() == null && i.getComponent() != null
                    && LoadActivity.class.getName().equals(i.getComponent().getClassName())) return;
        }
        // Reached only when neither intent matched.
        throw new AssertionError("LoadActivity not started by PushHelper");
    }
}
