/*
 * Runs a timed, staged boost animation, then kills background processes and hands over to a
 * follow-up screen. Five main-thread handlers each repost a message to themselves to step a
 * counter, updating a progress bar and one arc of the stacked arc view. When a handler reaches its
 * limit, it clears its own queue and sends the first message to the next handler. The chain starts
 * from onCreate with the boost handler. The last step kills background processes through the
 * activity manager, then schedules a Timer task that launches the next activity and finishes this
 * one. Stopping the screen clears every handler queue, cancels that timer and finishes; choosing
 * quit in the back dialog clears the queues and finishes.
 */
package com.cynevo.studio.clean.booster.master.activites.rb;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AfterRBPro;
import com.cynevo.studio.clean.booster.master.activites.cd.CDMain;
import com.wang.avi.AVLoadingIndicatorView;

import devlight.io.library.ArcProgressStackView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RBProActi extends AppCompatActivity {
    private ActivityManager activityManager;

    private ProgressBar ramProgressBar;
    private ProgressBar refreshProgressBar;
    private ProgressBar boostProgressBar;

    private ImageView rocketIcon;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView ramText;
    private TextView refreshText;
    private TextView boostText;

    private TextView statusText;

    private ArcProgressStackView arcStackView;

    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Placeholders that the setup methods replace in onCreate. The no-argument constructor binds
     * each handler to the looper of the creating thread, which is the main thread here.
     */
    private Handler rocketHandler = new Handler();
    private Handler finishHandler = new Handler();
    private Handler ramHandler = new Handler();
    private Handler refreshHandler = new Handler();
    private Handler boostHandler = new Handler();
    /**
     * Opens the next screen once the sequence ends; cancelled when the screen is left.
     */
    private Timer finishTimer;

    /**
     * Counters start at 5, so each bar climbs 95 steps to 100. At the delays used below, boost and
     * ram take about 0.95 s each and refresh about 1.9 s.
     */
    private int ramProgress = 5;
    private int refreshProgress = 5;
    private int boostProgress = 5;

    /**
     * Tick counters for two pauses with no bar. The first is 50 ticks of 10 ms, about 0.5 s,
     * before the done views appear. The second is 50 ticks of 40 ms, about 2 s, before finishing.
     */
    private int rocketTicks = 0;
    private int finishTicks = 0;

    private ImageView doneImage;
    private RelativeLayout doneLayout;

    LinearLayout spinnerLayout;
    Animation spinAnimation;

    String freeMemory;

    /**
     * Asks the activity manager for up to 70 running tasks and 70 running services, then passes
     * each entry's package name to killBackgroundProcesses. A package that appears in several
     * entries is passed once per entry. It runs only once the finish handler's count ends.
     */
    private void killBackgroundApps() {
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(70);
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(70);

        for (ActivityManager.RunningTaskInfo info: runningTasks) {
            activityManager.killBackgroundProcesses(info.baseActivity.getPackageName());
        }

        for (ActivityManager.RunningServiceInfo info: runningServices) {
            activityManager.killBackgroundProcesses(info.service.getPackageName());
        }
    }

    // The handlers run as a chain: boost -> refresh -> ram -> rocket -> finish.
    private void setupBoostHandler() {
        boostHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each delivered message advances one step and reposts itself 10 ms later.
                // Example: at 99 the repost is queued and the counter becomes 100; the check below
                // then removes that queued repost before handing over.
                if (boostProgress < 100){
                    boostHandler.sendEmptyMessageDelayed(0, 10);
                    boostProgress++;
                    boostProgressBar.setProgress(boostProgress);
                    // Index 0 is the first arc model added in onCreate.
                    arcStackView.getModels().get(0).setProgress((float) boostProgress);
                    arcStackView.animateProgress();
                }
                // Handing over inside this check starts the refresh handler only once, on the
                // message that reached 100.
                if (boostProgress == 100){
                    boostHandler.removeCallbacksAndMessages(null);
                    boostText.setVisibility(View.INVISIBLE);
                    statusText.setText(getString(R.string.closing_apps_and));
                    refreshHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    private void setupRefreshHandler() {
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (refreshProgress < 100) {
                    refreshHandler.sendEmptyMessageDelayed(0, 20);
                    refreshProgress++;
                    refreshProgressBar.setProgress(refreshProgress);
                    // Writes the second arc model, index 1 in the list built in onCreate.
                    arcStackView.getModels().get(1).setProgress((float) refreshProgress);
                    arcStackView.animateProgress();
                }
                 if (refreshProgress == 100){
                    refreshHandler.removeCallbacksAndMessages(null);
                    refreshText.setVisibility(View.INVISIBLE);
                     statusText.setText(getString(R.string.refreshing_mem));
                     ramHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    private void setupRamHandler() {
        ramHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (ramProgress < 100){
                    ramHandler.sendEmptyMessageDelayed(0, 10);
                    ramProgress++;
                    ramProgressBar.setProgress(ramProgress);
                    // Writes the third arc model, index 2.
                    arcStackView.getModels().get(2).setProgress((float) ramProgress);
                    arcStackView.animateProgress();
                }
                // Unlike the earlier stages, this one leaves the status text unchanged; it only
                // hides its label and starts the rocket pause.
                if (ramProgress == 100){
                    ramHandler.removeCallbacksAndMessages(null);
                    ramText.setVisibility(View.INVISIBLE);
                    rocketHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    private void setupRocketHandler() {
        rocketHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only counts here; no view changes until the count reaches 50.
                if (rocketTicks < 50){
                    rocketHandler.sendEmptyMessageDelayed(0, 10);
                    rocketTicks++;
                }
                // Reveals the done state: side icons and rocket shown, loading indicator hidden,
                // done image faded in and rocket image swapped. It then starts the spinner layout
                // on the animation loaded in onCreate and begins the final pause.
                if (rocketTicks == 50){
                    rocketHandler.removeCallbacksAndMessages(null);
                    rightIcon.setVisibility(View.VISIBLE);
                    leftIcon.setVisibility(View.VISIBLE);
                    loadingIndicator.hide();
                    rocketIcon.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(RBProActi.this, R.anim.fade_anim);
                    doneImage.startAnimation(anim);
                    doneLayout.setVisibility(View.VISIBLE);

                    rocketIcon.setImageResource(R.drawable.ic_rocket_2_128);
                    spinnerLayout.startAnimation(spinAnimation);
                    finishHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    private void setupFinishHandler() {
        finishHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (finishTicks < 50){
                    finishHandler.sendEmptyMessageDelayed(0, 40);
                    finishTicks++;
                }
                // After the final pause, stops and hides the spinner, reports success, kills
                // background processes on the main thread and then picks the next screen.
                if (finishTicks == 50){
                    finishHandler.removeCallbacksAndMessages(null);
                    spinnerLayout.clearAnimation();
                    spinnerLayout.setVisibility(View.INVISIBLE);
                    statusText.setText(""+getString(R.string.successfully_done));
                    killBackgroundApps();

                    openNextScreen();
                }
            }
        };
    }

    /**
     * Any non-null value of the fromfstoRB extra selects CDMain; a missing extra selects
     * AfterRBPro.
     */
    private void openNextScreen() {
        String fromFSToRB = getIntent().getStringExtra("fromfstoRB");
        if (fromFSToRB != null){
            launchCdMain();
        } else {
            launchAfterFinish();
        }
    }

    private void launchCdMain() {
        // The timer is stored in finishTimer so onStop can cancel it. A local copy is kept so the
        // task can cancel its own timer after launching. The task runs on the Timer's background
        // thread after 2 s.
        final Timer timer = finishTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The RBtoDS extra tells CDMain the user arrived from this screen.
                Intent finishIntent = new Intent(RBProActi.this, CDMain.class).putExtra("RBtoDS", "Sccess");
                finishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(finishIntent);
                finish();
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 2000);
    }

    private void launchAfterFinish() {
        final Timer timer = finishTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Intent finishIntent = new Intent(RBProActi.this, AfterRBPro.class);
                finishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(finishIntent);
                finish();
                timer.cancel();
            }
        };
        // Waits 1 s, shorter than the 2 s of the CDMain path.
        timer.schedule(timerTask, 1000);
    }

    @Override
    public void onBackPressed() {
        // Positive does nothing, so the sequence keeps running; the handlers go on posting while
        // the dialog is shown. Negative clears all five queues so no stage fires after finish,
        // then closes the screen. Because super is not called, back never finishes directly.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        boostHandler.removeCallbacksAndMessages(null);
                        refreshHandler.removeCallbacksAndMessages(null);
                        ramHandler.removeCallbacksAndMessages(null);
                        rocketHandler.removeCallbacksAndMessages(null);
                        finishHandler.removeCallbacksAndMessages(null);
                        RBProActi.this.finish();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.are_you))
                .setPositiveButton(getString(R.string.continue_a), onClickListener)
                .setNegativeButton(getString(R.string.quit_a), onClickListener)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbpro);
        // Keeps the display on for the whole timed sequence.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        doneImage = (ImageView) findViewById(R.id.imgRoundDone);
        doneLayout = (RelativeLayout) findViewById(R.id.lnDoneIamge);
        // Stays hidden until the rocket step makes it visible.
        doneLayout.setVisibility(View.GONE);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avloading);
        arcStackView = (ArcProgressStackView) findViewById(R.id.arcProgressStackView);
        loadingIndicator.show();

        // Three arcs, each starting at 0 over the same grey background. The handlers address them
        // by index 0, 1 and 2 in this order of adding.
        final List<ArcProgressStackView.Model> models = new ArrayList<>();
        models.add(new ArcProgressStackView.Model(getString(R.string.getting_ram), 0, ContextCompat.getColor(this, R.color.ColorGrey1),
                ContextCompat.getColor(this, R.color.color_process_ram)));

        models.add(new ArcProgressStackView.Model(getString(R.string.refreshing), 0, ContextCompat.getColor(this, R.color.ColorGrey1),
                ContextCompat.getColor(this, R.color.color_process_refresh)));

        models.add(new ArcProgressStackView.Model(getString(R.string.tx_boosting), 0, ContextCompat.getColor(this, R.color.ColorGrey1),
                ContextCompat.getColor(this, R.color.color_process_boosting)));
        arcStackView.setModels(models);

        ramProgressBar = (ProgressBar) findViewById(R.id.probar_rb_a);
        refreshProgressBar = (ProgressBar) findViewById(R.id.probar_rb_b);
        boostProgressBar = (ProgressBar) findViewById(R.id.probar_rb_c);

        ramText = (TextView) findViewById(R.id.tx_rb_aa);
        refreshText = (TextView) findViewById(R.id.tx_rb_bb);
        boostText = (TextView) findViewById(R.id.tx_rb_cc);

        leftIcon = (ImageView) findViewById(R.id.img_rb_a);
        rocketIcon = (ImageView) findViewById(R.id.img_rb_b);
        rightIcon = (ImageView) findViewById(R.id.img_rb_c);

        statusText = (TextView) findViewById(R.id.tx_rb_pro);

        // All handlers must exist before the first message is sent. Each reads the next one
        // through its field at message time, so the build order among them does not matter.
        setupBoostHandler();
        setupRefreshHandler();
        setupRamHandler();
        setupRocketHandler();
        setupFinishHandler();

        // Only queues the first message, which is delivered after onCreate returns. That way
        // spinnerLayout and spinAnimation, set below, exist before any stage reads them.
        boostHandler.sendEmptyMessage(0);
        statusText.setText(getString(R.string.tx_obtaining));

        spinnerLayout = (LinearLayout) findViewById(R.id.ly_rb_aa);
        spinnerLayout.bringToFront();
        spinAnimation = AnimationUtils.loadAnimation(this, R.anim.rb_anim);

        // Reads available memory once and keeps it as a human-readable size string.
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        freeMemory = Formatter.formatFileSize(getBaseContext(), memoryInfo.availMem);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers a stop that happens before the last stage has created the timer.
        // Finishing here means the sequence never resumes after the screen stops.
        boostHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
        ramHandler.removeCallbacksAndMessages(null);
        rocketHandler.removeCallbacksAndMessages(null);
        finishHandler.removeCallbacksAndMessages(null);
        if (finishTimer != null) {
            finishTimer.cancel();
        }
        RBProActi.this.finish();
    }

}
