/*
 * Checks the dashboard page of the main screen against the figures TestDevice sets up, then checks
 * that each of its tool buttons opens its screen. It also holds page, the helper the other
 * fragment tests use to reach a page's view. The last step writes the cooler's hourly date label
 * into shared preferences, which switches the cooler button to its already-done screen.
 */
package com.cynevo.studio.clean.booster.master.fragments;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.View;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AlreadyBS;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSMain;
import com.cynevo.studio.clean.booster.master.activites.cd.CPUCoolerInfoActivity;
import com.cynevo.studio.clean.booster.master.activites.fs.FSActivity;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;
import com.cynevo.studio.clean.booster.master.activites.rb.RBProActi;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentTest {

    /** The view of the main screen's page of that fragment class. */
    static View page(MainActivity main, Class<? extends Fragment> cls) {
        // Fragment transactions are committed through the main looper, so it is idled before the
        // fragment list is read; otherwise a page that was just selected may not be there yet.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Matching with isInstance also accepts subclasses of cls, and the first match in the
            // fragment manager's list is the one returned.
            if (cls.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Fails with the class's simple name when no fragment of that class is attached.
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    @Test
    public void dashboardShowsTheDeviceFiguresAndItsButtonsOpenTheTools() {
        TestDevice.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = page(main, HomeMainFragment.class);

        assertEquals("45\u2103", text(home, R.id.t_cpu_per));
        assertEquals("62 %", text(home, R.id.t_ram_per));
        assertEquals("62 %", text(home, R.id.t_storage_per));
        // The ratio reads free over total, while the storage 62 % above agrees with the used
        // share: 21.47 of 34.36 GB is about 0.625.
        assertEquals("12.88 GB/34.36 GB", text(home, R.id.t_storage_ratio));

        assertOpens(JunkExpandListActivity.class, tap(home.findViewById(R.id.btnJunkClean)));
        assertOpens(RBProActi.class, tap(home.findViewById(R.id.btnPhoneBoost)));
        assertOpens(FSActivity.class, tap(home.findViewById(R.id.btnFullScan)));
        assertOpens(CPUCoolerInfoActivity.class, tap(home.findViewById(R.id.btnCpuCool)));
        assertOpens(BSMain.class, tap(home.findViewById(R.id.btnBatterySave)));
        assertOpens(RBActivity.class, tap(home.findViewById(R.id.btnPowerBoost)));

        // The cooler ran this hour (as CDMain records it): the cooler button says it is done.
        main.getSharedPreferences("com.cynevo.studio.clean.booster.master", Context.MODE_PRIVATE).edit()
                .putString("CDdatelabel", DateFormat.format("yyyy-MM-dd HH", new Date()).toString()).commit();
        // The label is stored at hour precision and commit writes it synchronously, so the tap
        // here already sees a label equal to the current hour's. The test therefore expects the
        // already-done screen instead of the cooler info.
        assertOpens(AlreadyBS.class, tap(home.findViewById(R.id.btnCpuCool)));
    }
}
