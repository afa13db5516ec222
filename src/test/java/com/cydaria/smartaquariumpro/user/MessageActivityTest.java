/*
 * Checks the messages screen against the backend server the tests start, with the token and user
 * id it uses stored in shared preferences before the activity is built. For the seed account the
 * first load fills ten rows, one load-more adds two and asks for the second page, and a further
 * load-more toasts that there is no more data. A second test creates a new account through the
 * server's code login over OkHttp and expects a single message request that yields an empty list.
 */
package com.cydaria.smartaquariumpro.user;

import static com.cydaria.smartaquariumpro.scene.Tanks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        // Each test runs between a start of the server in setUp and this stop.
        BackendServer.stop();
    }

    /**
     * The credentials are written before the activity is built, so they are in place when setup
     * runs.
     */
    private MessageActivity open(String token, String userId) {
        ShareUtils.put(app, "token", token);
        ShareUtils.put(app, "user_id", userId);
        return Robolectric.buildActivity(MessageActivity.class,
                new Intent(app, MessageActivity.class).putExtra("dark", true)).setup().get();
    }

    private static int count(MessageActivity a) {
        ListView list = a.findViewById(R.id.list_view);
        // -1 marks a list with no adapter yet, so a wait for a count of 0 cannot pass before the
        // first reply has set one.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void pagesThroughTheServersMessages() throws Exception {
        MessageActivity a = open("seedtoken10001", "10001");
        // waitFor runs the main looper, where the server's reply is delivered, until ten rows are
        // listed.
        waitFor(() -> count(a) == 10);
        ListView list = a.findViewById(R.id.list_view);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Temperature alarm", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());

        a.onLoadMore(a.smartRefreshLayout);
        waitFor(() -> count(a) == 12);
        // The most recent request the server recorded for message must carry pageNum 2, showing
        // that load-more moved to the second page.
        assertEquals("2", BackendServer.received("message").get(BackendServer.received("message").size() - 1).get("pageNum"));

        a.onLoadMore(a.smartRefreshLayout);
        // A single idle is enough for the no-more-data toast; the list keeps its twelve rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(12, count(a));
    }

    @Test
    public void aNewUserHasNoMessages() throws Exception {
        OkHttpClient c = new OkHttpClient();
        String base = System.getProperty(BackendServer.PROPERTY);
        // send_code makes the server issue a login code for the number, which lastCode reads back
        // so yzmlogin can sign the new account in.
        c.newCall(new Request.Builder().url(base + "send_code")
                .post(new FormBody.Builder().add("phone", "13900000009").build()).build()).execute().close();
        c.newCall(new Request.Builder().url(base + "yzmlogin").post(new FormBody.Builder().add("phone", "13900000009")
                .add("valiCode", BackendServer.lastCode("13900000009")).build()).build()).execute().close();
        // The token the server now holds for the new number is stored along with user id 10003.
        MessageActivity a = open(BackendServer.token("13900000009"), "10003");
        waitFor(() -> count(a) == 0);
        // Exactly one message request was made, the one that returned the empty first page.
        assertEquals(1, BackendServer.received("message").size());
    }
}
