/*
 * Checks that SelectDayActivity lists the strings from its "datas" extra in a RecyclerView.
 * Tapping a row posts an EventBusBean keyed "listSelect" that carries the row's index, and the
 * activity finishes. The test subscribes itself on the default EventBus only around the tap, and
 * posted collects what it receives.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** BaseActivity shows getLayoutId()'s layout; the day list posts the tapped index. */
@RunWith(RobolectricTestRunner.class)
public class SelectDayActivityTest {
    /**
     * Receives every EventBusBean posted while the test is registered, in order of arrival.
     */
    private final ArrayList<EventBusBean> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusBean bean) {
        posted.add(bean);
    }

    @Test
    public void tapPostsIndexAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDayActivity.class)
                .putStringArrayListExtra("datas", new ArrayList<>(Arrays.asList("3", "4", "5")));
        SelectDayActivity activity = Robolectric.buildActivity(SelectDayActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        rv.measure(0, 0);
        // Robolectric does no layout pass on its own here, and an unlaid RecyclerView has no bound
        // view holders, so findViewHolderForAdapterPosition would return null.
        rv.layout(0, 0, 1080, 1920);
        assertEquals(3, rv.getAdapter().getItemCount());

        // Registering after setup means only the tap's post is counted. The finally block
        // unregisters even when an assertion fails, so the default bus does not keep this test
        // object.
        EventBus.getDefault().register(this);
        try {
            TextView row = (TextView) rv.findViewHolderForAdapterPosition(2).itemView;
            assertEquals("5", row.getText().toString());
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, posted.size());
        assertEquals("listSelect", posted.get(0).getKey());
        // The payload is the adapter position, the Integer 2, not the row text "5".
        assertEquals(2, posted.get(0).getObject());
        assertTrue(activity.isFinishing());
    }
}
