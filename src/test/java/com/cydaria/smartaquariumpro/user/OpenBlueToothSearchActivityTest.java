/*
 * Checks the Bluetooth-search switch: a new screen shows zhongke_blue2, a tap switches it to
 * zhongke_blue1 and saves false under openBlueTooth, and a screen built afterwards reads that
 * saved value and shows zhongke_blue1 again.
 */
package com.cydaria.smartaquariumpro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenBlueToothSearchActivityTest {

    private static int shown(Activity a) {
        // The switch state is read from the drawable resource the background was created from, as
        // recorded by the Robolectric shadow.
        return shadowOf(a.findViewById(R.id.ns_view).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theSwitchIsStoredAndReadBack() {
        Activity a = Robolectric.buildActivity(OpenBlueToothSearchActivity.class).setup().get();
        assertEquals(R.drawable.zhongke_blue2, shown(a));

        a.findViewById(R.id.ns).performClick();
        assertEquals(R.drawable.zhongke_blue1, shown(a));
        // With a default of true, the assert passes only if false was actually written.
        assertFalse(ShareUtils.getBoolean(a, "openBlueTooth", true));

        Activity again = Robolectric.buildActivity(OpenBlueToothSearchActivity.class).setup().get();
        assertEquals(R.drawable.zhongke_blue1, shown(again));
    }
}
