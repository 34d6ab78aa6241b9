/*
 * Plays a bundled sound through the loudspeaker. onCreate creates a MediaPlayer for the sound. A
 * button click, debounced to one per second, switches audio to communication mode with the
 * speakerphone on and starts the player. Stopping the screen stops playback, disables the button
 * and restores normal audio routing. Restarting prepares the player again and enables the button,
 * and onDestroy releases the player.
 */
package com.cynevo.studio.clean.booster.master.activites.device_test;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;

public class SpeakersTestActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Stays null until the first accepted click, which is why onStop checks it before restoring
     * routing.
     */
    private AudioManager audioManager;
    private MediaPlayer player;
    private boolean speakerEnabled = false;
    Button loudSpeakerButton;
    private long lastClickTime = 0;

    @Override
    public void onBackPressed() {
        // super finishes the activity and the player is stopped at once; onStop stops it again
        // later.
        super.onBackPressed();
        player.stop();
    }

    @Override
    public void onClick(View v) {
        // Clicks within 1000 ms of the last accepted one are dropped without moving the timestamp.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()){
            case R.id.btn_loud_speaker_dt:
                audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                // Communication mode is set before speakerphone is turned on, so the sound goes to
                // the loudspeaker.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(true);
                try{
                    // start throws IllegalStateException if the player is not prepared, for
                    // example when prepare failed in onRestart. The catch turns that into a toast
                    // instead of a crash.
                    player.start();
                }catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "The test sound could not be played", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speakers_test);

        // The player is prepared here, and again in onRestart after onStop has stopped it.
        player= MediaPlayer.create(SpeakersTestActivity.this, R.raw.notif_sound_02);
        // The button is looked up after the player is created. onStop and onRestart toggle its
        // enabled state to match whether the player is ready.
        loudSpeakerButton = (Button) findViewById(R.id.btn_loud_speaker_dt);
        loudSpeakerButton.setOnClickListener(this);
    }

    /**
     * The button is disabled after the screen stops, and onRestart enables it again. The audio
     * routing set for the test goes back to normal.
     */
    public void onStop(){
        super.onStop();
        player.stop();
        loudSpeakerButton.setEnabled(false);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // A stopped MediaPlayer must be prepared again before start; a failure is only logged.
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loudSpeakerButton.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player; no MediaPlayer call is valid after this.
        player.release();
    }

}
