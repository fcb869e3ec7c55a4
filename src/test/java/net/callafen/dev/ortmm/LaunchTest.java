/*
 * Checks the splash StartActivity. After setup it has initialized the shared preferences with
 * itself as context. At 500 ms of looper time it has started nothing, and by 1100 ms it has
 * started MainActivity and is finishing, which bounds its delay between the two.
 */
package net.callafen.dev.ortmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.Duration;

import net.callafen.dev.ortmm.util.OrtmUserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensMainActivityAfterOneSecondAndFinishes() {
        TestSupport.SERVER.url();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertSame(start, OrtmUserPreferences.getInstance().getContext());

        shadowOf(start.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(start).getNextStartedActivity());

        // Idle time adds up: 500 ms plus 600 ms puts the clock at 1100 ms.
        shadowOf(start.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
