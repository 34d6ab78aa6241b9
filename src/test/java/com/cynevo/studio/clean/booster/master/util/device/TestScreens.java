package com.cynevo.studio.clean.booster.master.util.device;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taps as a user does, checks which screen comes next and reads what screens show.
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

    /**
     * The intent opens the screen cls; starts that screen with it as the system does.
     */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertOpens(cls, intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Idles the main looper while worker threads run, until the condition holds (15 s at most).
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("still waiting after 15 s", i < 1500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the screen the activity starts from a worker or timer thread and returns its intent.
     */
    public static Intent next(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the view on a 480 x 1600 screen, so a list makes its rows.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }
}
