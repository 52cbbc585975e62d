/*
 * Checks that the splash screen shows its logo and opens the second screen when exactly two
 * seconds of main-looper time have passed. By then the splash screen has also begun finishing.
 */
package com.veldator.wassanadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsLogoThenOpensSecondPageAfterTwoSeconds() {
        // Only onCreate runs here, so the handover below happens without start or resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        ImageView logo = splash.findViewById(R.id.splash_logo);
        assertEquals(R.drawable.splash_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // Robolectric's paused looper moves only when told to; 1999 ms is one short of the 2000 ms
        // mark, so no intent may exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // This last millisecond brings the clock to 2000 ms, which must release the start of the
        // second screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(SecondPage.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
