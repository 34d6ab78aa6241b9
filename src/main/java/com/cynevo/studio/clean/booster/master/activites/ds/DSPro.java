/*
 * Runs a timed device-scan screen that builds a threat count from several checks and then shows a
 * safe or at-risk result. One handler moves the progress bar one step every 120 ms up to 100,
 * which takes about 12 seconds. When it reaches 100 it checks the unknown-sources setting and
 * chooses the result. A second handler counts to 100 at 40 ms per step, about 4 seconds, and then
 * adds the clipboard and first-run findings. A background thread posts a status-text step every
 * 700 ms, and its fourth step checks whether ADB is on. All of these add to the shared threatCount
 * field.
 */
package com.cynevo.studio.clean.booster.master.activites.ds;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.Wave;
import com.cynevo.studio.clean.booster.master.R;

public class DSPro extends AppCompatActivity {
    /**
     * onCreate replaces both handlers with anonymous subclasses before it sends any message, so
     * these first instances only keep the fields non-null.
     */
    private Handler progressHandler = new Handler(), clipHandler = new Handler();
    private ProgressBar progressBar, waveProgress;
    /**
     * progressValue and clipProgress each run from 0 to 100. scanStep indexes the status-text
     * sequence from 0 to 8.
     */
    private int progressValue = 0, scanStep = 0, clipProgress = 0;
    TextView threatsText, statusText;
    /**
     * Static, so it is shared across instances and read by EnableUnSources to seed its issue
     * count.
     */
    public static int totalThreats;
    ImageView lockImage;
    /**
     * Running tally shared by the ADB, unknown-sources, clipboard and first-run checks; it starts
     * at 0 for each activity instance.
     */
    int threatCount = 0;
    /**
     * Posts the status-text steps; started in onStart and interrupted in onStop.
     */
    private Thread scanTextThread;

    /**
     * Called on the UI thread every 700 ms from the thread started in onStart. Each call shows one
     * text and advances scanStep, so step 3 and its ADB check run once, on the fourth tick, about
     * 2.8 seconds in. Once scanStep passes 8, the method returns without changing anything and
     * later ticks have no effect.
     */
    private void advanceScanText() {

        if (scanStep == 0) {
            statusText.setText("Scanning: Please wait.");
        } else if (scanStep == 1) {
            statusText.setText("Scanning: Please wait. .");
        } else if (scanStep == 2) {
            statusText.setText("Scanning: Please wait. . .");
        } else if (scanStep == 3) {
            statusText.setText("Scanning: Searching...");
            // The only place the ADB check runs, so ADB adds at most one threat per scan.
            checkAdbEnabled();
        } else if (scanStep == 4) {
            statusText.setText("Scanning: Device Security..");
        } else if (scanStep == 5) {
            statusText.setText("Scanning: Device Security....");

        } else if (scanStep == 6) {
            statusText.setText("Scanning: Finishing.");
        } else if (scanStep == 7) {
            statusText.setText("Scanning: Finishing. .");
        } else if (scanStep == 8) {
            statusText.setText("Scanning: Finishing. . .");
        } else {
            // scan text sequence is complete
            return;
        }


        // The early return above skips this line, which holds scanStep at 9.
        scanStep++;
    }

