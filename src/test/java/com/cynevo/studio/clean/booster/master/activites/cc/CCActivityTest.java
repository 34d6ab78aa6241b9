/*
 * Runs the one-tap cache clean twice. One run goes to the end and opens the result hub; the other
 * is backed out of and must open nothing. The storage counts are read before the progress starts.
 */
package com.cynevo.studio.clean.booster.master.activites.cc;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.next;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.SDActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCActivityTest {

    @Test
    public void oneTapCleanShowsStorageCountsToTheEndAndOpensTheResultHub() throws Exception {
        TestDevice.setUp();
        // As the home junk button starts it below API 19
        CCActivity activity = Robolectric.buildActivity(CCActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CCActivity.class)).setup().get();
        // 34.36 GB and 21.47 GB are 32 GiB and 20 GiB written in decimal gigabytes.
        assertEquals(" 34.36 GB", text(activity, R.id.txt_total_internal_mem_cache_cleaner));
        assertEquals(" 21.47 GB", text(activity, R.id.text_used_internal_mem_clean_cache));
        assertEquals("12294  MB", text(activity, R.id.text_free_internal_mem_clean_cache));

        // A second clean that the user backs out of
        CCActivity left = Robolectric.buildActivity(CCActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CCActivity.class)).setup().get();
        // Backing out right after setup leaves this run's worker going while its screen is closed.
        left.onBackPressed();

        // About 6 s of progress on a worker thread
        Intent hub = next(activity);
        // Once next has returned the started intent, the progress reads 100/100, and the intent
        // names the screen it came from.
        assertEquals("100/100", text(activity, R.id.txt_progress));
        assertEquals("CCActivity", hub.getStringExtra("from"));
        open(SDActivity.class, hub);
        // The half second of real time plus the idle give the backed-out run's worker time to
        // post; that screen must still start nothing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(left).getNextStartedActivity());
    }
}
