/*
 * Exercises the help questions flow after a cloud sign-in. The thread list first loads empty; the
 * add button starts AddQuestionActivity with the dark extra carried over; sending an empty
 * question toasts and keeps the screen open; a typed question shows its length out of 200 and,
 * once sent, closes that screen. Cycling the list screen through pause, stop, restart and resume
 * then shows the new question as its only row. A second test checks that the Wi-Fi help entry
 * opens the web page activity with a URL ending in Judge5GWIFI.html.
 */
package com.cydaria.smartaquariumpro.user;

import static com.cydaria.smartaquariumpro.scene.Tanks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    @Test
    public void listsTheThreadAndAddsAQuestion() throws Exception {
        TuyaHomeSdk.getUserInstance().loginWithUid("86", "aq13800000001", "iotpass10001", new ILoginCallback() {
            public void onSuccess(User user) {
            }

            public void onError(String code, String error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<QuestionActivity> qc = Robolectric.buildActivity(QuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("dark", true)).setup();
        QuestionActivity q = qc.get();
        ListView list = q.findViewById(R.id.list_view);
        // The adapter is checked first because the list has none until the first reply arrives.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 0);

        q.findViewById(R.id.add_tv).performClick();
        // Robolectric records started activities instead of launching them, so the test builds
        // AddQuestionActivity itself from the recorded intent.
        Intent add = shadowOf(q).getNextStartedActivity();
        assertTrue(add.getBooleanExtra("dark", false));
        AddQuestionActivity a = Robolectric.buildActivity(AddQuestionActivity.class, add).setup().get();
        a.findViewById(R.id.send_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the text box still empty, send shows the network_anomaly toast and the screen stays
        // open.
        assertEquals(a.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.question_et)).setText("The pump stops at night");
        // The typed question is 23 characters long, spaces included.
        assertEquals("23/200", ((TextView) a.findViewById(R.id.length_tv)).getText().toString());
        a.findViewById(R.id.send_tv).performClick();
        waitFor(a::isFinishing);

        // The same activity is cycled rather than rebuilt, so list still refers to the view whose
        // adapter is expected to grow to one row.
        qc.pause().stop().restart().resume();
        waitFor(() -> list.getAdapter().getCount() == 1);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.user_tv);
        assertEquals("The pump stops at night", row.getText().toString());
    }

    @Test
    public void theHelpEntriesOpenTheirPages() {
        QuestionHelperActivity h = Robolectric.buildActivity(QuestionHelperActivity.class).setup().get();
        h.findViewById(R.id.help_wifi).performClick();
        Intent page = shadowOf(h).getNextStartedActivity();
        assertEquals(AgentWebH5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("Judge5GWIFI.html"));
    }
}