    /**
     * Each message does one step and schedules the next one 120 ms later, so 100 steps take about
     * 12 seconds. onCreate sends the first message.
     */
    private void initProgressHandler() {
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // At 99 this schedules one more message and then increments to 100, so the block
                // below runs on this same call.
                if (progressValue < 100) {
                    progressHandler.sendEmptyMessageDelayed(0, 120);
                    progressValue++;
                    progressBar.setProgress(progressValue);
                }

                if (progressValue == 100) {
                    // Drops the message queued just above so the result is shown only once.
                    progressHandler.removeCallbacksAndMessages(null);
                    checkUnknownSources();
                    // The result uses threatCount as it stands now. The ADB step (about 2.8 s) and
                    // the clipboard findings (about 4 s) have normally landed before the 12-second
                    // end, and checkUnknownSources has just run.
                    if (threatCount == 0) {
                        showSafe();
                    } else {
                        showAtRisk();
                    }
                    // EnableUnSources seeds its issue count from totalThreats. It opens 2 s later,
                    // so the result is seen first.
                    totalThreats = threatCount;
                    progressHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(DSPro.this, EnableUnSources.class));
                        }
                    }, 2000);
                }
            }
        };
    }

    /**
     * Uses the same self-rescheduling pattern as the progress handler, at 40 ms per step, so
     * checkClipboard runs once after about 4 seconds. This handler drives no visible bar.
     */
    private void initClipHandler() {
        clipHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (clipProgress < 100) {
                    clipHandler.sendEmptyMessageDelayed(0, 40);
                    clipProgress++;
                }

                if (clipProgress == 100) {
                    clipHandler.removeCallbacksAndMessages(null);
                    checkClipboard();
                }
            }
        };
    }

    /**
     * Adds one threat when the clipboard service is available. Adds one more the first time this
     * runs on the install, tracked by a stored preference flag. The second increment does not
     * update threatsText; a later check that sets the text shows it.
     */
    private void checkClipboard() {
        ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipBoard != null) {
            threatCount++;
            threatsText.setText("" + threatCount);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(DSPro.this);

        // Defaults to false, so a missing key counts as the first run.
        boolean isFirstTimeClip = preferences.getBoolean("SDproFirstt", false);

        if (!isFirstTimeClip) {
            threatCount++;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("SDproFirstt", true);
            // commit writes synchronously, so the flag is stored before the method returns.
            editor.commit();
        }
    }

    /**
     * Reads the ADB flag through Settings.Secure; a missing setting defaults to 0, and only a
     * value of 1 adds a threat. An IllegalArgumentException shows a toast and leaves the count
     * unchanged.
     */
    private void checkAdbEnabled() {
        boolean adbEnabled;

        try {
            adbEnabled = Settings.Secure.getInt(getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0) == 1;

            if (adbEnabled) {
                threatCount++;
                threatsText.setText("" + threatCount);
            }
        } catch (IllegalArgumentException e) {
            Toast.makeText(DSPro.this, "Caught an IllegalArgumentException...",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Same pattern for the install-from-unknown-sources flag; it runs once, when progress reaches
     * 100.
     */
    private void checkUnknownSources() {
        boolean installFromUnknownSourcesAllowed;

        try {
            installFromUnknownSourcesAllowed = Settings.Secure.getInt(getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
            if (installFromUnknownSourcesAllowed) {
                threatCount++;
                threatsText.setText("" + threatCount);
            }
        } catch (IllegalArgumentException e) {
            Toast.makeText(DSPro.this, "Caught an IllegalArgumentException...",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void showAtRisk() {
        statusText.setText(getString(R.string.text_ds_your_device_is_at_risk));

        lockImage.setImageResource(R.drawable.sheild_red_png);
    }

    private void showSafe() {
        statusText.setText(getString(R.string.out_of_risk));
        lockImage.setImageResource(R.drawable.shield_green_png);
    }

    /**
     * Asks for confirmation. The positive button does nothing and the scan continues. The negative
     * button stops both handlers before finishing, so no queued step runs after the screen closes.
     */
    @Override
    public void onBackPressed() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        progressHandler.removeCallbacksAndMessages(null);
                        clipHandler.removeCallbacksAndMessages(null);
                        finish();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.are_you))
                .setPositiveButton(getString(R.string.continue_a), dialogClickListener)
                .setNegativeButton(getString(R.string.quit_a), dialogClickListener).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dspro);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        waveProgress = (ProgressBar) findViewById(R.id.probar_wave_ds);
        waveProgress.setIndeterminateDrawable(new Wave());
        // Views are bound before the handlers are created and started, because the first
        // handleMessage call touches progressBar.
        progressBar = (ProgressBar) findViewById(R.id.probar_ds);
        statusText = (TextView) findViewById(R.id.tv_pro_dspro);
        threatsText = (TextView) findViewById(R.id.txt_threats_ds);
        lockImage = (ImageView) findViewById(R.id.img_lock_device_security);
        // The screen starts on the green shield; only the final result can switch it to red.
        lockImage.setImageResource(R.drawable.shield_green_png);
        initProgressHandler();
        initClipHandler();
        progressHandler.sendEmptyMessage(0);
        clipHandler.sendEmptyMessage(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new thread is started on each onStart. It loops, sleeping 700 ms between posts,
        // because advanceScanText touches views and must run on the UI thread.
        scanTextThread = new Thread() {
            @Override
            public void run() {
                while (!isInterrupted()) {
                    try {
                        Thread.sleep(700);  //1000ms = 1 sec

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                advanceScanText();
                            }
                        });
                    } catch (InterruptedException e) {
                        // An interruption during the sleep ends the loop.
                        break;
                    }
                }
            }
        };

        scanTextThread.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen stops both timers and the text thread and closes it, so a scan never
        // resumes in the background.
        progressHandler.removeCallbacksAndMessages(null);
        clipHandler.removeCallbacksAndMessages(null);
        scanTextThread.interrupt();
        finish();
    }
}
