/*
 * Shows the device's memory figures from ActivityManager.MemoryInfo and runs a boost. Either
 * button calls killBackgroundProcesses for the packages of running tasks and services, hides both
 * buttons, plays the rocket animation and later hands over to AfterRBi. The power button also
 * starts a Handler loop that moves a vertical progress bar from 0 to 100 in 50 ms steps and
 * schedules the handover 1 s after reaching 100. The quick button skips the loop and schedules the
 * handover after 3 s. onStart refreshes the memory texts and the circular bar, and onStop clears
 * pending loop messages and finishes the activity.
 */
package com.cynevo.studio.clean.booster.master.activites.rb;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AfterRBi;
import com.cynevo.studio.clean.booster.master.custom_view.CircleProgressBarRAM;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RBActivity extends AppCompatActivity {
    private ProgressBar verticalProgress;
    private TextView infoLabel;
    private TextView usedPercentText;
    private TextView freeRamText;
    String availableMemText;
    private CircleProgressBarRAM ramProgressBar;

    Animation rocketAnim;
    Animation fadeAnim;
    LinearLayout rocketsLayout;
    LinearLayout quickButton;
    LinearLayout powerButton;
    private ActivityManager activityManager;
    /**
     * Step count of the power-button progress loop. It is only ever incremented, starting from 0
     * in each instance.
     */
    private int progressCounter = 0;
    /**
     * Hands over to AfterRBi after a boost; cancelled when the screen is left.
     */
    private Timer finishTimer;
    /**
     * Replaced in initProgressHandler during onCreate, before any message is sent.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rb);

        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(this);

            // The default of false means the first launch requests the shortcut. commit then
            // writes the flag at once, so later launches skip it.
            boolean isFirst=preferences.getBoolean("firstshort", false);

            if(!isFirst) {

                createShortcut();

             SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean("firstshort",true);
                editor.commit();
            }

        // Must run before setupPowerButton, whose click posts to the handler created here.
        initProgressHandler();
        ramProgressBar = (CircleProgressBarRAM) findViewById(R.id.progressBarRam);
        rocketsLayout = (LinearLayout) findViewById(R.id.lyo_rockets_trans_rb);
        rocketAnim = AnimationUtils.loadAnimation(this, R.anim.rock_anim);
        // Drawn over its siblings, but kept hidden until a button starts the rocket animation.
        rocketsLayout.bringToFront();
        rocketsLayout.setVisibility(View.GONE);
        fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade_anim);
        setupPowerButton();
        setupQuickButton();
        verticalProgress = (ProgressBar) findViewById(R.id.vertical_progressbar);
        freeRamText = (TextView) findViewById(R.id.tx_free_rb);
        infoLabel = (TextView) findViewById(R.id.infoLabela);
        usedPercentText = (TextView) findViewById(R.id.tx_used_ramper_rb);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager am = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        this.availableMemText = Formatter.formatFileSize(getBaseContext(), mi.availMem);
        TextView tfreerambox = (TextView) findViewById(R.id.text_free_ram_rb);
        // Long division by 1058576 drops the remainder before the result becomes a double, which
        // is then divided by 950.0 for the GB pattern. Example: availMem 2,117,152,000 gives 2000,
        // and 2000/950 shows "2.11 GB Free RAM". onStart overwrites this same view with an MB
        // figure.
        double mb = mi.availMem / 1058576;



        java.text.DecimalFormat freeFormat = new java.text.DecimalFormat("0.00 GB Free RAM");
        if (tfreerambox != null) {
            tfreerambox.setText(freeFormat.format(mb / 950.0));
        }
    }

    private void createShortcut() {

        // The shortcut opens RBWidgetActivity with CLEAR_TASK. Name, icon resource and target
        // travel as extras of the INSTALL_SHORTCUT broadcast that home-screen launchers receive.
        Intent originalIntent = new Intent(this, RBWidgetActivity.class);
        originalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Intent shortcut = new Intent();
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, originalIntent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.quick_boost));

        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                this, R.drawable.ic_quick_fan_64);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        this.sendBroadcast(shortcut);
    }

    private void initProgressHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Each tick first queues the next tick 50 ms later, then advances the bar, so 100
                // ticks take about 5 s. At 99 the tick queues one more message and reaches 100.
                // The check below then removes that queued message and schedules the handover, so
                // the loop stops exactly once.
                if (progressCounter < 100) {
                    handler.sendEmptyMessageDelayed(0, 50);
                    progressCounter += 1;
                    verticalProgress.setProgress(progressCounter);
                    infoLabel.setText((progressCounter + "/" + verticalProgress.getMax()));
                }
                if (progressCounter == 100) {
                    handler.removeCallbacksAndMessages(null);
                    scheduleFinishShort();
                }

            }
        };


    }
    /**
     * Runs on the Timer's own thread 1000 ms later. It starts AfterRBi with NEW_TASK and
     * CLEAR_TOP, finishes this activity and cancels the timer so its thread ends.
     */
    private void scheduleFinishShort(){
        final Timer timer = finishTimer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run() {

                Intent intent=new Intent(RBActivity.this,AfterRBi.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                RBActivity.this.finish();
                timer.cancel();
            }
        }, 1000);
    }

    /**
     * Free RAM is shown in MB on every API level. Used, total and threshold are shown in GB only
     * from Jelly Bean, the first level with totalMem.
     */
    private void updateRamInfoTexts() {
        ActivityManager am = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        this.availableMemText = Formatter.formatFileSize(getBaseContext(), mi.availMem);
        TextView totalram = (TextView) findViewById(R.id.txt_total_ram_rb);
        TextView tfreerambox = (TextView) findViewById(R.id.text_free_ram_rb);
        TextView used = (TextView) findViewById(R.id.txt_used_ram_rb);
        TextView threshold = (TextView) findViewById(R.id.txt_threshold_ram_rb);
        //freeram
        double mb = mi.availMem / 1020000;

        java.text.DecimalFormat freeFormat = new java.text.DecimalFormat("0.00 MB Free RAM");
        if (tfreerambox != null) {
            tfreerambox.setText(freeFormat.format(mb));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Each quotient is a long division before the result becomes a double. Example:
            // totalMem 4,192,000,000 gives 4000 and availMem 1,530,000,000 gives 1500. Used is
            // 2500/950, shown as "2.63 GB Used RAM", and total is 4000/950, shown as "4.21".
            double usedMb = (mi.totalMem / 1048000) - (mi.availMem / 1020000);
            java.text.DecimalFormat usedFormat = new java.text.DecimalFormat("0.00 GB Used RAM");

            if (used != null) {
                used.setText(usedFormat.format(usedMb / 950.0));
            }

            double totalMb = mi.totalMem / 1048000;
            java.text.DecimalFormat totalFormat = new java.text.DecimalFormat("0.00 GB Total RAM");
            if (totalram != null) {

                totalram.setText(totalFormat.format(totalMb / 950.0));
            }

            double thresholdMb = (mi.threshold / 1048000);
            java.text.DecimalFormat thresholdFormat = new java.text.DecimalFormat("0.00 GB");

            if (threshold != null) {
                threshold.setText(thresholdFormat.format(thresholdMb / 950.0));
            }
        }
    }

    /**
     * Updates the free-RAM GB text, the used percentage and the circular bar. The bar's max and
     * progress use the same scaled units as updateRamInfoTexts.
     */
    private void updateRamProgress() {
        ActivityManager am = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        this.availableMemText = Formatter.formatFileSize(getBaseContext(), mi.availMem);
        double mb = mi.availMem / 1020000;
        java.text.DecimalFormat freeFormat = new DecimalFormat("0.00 GB Free RAM");
        if (freeRamText != null) {
            freeRamText.setText(freeFormat.format(mb / 950.0));

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int TotalRAMProgrss = (int) (mi.totalMem / 1048000);
            int usedRamProgress = (int) ((mi.totalMem / 1048000) - (mi.availMem / 1020000));
            // Multiplies before dividing so the integer percentage keeps its precision. Example:
            // totalMem 4,000,000,000 and availMem 1,000,000,000 give 75.
            int usedPercent = (int) (((mi.totalMem) - (mi.availMem)) * 100 / mi.totalMem);
            if (usedPercentText != null) {
                usedPercentText.setText(usedPercent + " %");
            }
            if (ramProgressBar != null) {
                ramProgressBar.setMax(TotalRAMProgrss);
                ramProgressBar.setProgress(usedRamProgress);
            }

        }
    }

    /**
     * Starts the progress loop, whose end at 100 triggers the handover. It then asks
     * ActivityManager for up to 80 running tasks and 80 running services and kills each one's
     * package in the background.
     */
    private void setupPowerButton() {
        powerButton = (LinearLayout) findViewById(R.id.btn_rb_power_act);
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(0);
                rocketsLayout.setVisibility(View.VISIBLE);
                rocketsLayout.startAnimation(rocketAnim);
                v.setEnabled(false);
                final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(80);
                final List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(80);
                for (ActivityManager.RunningTaskInfo info : runningTasks) {
                    activityManager.killBackgroundProcesses(info.baseActivity.getPackageName());
                }
                for (ActivityManager.RunningServiceInfo info : runningServices) {
                    activityManager.killBackgroundProcesses(info.service.getPackageName());
                }
                v.setEnabled(true);

                // Both buttons become invisible, so neither boost can be started twice from this
                // screen.
                freeRamText.setText(getString(R.string.releasing_ram));
                usedPercentText.setText(getString(R.string.hold));
                powerButton.setVisibility(View.INVISIBLE);
                quickButton.setVisibility(View.INVISIBLE);
                }
        });
    }

    /**
     * Same kill sequence as the power button, but limited to 15 tasks and 15 services, with no
     * progress loop. The handover comes from scheduleFinishLong instead.
     */
    private void setupQuickButton() {
        quickButton = (LinearLayout) findViewById(R.id.btn_rb_quick);
        quickButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rocketsLayout.setVisibility(View.VISIBLE);
                rocketsLayout.startAnimation(rocketAnim);
                v.setEnabled(false);
                final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(15);

                final List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(15);
                for (ActivityManager.RunningTaskInfo info : runningTasks) {
                    activityManager.killBackgroundProcesses(info.baseActivity.getPackageName());
                }
                for (ActivityManager.RunningServiceInfo info : runningServices) {
                    activityManager.killBackgroundProcesses(info.service.getPackageName());
                }
                v.setEnabled(true);
                freeRamText.setText(getString(R.string.releasing_ram));
                usedPercentText.setText(getString(R.string.hold));
                powerButton.setVisibility(View.INVISIBLE);
                quickButton.setVisibility(View.INVISIBLE);
                scheduleFinishLong();

            }
        });
    }
    /**
     * Same handover as scheduleFinishShort, but 3000 ms after the quick boost.
     */
    private void scheduleFinishLong(){
        final Timer timer = finishTimer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run() {

                Intent intent=new Intent(RBActivity.this,AfterRBi.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                RBActivity.this.finish();
               timer.cancel();
            }
        }, 3000);
    }




    /**
     * Runs after onCreate and each time the activity returns to view, so these figures replace the
     * free-RAM text set in onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateRamProgress();
        updateRamInfoTexts();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the progress loop and any handover already scheduled on the Timer.
        handler.removeCallbacksAndMessages(null);
        if (finishTimer != null) {
            finishTimer.cancel();
        }
        RBActivity.this.finish();
    }

}
