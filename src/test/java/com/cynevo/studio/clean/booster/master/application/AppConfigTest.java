package com.cynevo.studio.clean.booster.master.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.cynevo.studio.clean.booster.master.util.AppContextHolder;
import com.cynevo.studio.clean.booster.master.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void startingTheAppSetsUpPrefsAndSharedContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(AppConfig.class, app.getClass());
        assertSame(app, AppContextHolder.appContext);
        AppPrefs.putString("HOUR", "02");
        assertEquals("02", AppPrefs.getString("HOUR", "03"));
    }
}
