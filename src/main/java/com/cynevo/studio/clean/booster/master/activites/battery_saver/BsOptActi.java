/*
 * Runs a timed, animated battery optimization screen. It first kills the background processes of
 * running tasks and services. Four Handler stages then tick counters on the main thread one after
 * another (battery, optimize, finalize, verify), and each hands off to the next when its counter
 * reaches 100. Each stage mirrors its counter into a ProgressBar, and the first three also drive
 * one arc of a shared ArcProgressStackView. The "JCtoBSopt" intent extra picks the ending: with
 * it, an interstitial ad loads in onCreate and a report handler later shows the ad or opens
 * FSReport; without it, the current hour is saved and a Timer opens AfterBS. Every handler must be
 * built before the first message is sent, because each stage reaches the next through its field.
 */
package com.cynevo.studio.clean.booster.master.activites.battery_saver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AfterBS;
import com.cynevo.studio.clean.booster.master.activites.fs.FSReport;

import devlight.io.library.ArcProgressStackView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each stage's state lives in its own counter field and is changed only on the main thread by its
 * handler, so counters never need locking; the shared stackView and progressText are written by
 * several stages in turn.
 */
public class BsOptActi extends AppCompatActivity {

    Context context = BsOptActi.this;

    TextView progressText;
    TextView extendText;

    private ActivityManager activityManager;

    /**
     * These field-level Handlers are replaced by the anonymous subclasses built in the init
     * methods, which onCreate runs before sending the first message.
     */
    private Handler reportHandler = new Handler();   //AD
    private Handler verifyHandler = new Handler();
    private Handler finalizeHandler = new Handler();
    private Handler optimizeHandler = new Handler();
    private Handler batteryHandler = new Handler();
    /**
     * Opens AfterBS at the end of a run without the extra; cancelled when the screen is left.
     */
    private Timer afterTimer;


    /*
    Finding digits of Progressbar
     */

    private int finalizeCount = 5;
    /**
     * The first three stages start at 5, so each runs 95 ticks before reaching 100; for example,
     * battery at 20 ms per tick takes about 1.9 s.
     */
    private int optimizeCount = 5;
    private int batteryCount = 5;

    /**
     * Verify counts 0 to 100 and report counts 0 to 50, so they run 100 and 50 ticks.
     */
    private int reportCount = 0;
    private int verifyCount = 0;


    /**
     * Bound in onCreate; each stage writes its counter here as a value from 5 or 0 up to 100.
     */
    private ProgressBar finalizeProgress;
    private ProgressBar optimizeProgress;
    private ProgressBar batteryProgress;
    private ProgressBar verifyProgress;
    private ProgressBar waveProgress;


    /*
    1st Progress -> a
    2nd Progress -> b
    3rd Progress -> C
     */

    private ImageView imageStepA;
    private ImageView imageStepB;
    private ImageView imageStepC;

    private ImageView savingBulbImage;


    /**
     * Built either in onCreate when the extra is present or lazily on the first stage tick, with
     * three models: index 0 for battery, 1 for optimizing, 2 for completing.
     */
    ArcProgressStackView stackView;

    Animation fadeAnimation;


    //Ad
    private InterstitialAd interstitialAd;

    /**
     * Calls killBackgroundProcesses for the package of each task's base activity and of each
     * service; a package seen in several entries is simply killed again. The call needs the
     * KILL_BACKGROUND_PROCESSES permission.
     */
    private void killBackgroundTasks() {
        activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Both queries return at most 40 entries each.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
                .getRunningTasks(40);
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager
                .getRunningServices(40);
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            activityManager.killBackgroundProcesses(task.baseActivity
                    .getPackageName());
        }

