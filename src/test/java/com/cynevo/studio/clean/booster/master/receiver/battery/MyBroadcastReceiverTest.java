package com.cynevo.studio.clean.booster.master.receiver.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.widget.TextView;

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

    private static Intent next(Activity activity) throws InterruptedException {
        // AfterBS is started from a Timer thread 2 s after the run ends
        Intent intent = null;
        for (int i = 0; i < 50 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) Thread.sleep(100);
        }
        return intent;
    }

    @Test
    public void lowBatteryNoticeOpensTheSaverWhoseResultShowsActiveRadiosAndCountsForTheHour() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(BsOptActi.class.getName(), tap.getComponent().getClassName());

        BsOptActi run = Robolectric.buildActivity(BsOptActi.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent after = next(run);
        assertEquals(AfterBS.class.getName(), after.getComponent().getClassName());

        AfterBS done = Robolectric.buildActivity(AfterBS.class, after).setup().get();
        assertEquals(app.getString(R.string.successfully_done), ((TextView) done.findViewById(R.id.tx_junk_afterbs)).getText().toString());
        done.findViewById(R.id.btn_back_afterbs).performClick();
        Intent tips = shadowOf(done).getNextStartedActivity();
        assertEquals(BSResult.class.getName(), tips.getComponent().getClassName());

        BSResult result = Robolectric.buildActivity(BSResult.class, tips).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_wifi_psr).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_bluetooth_psr).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.layout_mobiledata_psr).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        result.findViewById(R.id.btn_wifi_set_psr).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(result).getNextStartedActivity().getAction());

        // Within the same hour the saver says it is already done
        BSMain saver = Robolectric.buildActivity(BSMain.class).setup().get();
        saver.findViewById(R.id.btnOptimize).performClick();
        assertEquals(AlreadyBS.class.getName(), shadowOf(saver).getNextStartedActivity().getComponent().getClassName());
    }
}
