/*
 * Shows a spinning fan and a wave progress indicator. After 2.8 s on a Timer thread, it kills
 * background processes and opens RBWidAfter in a fresh task, finishing itself; pausing earlier
 * cancels the timer, so nothing is killed.
 */
package com.cynevo.studio.clean.booster.master.activites.rb;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.Wave;
import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.after_finish.RBWidAfter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RBWidgetActivity extends AppCompatActivity{

    private ActivityManager activityManager;
    private ProgressBar spinKitBar;
    ImageView fanImage;
    Animation fanAnimation;
    /**
     * Kills and hands over after 2.8 s; cancelled when the screen is left.
     */
    private Timer timer;


    /**
     * Like the full boost screen, but limited to 40 running tasks and 40 running services. Each
     * entry's package is passed to killBackgroundProcesses, repeats included.
     */
    private void killBackgroundApps() {
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(40);
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(40);
        for (ActivityManager.RunningTaskInfo info: runningTasks) {
            activityManager.killBackgroundProcesses(info.baseActivity.getPackageName());
        }
        for (ActivityManager.RunningServiceInfo info: runningServices) {
            activityManager.killBackgroundProcesses(info.service.getPackageName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbwidget);
        fanImage = (ImageView) findViewById(R.id.rb_short_fan);
        fanAnimation = AnimationUtils.loadAnimation(this, R.anim.rotaion_anim);
        fanImage.startAnimation(fanAnimation);
        spinKitBar = (ProgressBar) findViewById(R.id.spin_kit);
        // Wave supplies the animated drawable for the indeterminate bar.
        spinKitBar.setIndeterminateDrawable(new Wave());
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, not the main thread, before the launch.
                killBackgroundApps();
                Intent finishIntent = new Intent(RBWidgetActivity.this, RBWidAfter.class);
                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK.
                finishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(finishIntent);
                finish();
                // Cancelling from inside its own task is allowed; the Timer thread ends once this
                // run returns.
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 2800);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends it and cancels the kill and the launch.
        timer.cancel();
        finish();
    }

}
