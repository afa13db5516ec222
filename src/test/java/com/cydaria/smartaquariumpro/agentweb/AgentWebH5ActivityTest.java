/*
 * Robolectric tests that open AgentWebH5Activity with the extras its callers pass, then check the
 * title bar, the URL the WebView loaded, the "android" JavaScript interface, the right-hand button
 * and Back. The first test signs a user in through TuyaHomeSdk before the screen opens, so the
 * bridge has a nickname and head picture to report. The second test starts BackendServer with a
 * stored token, calls confirmreceipt through the bridge, and polls the main looper until the page
 * has JavaScript evaluated on it.
 */
package com.cydaria.smartaquariumpro.agentweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.user.AddQuestionActivity;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J6: a web page opened with the extras its callers pass, its JS bridge answering the page. */
@RunWith(RobolectricTestRunner.class)
public class AgentWebH5ActivityTest {

    /**
     * Depth-first search for the first WebView at or under v, returning null when the tree holds
     * none; the test only has the web_ll container's id, so it walks down from there.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void pageLoadsAndBridgeAnswersNickNameAndHead() {
        DeviceSide.reset();
        // Logs in with country code, account and password; the success callback sets a head
        // picture on the returned User, and the test relies on the bridge reading that same User
        // later, while onError fails the test at once.
        TuyaHomeSdk.getUserInstance().loginWithUid("86", "aq13800000001", "iotpass10001", new ILoginCallback() {
            public void onSuccess(User user) { user.setHeadPic("https://img.example/head.png"); }
            public void onError(String code, String error) { throw new AssertionError(error); }
        });
        // Drains the main looper so the login callback has run before the activity reads the user.
        shadowOf(Looper.getMainLooper()).idle();
        String url = "https://pages.example/after_sale.html?q/7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentWebH5Activity.class)
                .putExtra("url", url).putExtra("title", "Privacy policy").putExtra("rightTitle", "Repair");
        // setup() drives create, start and resume, so the URL has been handed to the WebView
        // before the asserts run.
        ActivityController<AgentWebH5Activity> c = Robolectric.buildActivity(AgentWebH5Activity.class, intent).setup();
        AgentWebH5Activity activity = c.get();

        assertEquals("Privacy policy", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Repair", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
        WebView web = webView(activity.findViewById(R.id.web_ll));
        // The url extra is loaded unchanged, query part included.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The object the page reaches as window.android, fetched through the WebView shadow.
        AndroidInterface bridge = (AndroidInterface) shadowOf(web).getJavascriptInterface("android");
        // getNickNameAndHead returns a JSON string; nick comes back as the account name passed to
        // loginWithUid above, head as the picture set in the callback.
        JsonObject info = JsonParser.parseString(bridge.getNickNameAndHead()).getAsJsonObject();
        assertEquals("aq13800000001", info.get("nick").getAsString());
        assertEquals("https://img.example/head.png", info.get("head").getAsString());

        // The right title opens the repair request.
        activity.findViewById(R.id.ll_right).performClick();
        // Clicking ll_right started AddQuestionActivity, checked through the next started intent.
        assertEquals(AddQuestionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Nothing to go back to in the page: Back closes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no page history to go back through, Back finishes the activity instead of
        // navigating.
        assertTrue(activity.isFinishing());
        // Runs the rest of the lifecycle so the WebView is torn down within this test.
        c.pause().stop().destroy();
    }

    @Test
    public void confirmingReceiptRefreshesThePage() throws Exception {
        BackendServer.start();
        // Stores a token issued by BackendServer for that number under "token", the key the
        // request path reads it from.
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", BackendServer.token("13800000001"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentWebH5Activity.class)
                .putExtra("url", "https://pages.example/orders.html");
        AgentWebH5Activity activity = Robolectric.buildActivity(AgentWebH5Activity.class, intent).setup().get();
        WebView web = webView(activity.findViewById(R.id.web_ll));
        ((AndroidInterface) shadowOf(web).getJavascriptInterface("android")).confirmreceipt("order-7");
        // confirmreceipt answers asynchronously, so the loop idles the main looper and sleeps 10
        // ms up to 300 times, about 3 seconds, stopping once any JavaScript has been evaluated.
        for (int i = 0; i < 300 && shadowOf(web).getLastEvaluatedJavascript() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After the backend accepts the receipt, the page is told to reload itself through
        // refresh().
        assertEquals("refresh()", shadowOf(web).getLastEvaluatedJavascript());
        // The first confirmreceipt request recorded by the server carried the order id passed to
        // the bridge.
        assertEquals("order-7", BackendServer.received("confirmreceipt").get(0).get("id"));
        BackendServer.stop();
    }
}
