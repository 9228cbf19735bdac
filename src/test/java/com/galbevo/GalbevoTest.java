/*
 * Robolectric test of the splash screen. It checks that the frame animation runs, polls real time
 * for the next started activity, then checks that LoginActivity is next, that the splash finishes,
 * and that the login screen builds with its button.
 */
package com.galbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.beardedhen.androidbootstrap.BootstrapButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalbevoTest {

    @Test
    public void splashAnimatesThenOpensLoginAndFinishes() throws Exception {
        galbevo splash = Robolectric.buildActivity(galbevo.class).setup().get();
        // Drains queued main-looper work so the animation started during setup is running before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.startAnimation.isRunning());
        assertTrue(splash.startAnimation.getNumberOfFrames() > 1);

        Intent next = null;
        // Waits in 100 ms steps until an activity start is recorded or eight seconds pass. On
        // timeout next stays null, and the following assertion reports the failure.
        for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            next = shadowOf(splash).peekNextStartedActivity();
        }
        assertNotNull("LoginActivity was not opened", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("Login", ((BootstrapButton) login.findViewById(R.id.login)).getText().toString());
    }
}
