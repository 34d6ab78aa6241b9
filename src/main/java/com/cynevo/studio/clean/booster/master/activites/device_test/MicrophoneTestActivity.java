/*
 * Counts claps or taps heard by the microphone. A background thread reads 16-bit mono audio at
 * 44100 Hz and turns each block into one energy value. A clap is a sharp rise followed within 100
 * ms by a sharp fall. Text changes are posted to the UI thread. The activity lifecycle drives one
 * AudioRecord: onCreate builds it, onResume starts recording and the thread, onPause stops the
 * thread and then the recorder, and onDestroy releases it. The volatile listening flag is the only
 * signal between the UI thread and the listener loop.
 */
package com.cynevo.studio.clean.booster.master.activites.device_test;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;

public class MicrophoneTestActivity extends AppCompatActivity {

    /**
     * Computed once when the class loads. It serves as the AudioRecord buffer size and as the
     * length of the array that each read fills.
     */
    private static final int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,              AudioFormat.ENCODING_PCM_16BIT);
    private AudioRecord recorder;
    /**
     * Raised on every detected clap and reset by resetCount; once it reaches 5, the status text
     * switches to the completion message.
     */
    private int tapCount = 0;
    /**
     * Energy of the previous block, the baseline each new block is compared with.
     */
    private int lastAmplitude = 0;
    /**
     * Time of the last resetCount; for 200 ms after it, blocks only update the baseline.
     */
    private long resetTime = 0;
    /**
     * 0 means no rise is pending; otherwise it holds the energy from just before the rise.
     */
    private int peakLevel = 0;
    /**
     * Volatile so the listener loop sees the false written by the UI thread in stopListenerThread.
     */
    private volatile boolean listening = false;
    private Thread listenerThread;
    private long lastClapTime;
    int clapGoal = 5;
    /**
     * The on-screen counter. It stops at 5 and, unlike tapCount, resetCount does not clear it.
     */
    int clapCounter;
    private long startTime;

    /**
     * TextView changes must run on the UI thread. post queues the setText there, so the listener
     * thread can call this.
     */
    private void postText(final TextView text, final String thisText) {
        text.post(new Runnable() {
            @Override
            public void run() {
                text.setText(thisText);
            }
        });
    }

    /**
     * The recorder is created once here; onResume starts it, onPause stops it and onDestroy
     * releases it, so createRecorder must run before the first resumeDetection.
     */
    private void startDetection() {
        this.startTime = System.currentTimeMillis();
        this.createRecorder();
        // Sets resetTime as well, so the first 200 ms after creation only build a baseline.
        this.resetCountSilently();

    }

    private void resumeDetection() {
        // Recording starts before the thread exists, so the first read runs on a recorder that is
        // already recording.
        this.startRecording();
        this.startListenerThread();
    }

    private void pauseDetection() {
        // join waits for the loop to finish its current block, so no read runs on a recorder that
        // has been stopped.
        this.stopListenerThread();
        this.recorder.stop();
    }

    private void createRecorder() {
        this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    private void startRecording() {
        this.recorder.startRecording();
    }

    private void startListenerThread() {
        this.listenerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                detectClaps();
            }
        });
        // The flag must be true before start; otherwise the loop could see false and exit at once.
        this.listening = true;
        this.listenerThread.start();
    }

    private void stopListenerThread() {
        this.listening = false;

        try {
            // Blocks the UI thread for at most one loop pass, about 5 ms of sleep plus one read.
            // If interrupted, the stack trace is printed and the field is still cleared.
            this.listenerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        listenerThread = null;
    }

    private void detectClaps() {
        // Each pass sleeps about 5 ms, reads one block and updates the peak state.
        while (this.listening) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            final int sample = this.readSampleEnergy();

            // During the 200 ms after a reset, only the baseline follows the input and no clap is
            // judged.
            if (System.currentTimeMillis() - this.resetTime < 200) {
                lastAmplitude = sample;
                continue;
            }

            // Relative change from the previous block. Example: lastAmplitude 1000 and sample 3500
            // give 2.5, a rise. The next block of 500 against 3500 gives -0.857, a fall.
            float clapRatio = (float) sample / lastAmplitude - 1;

            if (peakLevel == 0 && clapRatio > 2.0f) {
                // The rise is stamped and the level before it is kept; lastAmplitude still holds
                // the previous block because it is only updated at the end of the pass.
                lastClapTime = System.currentTimeMillis();
                peakLevel = lastAmplitude;
            } else if (peakLevel != 0 && clapRatio < -0.4f) {

                // A sharp fall counts as a clap only within 100 ms of the rise. A slower fall is
                // not counted, but it still clears the pending peak below.
                if (System.currentTimeMillis() - lastClapTime < 100) {

                    onClapDetected();
                    // only increment if text less than 5
                    if(clapCounter <= 4) {
                        clapCounter++;
                        // The view is only looked up on the listener thread; the text change
                        // itself is posted.
                        final TextView counter = (TextView) findViewById(R.id.text_counter);
                        final String textToSet = Integer.toString(clapCounter);
                        postText(counter, textToSet);
                    }
                }

                peakLevel = 0;
            } else if (peakLevel != 0 && sample < peakLevel * 1.1f) {
                // No sharp fall came, but energy dropped below 1.1 times the pre-rise level.
                // Example: peakLevel 1000 and sample 1050 (< 1100) cancel the pending rise.
                peakLevel = 0;
            }

            // Each block becomes the baseline for the next one, including blocks that started or
            // ended a clap.
            this.lastAmplitude = sample;
        }
    }

    /**
     * Reads up to 512 shorts and sums their absolute values; if read returns a negative error
     * code, the loop is skipped and 0 comes back. The largest sum, 512 × 32768 = 16,777,216, fits
     * in an int.
     */
    private int readSampleEnergy() {
        int totalSamples = 512;// if we read 512 samples at a time
        int sum = 0;
        short[] sample = new short[bufferSize];

        int readCount = this.recorder.read(sample, 0, totalSamples);

        for (int i = 0; i < readCount; i++) {
            sum += Math.abs(sample[i]);
        }

        return sum;
    }

    private void updateStatusText() {
        final TextView status = (TextView) findViewById(R.id.textClaps);

        String textToSet;
        // Five or more counted claps give the completion text; fewer give the detecting text.
        if (tapCount >= 5) {
            textToSet = getString(R.string.testing_complete_mic);
        } else {
            textToSet = getString(R.string.detecting_tap);
        }

        postText(status, textToSet);
    }

    private void onClapDetected() {
        this.tapCount++;
        this.updateStatusText();
    }

    public void resetCountSilently() {
        this.resetCount(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microphone_test);


        this.startDetection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.pauseDetection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after onPause has already stopped the recorder and its thread.
        this.recorder.release();
    }

    @Override
    protected void onResume() {
        // Detection resumes before super.onResume, so the thread is already reading when the
        // screen becomes active.
        this.resumeDetection();
        super.onResume();
    }

    /**
     * The view argument is not read, so resetCountSilently can pass null. Only tapCount and the
     * 200 ms baseline window are reset.
     */
    public void resetCount(View view) {
        this.tapCount = 0;
        this.updateStatusText();

        this.resetTime = System.currentTimeMillis();
    }

}
