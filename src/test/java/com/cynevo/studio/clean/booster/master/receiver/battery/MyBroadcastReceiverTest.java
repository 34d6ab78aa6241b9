/*
 * Drives the battery-saver flow end to end on the phone TestDevice sets up, with Wi-Fi as the
 * active network and Bluetooth on. A low-battery broadcast must post notification 1, and its tap
 * intent opens BsOptActi. After the run, AfterBS reports success, and its back button opens
 * BSResult, which shows only the radios that are on. A second optimize from BSMain then goes to
 * AlreadyBS. TestScreens steps through the screens as a user would, waiting for those that timer
 * threads start.
 */
package com.cynevo.studio.clean.booster.master.receiver.battery;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.next;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AfterBS;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AlreadyBS;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSMain;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSResult;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BsOptActi;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {

    @Test
    public void lowBatteryNoticeOpensTheSaverWhoseResultShowsActiveRadiosAndCountsForTheHour() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi network with no mobile one is what should make the result show the Wi-Fi
        // row and hide the mobile-data row.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        // Delivers the broadcast on the main looper; without this the notification would not yet
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        BsOptActi run = open(BsOptActi.class, shadowOf(notice.contentIntent).getSavedIntent());
        // Advances the looper clock by 10 s so the optimizing run can finish before the test waits
        // for its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // AfterBS is started from a Timer thread 2 s after the run ends
        AfterBS done = open(AfterBS.class, next(run));
        assertEquals(app.getString(R.string.successfully_done), text(done, R.id.tx_junk_afterbs));
        // tap first lets a second of looper time pass, because the screens drop taps that come
        // within a second of the last one.
        BSResult result = open(BSResult.class, tap(done.findViewById(R.id.btn_back_afterbs)));
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_wifi_psr).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_bluetooth_psr).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.layout_mobiledata_psr).getVisibility());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, tap(result.findViewById(R.id.btn_wifi_set_psr)).getAction());

        // Within the same hour the saver says it is already done
        BSMain saver = Robolectric.buildActivity(BSMain.class).setup().get();
        // BSMain is built fresh, and its answer depends on the run above having happened, so this
        // check must stay after it.
        assertOpens(AlreadyBS.class, tap(saver.findViewById(R.id.btnOptimize)));
    }
}