        for (ActivityManager.RunningServiceInfo service : runningServices) {
            activityManager.killBackgroundProcesses(service.service
                    .getPackageName());

        }
    }


    /**
     * Shows a loaded ad, or starts a new load when none is loaded or loading; on runs without the
     * extra interstitialAd is null and nothing happens.
     */
    private void checkInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (interstitialAd != null && !interstitialAd.isLoading() &&
                !interstitialAd.isLoaded()) {
            AdRequest request = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(request);
        }
    }







    private void scheduleAfterScreen() {

        // Stored in the field so onStop can cancel it, and kept as a final local so the TimerTask
        // can cancel its own timer.
        final Timer timer = afterTimer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {

                // Runs on the Timer's background thread, not the main thread, two seconds after
                // scheduling.
                Intent intent = new Intent(BsOptActi.this, AfterBS.class).putExtra("BStoAfterCC", "Battery");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                // The only task has run, so cancelling ends the timer's thread.
                timer.cancel();

            }
        }, 2000);

    }



    /**
     * First stage: 20 ms per tick, 95 ticks, about 1.9 s, driving arc 0.
     */
    private void initBatteryHandler() {
        batteryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (batteryCount < 100) {

                    // The next tick is queued before the increment, so at 99 a message is still
                    // posted; once the count becomes 100, the check below removes that message so
                    // the stage stops instead of ticking again.
                    batteryHandler.sendEmptyMessageDelayed(0, 20);
                    batteryCount++;
                    batteryProgress.setProgress(batteryCount);

                    // Builds the arc models on first use when onCreate did not, which is the case
                    // on runs without the extra.
                    if (stackView == null) {
                        stackView = (ArcProgressStackView) findViewById(R.id.arcProgressStackView);
                        final ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
                        // pass an  model as an argument while creating
                        models.add(new ArcProgressStackView.Model(getString(R.string.heart_txt_battery), 0, ContextCompat.getColor(BsOptActi.this, R.color.ColorGrey1), ContextCompat.getColor(BsOptActi.this, R.color.color_process_battery)));
                        models.add(new ArcProgressStackView.Model(getString(R.string.heart_txt_optimizing), 0, ContextCompat.getColor(BsOptActi.this, R.color.ColorGrey1), ContextCompat.getColor(BsOptActi.this, R.color.color_process_optimizing)));
                        models.add(new ArcProgressStackView.Model(getString(R.string.completing), 0, ContextCompat.getColor(BsOptActi.this, R.color.ColorGrey1), ContextCompat.getColor(BsOptActi.this, R.color.color_process_completing)));
                        stackView.setModels(models);


                    }
                    (stackView.getModels().get(0)).setProgress(batteryCount);
                    // Animates the arcs toward the model values just set.
                    stackView.animateProgress();


                }
                // Hands off exactly once: the counter stops at 100 because the pending tick is
                // removed.
                if (batteryCount == 100) {
                    batteryHandler.removeCallbacksAndMessages(null);
                    imageStepC.setImageResource(R.drawable.ic_circle_battery);
                    progressText.setText(getString(R.string.closing_battery_dra));
                    // Starts the optimize stage immediately.
                    optimizeHandler.sendEmptyMessage(0);
                }
            }
        };
    }



    /**
     * Second stage: 40 ms per tick, 95 ticks, about 3.8 s, driving arc 1; it follows the same
     * post-then-increment pattern as the battery stage.
     */
    private void initOptimizeHandler() {
        optimizeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (optimizeCount < 100) {

                    optimizeHandler.sendEmptyMessageDelayed(0, 40);
                    optimizeCount++;
                    optimizeProgress.setProgress(optimizeCount);

                    if (stackView == null) {
                        stackView = (ArcProgressStackView) findViewById(R.id.arcProgressStackView);
                        final ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
                        models.add(new ArcProgressStackView.Model(getString(R.string.heart_txt_battery), 0, ContextCompat.getColor(BsOptActi.this, R.color.ColorGrey1), ContextCompat.getColor(BsOptActi.this, R.color.color_process_battery)));
                        models.add(new ArcProgressStackView.Model(getString(R.string.heart_txt_optimizing), 0, ContextCompat.getColor(BsOptActi.this, R.color.ColorGrey1), ContextCompat.getColor(BsOptActi.this, R.color.color_process_optimizing)));
                        models.add(new ArcProgressStackView.Model(getString(R.string.completing), 0, ContextCompat.getColor(BsOptActi.this, R.color.ColorGrey1), ContextCompat.getColor(BsOptActi.this, R.color.color_process_completing)));
                        stackView.setModels(models);
                    }
                    (stackView.getModels().get(1)).setProgress(optimizeCount);
                    stackView.animateProgress();

                }
                // At 100 the pending tick is removed and the finalize stage starts.
                if (optimizeCount == 100) {
                    optimizeHandler.removeCallbacksAndMessages(null);
                    progressText.setText(getString(R.string.completing_battery_opt));
                    finalizeHandler.sendEmptyMessage(0);
                }
            }
        };
    }



    /**
     * Third stage: 10 ms per tick, 95 ticks, about 0.95 s, driving arc 2.
     */
    private void initFinalizeHandler() {
        finalizeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (finalizeCount < 100) {

                    finalizeHandler.sendEmptyMessageDelayed(0, 10);
                    finalizeCount++;
                    finalizeProgress.setProgress(finalizeCount);

                    if (stackView == null) {
                        stackView = (ArcProgressStackView) findViewById(R.id.arcProgressStackView);
                        final ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
                        models.add(new ArcProgressStackView.Model(getString(R.string.heart_txt_battery), 0, ContextCompat.getColor(BsOptActi.this, R.color.ColorGrey1), ContextCompat.getColor(BsOptActi.this, R.color.color_process_battery)));
                        models.add(new ArcProgressStackView.Model(getString(R.string.heart_txt_optimizing), 0, ContextCompat.getColor(BsOptActi.this, R.color.ColorGrey1), ContextCompat.getColor(BsOptActi.this, R.color.color_process_optimizing)));
                        models.add(new ArcProgressStackView.Model(getString(R.string.completing), 0, ContextCompat.getColor(BsOptActi.this, R.color.ColorGrey1), ContextCompat.getColor(BsOptActi.this, R.color.color_process_completing)));
                        stackView.setModels(models);
                    }
                    (stackView.getModels().get(2)).setProgress(finalizeCount);
                    stackView.animateProgress();

                }

                if (finalizeCount == 100) {
                    finalizeHandler.removeCallbacksAndMessages(null);
                    progressText.setText("Finalizing...");
                    // Verify starts with its counter at 0.
                    verifyHandler.sendEmptyMessage(0);
                }
            }
        };
    }



    /**
     * Last visible stage: 15 ms per tick, 100 ticks, about 1.5 s, updating only its ProgressBar
     * and not the arcs.
     */
    private void initVerifyHandler() {
        verifyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (verifyCount < 100) {
                    verifyHandler.sendEmptyMessageDelayed(0, 15);
                    verifyCount = verifyCount + 1;
                    verifyProgress.setProgress(verifyCount);
                }

                // Finishes the visible run: hides the bulb, fades in the extend text and shows the
                // success message.
                if (verifyCount >= 100) {
                    verifyHandler.removeCallbacksAndMessages(null);
                    savingBulbImage.setVisibility(View.GONE);

                    extendText.setVisibility(View.VISIBLE);
                    extendText.bringToFront();
                    extendText.startAnimation(fadeAnimation);
                    progressText.setText(getString(R.string.successfully_done));

                    // With the extra, the report handler takes over; without it, the hour is saved
                    // and AfterBS opens after two seconds.
                    if (getIntent().getStringExtra("JCtoBSopt") != null) {
                        reportHandler.sendEmptyMessage(0);
                    } else {
                        saveEntryHour();
                        scheduleAfterScreen();
                    }
                }
            }
        };
    }



    /**
     * Adds a wait of 50 ticks at 40 ms, about 2 s, with no visible progress, during which the ad
     * load started in onCreate can complete.
     */
    private void initReportHandler() {
        reportHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (reportCount < 50) {

                    reportHandler.sendEmptyMessageDelayed(0, 40);
                    reportCount++;

                }
                if (reportCount >= 50) {
                    reportHandler.removeCallbacksAndMessages(null);

                    // A loaded ad is shown, and its onAdClosed callback opens the report;
                    // otherwise the report opens directly.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        openReportScreen();
                    }
                }
            }
        };
    }




    /**
     * CLEAR_TOP and NEW_TASK open FSReport, and finish removes this screen from the back stack.
     */
    private void openReportScreen() {
        Intent intent = new Intent(BsOptActi.this, FSReport.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }






    /**
     * Stores the current date and hour, for example "2026-12-18 14" at 2:35 pm, under
     * "BSAlreadEntry". commit() writes synchronously, before the next screen starts.
     */
    private void saveEntryHour() {
        // The inner Date is built from the current time, so this formats the moment of the call.
        String formattedDate = DateFormat.format("yyyy-MM-dd HH", new Date(
                new Date().getTime())).toString();


        // Only runs without the extra reach this, so runs that end in the report leave the stored
        // hour unchanged.
        SharedPreferences settings = context.getSharedPreferences("com.cynevo.studio.clean.booster.master", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("BSAlreadEntry", formattedDate);
        editor.commit();

    }






    /**
     * Asks before quitting instead of closing at once.
     */
    @Override
    public void onBackPressed() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Continue only dismisses the dialog; pending stage messages stay queued,
                        // so the run goes on.
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        // Removes pending ticks so no stage touches views or starts the next one
                        // after finish.
                        batteryHandler.removeCallbacksAndMessages(null);
                        optimizeHandler.removeCallbacksAndMessages(null);
                        finalizeHandler.removeCallbacksAndMessages(null);
                        verifyHandler.removeCallbacksAndMessages(null);
                        finish();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(BsOptActi.this);
        builder.setMessage(getString(R.string.are_you))
                .setPositiveButton(getString(R.string.continue_a), dialogClickListener)
                .setNegativeButton(getString(R.string.quit_a), dialogClickListener).show();

    }








    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_opt);

        // Keeps the display on while this window is visible, for the whole timed run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // The arcs are built here only for runs with the extra; other runs build them on the first
        // stage tick.
        if (getIntent().getStringExtra("JCtoBSopt") != null) {
            stackView = (ArcProgressStackView) findViewById(R.id.arcProgressStackView);
            final ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
            models.add(new ArcProgressStackView.Model(getString(R.string.heart_txt_battery), 0, ContextCompat.getColor(BsOptActi.this, R.color.ColorGrey1), ContextCompat.getColor(BsOptActi.this, R.color.color_process_battery)));
            models.add(new ArcProgressStackView.Model(getString(R.string.heart_txt_optimizing), 0, ContextCompat.getColor(BsOptActi.this, R.color.ColorGrey1), ContextCompat.getColor(BsOptActi.this, R.color.color_process_optimizing)));
            models.add(new ArcProgressStackView.Model(getString(R.string.completing), 0, ContextCompat.getColor(BsOptActi.this, R.color.ColorGrey1), ContextCompat.getColor(BsOptActi.this, R.color.color_process_completing)));
            stackView.setModels(models);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_battery_saver));

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("deviceid")
                    .build();

            // Begin loading your interstitial.
            interstitialAd.loadAd(adRequest);

            // A failed load is only logged; the report handler then finds no loaded ad and opens
            // the report itself.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("ADV", "onAdFailedToLoad" + errorCode);

                }

                @Override
                public void onAdLoaded() {
                    Log.e("ADV", "onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    Log.e("ADV", "OPEN");
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad continues to the report screen.
                    openReportScreen();
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
        }

        waveProgress = (ProgressBar) findViewById(R.id.probar_wave_bs);
        // The spinner uses the SpinKit Wave drawable as its indeterminate animation.
        waveProgress.setIndeterminateDrawable(new Wave());
        waveProgress.bringToFront();

        finalizeProgress = (ProgressBar) findViewById(R.id.probar_opt_btry_a);
        optimizeProgress = (ProgressBar) findViewById(R.id.probar_opt_btry_b);
        batteryProgress = (ProgressBar) findViewById(R.id.probar_opt_btry_c);
        verifyProgress = (ProgressBar) findViewById(R.id.verprobar_btry_opt);

        imageStepA = (ImageView) findViewById(R.id.img_btry_opt_a);
        imageStepB = (ImageView) findViewById(R.id.img_btry_opt_b);
        imageStepC = (ImageView) findViewById(R.id.img_btry_opt_c);

        savingBulbImage = (ImageView) findViewById(R.id.img_savbulb_btry_opt);

        progressText = (TextView) findViewById(R.id.tx_pro_btry_opt);
        extendText = (TextView) findViewById(R.id.tx_extend_btry_opt);

        // Stays hidden until the verify stage ends.
        extendText.setVisibility(View.GONE);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_anim);

        // Runs synchronously on the main thread before the first stage tick.
        killBackgroundTasks();


        progressText.setText("Analyzing battery usage...");


        // All five handlers are built before battery is started, so each handoff reaches the real
        // subclass instead of a plain Handler.
        initBatteryHandler();
        initOptimizeHandler();
        initFinalizeHandler();
        initVerifyHandler();
        initReportHandler();


        /*
        Call Handlers :
        order: 1. battery
               2. optimize
               3. finalize
               4. verify
         */

        batteryHandler.sendEmptyMessage(0);

    }



    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen, an ad that is already loaded is shown at once.
        checkInterstitialAd();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs the same check as onResume; both fire on a normal start.
        checkInterstitialAd();
    }




    /**
     * Leaving the screen clears the stage and report handlers and the AfterBS timer and finishes
     * the activity, so the run does not resume when the user comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();

        batteryHandler.removeCallbacksAndMessages(null);
        optimizeHandler.removeCallbacksAndMessages(null);
        finalizeHandler.removeCallbacksAndMessages(null);
        verifyHandler.removeCallbacksAndMessages(null);
        reportHandler.removeCallbacksAndMessages(null);
        // The timer exists only once a run has reached the AfterBS path.
        if (afterTimer != null) {
            afterTimer.cancel();
        }
        finish();

    }
}
