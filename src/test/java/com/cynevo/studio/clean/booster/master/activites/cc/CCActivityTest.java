package com.cynevo.studio.clean.booster.master.activites.cc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
        assertEquals(" 34.36 GB", ((TextView) activity.findViewById(R.id.txt_total_internal_mem_cache_cleaner)).getText().toString());
        assertEquals(" 21.47 GB", ((TextView) activity.findViewById(R.id.text_used_internal_mem_clean_cache)).getText().toString());
        assertEquals("12294  MB", ((TextView) activity.findViewById(R.id.text_free_internal_mem_clean_cache)).getText().toString());

        // About 6 s of progress on a worker thread
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("100/100", ((TextView) activity.findViewById(R.id.txt_progress)).getText().toString());
        assertEquals(SDActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CCActivity", next.getStringExtra("from"));
        Robolectric.buildActivity(SDActivity.class, next).setup();
    }
}
