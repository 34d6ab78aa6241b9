package com.cynevo.studio.clean.booster.master.util.device;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taps as a user does and checks which screen comes next.
 */
public class TestScreens {

    /**
     * Taps the view a second after the last tap (the screens drop taps within a second of the last
     * one) and returns the intent of the screen it started, or null.
     */
    public static Intent tap(View view) {
        return after(view::performClick);
    }

    /**
     * Runs the user's action a second after the last one and returns the intent it started.
     */
    public static Intent after(Runnable action) {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what earlier taps started
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The intent opens the screen cls, which the manifest declares.
     */
    public static void assertOpens(Class<?> cls, Intent intent) {
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertNotNull(cls.getSimpleName() + " not in the manifest",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
    }
}
