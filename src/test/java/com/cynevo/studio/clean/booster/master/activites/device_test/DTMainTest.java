/*
 * Walks through the device-test hub opened from the home screen and runs each test screen once,
 * then checks the permission gate on the microphone test. Media playback, the active network,
 * audio and vibration are all Robolectric shadows set up before the hub opens, so each screen's
 * effect can be read back from them. The speaker test is taken through pause, stop, restart and
 * resume to check that it restores the audio on leaving and can run again. The second test answers
 * the permission request by hand, covering the denied, granted and already-granted paths.
 */
package com.cynevo.studio.clean.booster.master.activites.device_test;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DTMainTest {

    @Test
    public void everyDeviceTestOpensAndRuns() {
        TestDevice.setUp();
        Context app = RuntimeEnvironment.getApplication();
        // Collects every MediaPlayer the screens create, in creation order, so the speaker test's
        // player can be checked for playback.
        final List<MediaPlayer> players = new ArrayList<>();
        // Gives every data source a 2000 ms duration, so any sound the screens load can be
        // prepared and played by the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected mobile network, so the wifi test should report mobile data and show
        // the mobile icon.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DTMain tests = open(DTMain.class, tap(main.findViewById(R.id.btn_dt_fragto)));

        TESTWifiActivity wifi = open(TESTWifiActivity.class, tap(tests.findViewById(R.id.btn_test_wifi_dtt)));
        // The wifi result appears on the same screen, as a toast and an icon change; no new screen
        // opens.
        tap(wifi.findViewById(R.id.btn_test_wifi_dt));
        assertEquals("Mobile Data Connection is Working", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.mobile_network_png,
                shadowOf(((ImageView) wifi.findViewById(R.id.imbv_wifi_mob_dt)).getDrawable()).getCreatedFromResId());

        RGBTestActivity rgb = open(RGBTestActivity.class, tap(tests.findViewById(R.id.btn_rgb_test_dt)));
        View frame = rgb.findViewById(R.id.frame_lyout_rgb_dt);
        // The colour frame stays hidden until a colour is chosen.
        assertEquals(View.GONE, frame.getVisibility());
        tap(rgb.findViewById(R.id.RED));
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) frame.getBackground()).getColor());

        // The intent is kept so the speaker screen can be built with a controller, which the
        // lifecycle steps below need.
        Intent speakerIntent = tap(tests.findViewById(R.id.btn_speakers_test_dt));
        assertOpens(SpeakersTestActivity.class, speakerIntent);
        ActivityController<SpeakersTestActivity> speakerScreen =
                Robolectric.buildActivity(SpeakersTestActivity.class, speakerIntent).setup();
        View loud = speakerScreen.get().findViewById(R.id.btn_loud_speaker_dt);
        tap(loud);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Tapping the loud speaker switches to communication mode with the speakerphone on and
        // starts the first created player.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(players.get(0).isPlaying());
        // Leaving puts the audio back; back again, the test runs again
        speakerScreen.pause().stop();
        // Stopping the screen puts the mode back to normal and the speakerphone off.
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        speakerScreen.restart().resume();
        // After resume the button is enabled again, so a second run can start, and the first
        // player plays again.
        assertTrue(loud.isEnabled());
        tap(loud);
        assertTrue(players.get(0).isPlaying());

        open(BlackScreenTestActivity.class, tap(tests.findViewById(R.id.btn_black_test_dt)));
        open(TouchMainActivity.class, tap(tests.findViewById(R.id.btn_touch_dt)));
        open(VibraTestActivity.class, tap(tests.findViewById(R.id.btn_vibration_dt)));
        // The vibration test asks for 5000 ms, as recorded by the shadow vibrator.
        assertEquals(5000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void microphoneTestWaitsForTheRecordAudioPermission() {
        TestDevice.setUp();
        DTMain tests = Robolectric.buildActivity(DTMain.class).setup().get();
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        // Denied: asked with code 111, nothing opens
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, tap(tests.findViewById(R.id.btn_test_mic_dt)).getAction());
        // The hub asks for the record permission instead of opening the test, and 111 is the
        // request code that its result handler answers to.
        assertEquals(111, shadowOf(tests).getLastRequestedPermission().requestCode);
        // The result is delivered by hand because Robolectric never answers a permission request
        // on its own.
        tests.onRequestPermissionsResult(111, mic, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing, not even a new request.
        assertNull(shadowOf(tests).getNextStartedActivity());
        // Granted on the next ask: the clap counter opens
        tests.onRequestPermissionsResult(111, mic, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result opens the test without a second tap.
        Intent micIntent = shadowOf(tests).getNextStartedActivity();
        assertOpens(MicrophoneTestActivity.class, micIntent);
        // Already granted: opens at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(mic);
        // With the permission already held, the tap starts the test directly instead of asking.
        micIntent = tap(tests.findViewById(R.id.btn_test_mic_dt));

        ActivityController<MicrophoneTestActivity> controller = Robolectric.buildActivity(MicrophoneTestActivity.class, micIntent).setup();
        // Runs what the microphone screen posted on opening, so the clap label holds its detecting
        // text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.detecting_tap),
                text(controller.get(), R.id.textClaps));
        // Takes the screen all the way to destroy so that its teardown runs within this test.
        controller.pause().stop().destroy();
    }
}
