/*
 * Checks that the splash screen, once set up and with its main looper run three seconds forward,
 * starts BizlinkPricing and finishes itself.
 */
package com.ralretix.bizlink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheLoginScreenWhenItsAnimationEnds() {
        ActivityController<MainSplashScreen> splash = Robolectric.buildActivity(MainSplashScreen.class).setup();
        // Three seconds of looper time let the splash animation end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppDriver.next(BizlinkPricing.class);
        assertTrue(splash.get().isFinishing());
    }
}
