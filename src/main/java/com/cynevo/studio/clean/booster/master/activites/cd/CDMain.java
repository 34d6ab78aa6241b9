/*
 * Runs a timed CPU-cooling screen built from several concurrent UI timers. A frame animation plays
 * on the CPU image, one counter shows a done message after about four seconds, and another leaves
 * the screen after about five. A receiver for the sticky battery broadcast, registered in onStart
 * and unregistered in onStop, shows the battery temperature, and onCreate shows RAM usage once.
 * Without the RBtoDS extra the screen loads an ad, stores the hour and goes to the after-cooling
 * screen; with it, the screen continues to the junk list or, before KitKat, to the cache cleaner.
 */
package com.cynevo.studio.clean.booster.master.activites.cd;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.Wave;
import com.jetradarmobile.snowfall.SnowfallView;
import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AfterCD;
import com.cynevo.studio.clean.booster.master.activites.cc.CCActivity;
import com.cynevo.studio.clean.booster.master.util.AppContextHolder;
import com.cynevo.studio.clean.booster.master.util.ads.AdLoader;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CDMain extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    String availableMemText;
    private ProgressBar spinner;
    int temperature;
    private ImageView cpuImage;
    private SnowfallView snowfall;
    /**
     * Placeholders only; createCoolingHandler and createFinishHandler replace both before any
     * message is sent.
     */
    private Handler cpuStepHandler = new Handler(), finishHandler = new Handler();
    private int[] animationFrames = new int[]{
            R.drawable.animation_1,
            R.drawable.animation_2,
            R.drawable.animation_3,
            R.drawable.animation_4,
            R.drawable.animation_5,
            R.drawable.animation_6,
            R.drawable.animation_7,
            R.drawable.animation_8,
            R.drawable.animation_9,
            R.drawable.animation_10,
            R.drawable.animation_11,
            R.drawable.animation_12,
            R.drawable.animation_13,
            R.drawable.animation_14,
            R.drawable.animation_15,
            R.drawable.animation_16,
            R.drawable.animation_17,
            R.drawable.animation_18,
            R.drawable.animation_19,
            R.drawable.animation_20,
            R.drawable.animation_21,
            R.drawable.animation_22,
            R.drawable.animation_23,
            R.drawable.animation_24,
            R.drawable.animation_25,
            R.drawable.animation_26,
            R.drawable.animation_27,
            R.drawable.animation_28,
            R.drawable.animation_29,
            R.drawable.animation_30,
            R.drawable.animation_31,
            R.drawable.animation_32,
            R.drawable.animation_33,
            R.drawable.animation_34,
            R.drawable.animation_35,
            R.drawable.animation_36,
            R.drawable.animation_37,
            R.drawable.animation_38,
            R.drawable.animation_39,
            R.drawable.animation_40,
            R.drawable.animation_41,
            R.drawable.animation_42,
            R.drawable.animation_43,
            R.drawable.animation_44,
            R.drawable.animation_45,
            R.drawable.animation_46,
            R.drawable.animation_47,
            R.drawable.animation_48,
            R.drawable.animation_49,
            R.drawable.animation_50};

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current reading at once, and
     * every later change updates the label.
     */
    private BroadcastReceiver temperatureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The battery extra is in tenths of a degree. For example, 360 shows as 36.
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;

            // temperatureText is bound in registerTemperatureReceiver just before registration, so
            // it is set before the first delivery.
            temperatureText.setText(" " + temperature + " \u00B0C");
        }
    };
    Animation fanAnim;
    private ImageView fanImage;
    private AVLoadingIndicatorView loadingIndicator;
    Context context = this;
    /**
     * Checked only on KitKat and later, before the junk list is opened.
     */
    private String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    TextView usageText, progressText, temperatureText;
    /**
     * Set from the RBtoDS extra; when present it picks the result path and skips the ad.
     */
    public String sourceExtra;

    /**
     * Shows the share of RAM in use from ActivityManager.MemoryInfo, only on Jelly Bean or later,
     * where totalMem is available.
     */
    private void showMemoryUsage() {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        availableMemText = Formatter.formatFileSize(getBaseContext(), memoryInfo.availMem);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            long totalMemory = memoryInfo.totalMem;
            long memoryUsed = totalMemory - memoryInfo.availMem;
            // Multiplying before dividing keeps integer precision: 4 GB total with 1 GB available
            // gives 75.
            int percent = (int) ((memoryUsed * 100) / totalMemory);

            if (usageText != null) {
                usageText.setText(" " + percent + " %");
            }

        }

    }

    /**
     * Step counters for the two Handler chains; they are never reset, so each chain runs once per
     * instance.
     */
    private int cpuStep = 0, finishStep = 0;

    private void createCoolingHandler() {
        // Each message that arrives while cpuStep is at most 50 schedules the next one 100 ms
        // later. The message arriving with cpuStep 50, about 5 s after start, raises it to 51,
        // cancels the message it just queued and navigates.
        cpuStepHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (cpuStep <= 50) {
                    cpuStepHandler.sendEmptyMessageDelayed(0, 100);
                    cpuStep += 1;
                }
                if (cpuStep > 50) {
                    cpuStepHandler.removeCallbacksAndMessages(null);
                    if (sourceExtra != null) {
                        openResultScreen();
                    } else {
                        goToAfterScreen();
                    }

                }

            }
        };

    }

    private void openResultScreen() {
        Intent intent;
        // Before KitKat the junk list is skipped and the cache cleaner opens with DStoCC, which
        // makes it continue to the battery saver.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(CDMain.this, CCActivity.class).putExtra("DStoCC", "Sccess");
        } else {
            if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), 123, storagePermissions);
                // Returns without finishing; navigation then happens in onPermissionsGranted, or
                // the screen finishes in onPermissionsDenied.
                return;
            } else {
                intent = new Intent(CDMain.this, JunkExpandListActivity.class).putExtra("DStoJC", "Sccess");
            }

        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void createFinishHandler() {
        // Ticks every 80 ms. The message arriving with finishStep 49, about 3.9 s in (49 × 80 ms),
        // brings it to 50, cancels the next tick and shows the done text before the cooling chain
        // navigates.
        finishHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (finishStep < 50) {
                    finishHandler.sendEmptyMessageDelayed(0, 80);
                    finishStep += 1;
                }
                if (finishStep == 50) {
                    finishHandler.removeCallbacksAndMessages(null);
                    progressText.setText("" + getString(R.string.successfully_done));

                }

            }
        };

    }

    private void goToAfterScreen() {
        // The cooling time is saved only on this path, not when RBtoDS sends the flow to the junk
        // list.
        saveLastCoolingTime();
        Intent intent = new Intent(CDMain.this, AfterCD.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void saveLastCoolingTime() {
        // The date and hour are stored, not a full timestamp.
        String formattedDate = DateFormat.format("yyyy-MM-dd HH", new Date(new Date().getTime())).toString();
        // Written under CDdatelabel; commit writes synchronously, so the value is stored before
        // AfterCD starts.
        SharedPreferences prefs = context.getSharedPreferences("com.cynevo.studio.clean.booster.master", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putString("CDdatelabel", formattedDate);
        mEditor.commit();
    }

    private void registerTemperatureReceiver() {
        temperatureText = (TextView) findViewById(R.id.tx_tempe_cd);
        registerReceiver(this.temperatureReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdmain);
        // Keeps the display on for the few seconds the timers run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        snowfall = (SnowfallView) findViewById(R.id.snow_cd);
        snowfall.bringToFront();
        cpuImage = (ImageView) findViewById(R.id.imageCpu);

        fanImage = (ImageView) findViewById(R.id.img_fanii_cd);
        fanAnim = AnimationUtils.loadAnimation(this, R.anim.rotaion_anim);
        fanImage.startAnimation(fanAnim);
        spinner = (ProgressBar) findViewById(R.id.spin_kit_cd);
        spinner.setIndeterminateDrawable(new Wave());
        usageText = (TextView) findViewById(R.id.tx_usage_cd);
        progressText = (TextView) findViewById(R.id.tv_pro_cd);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avLoading);
        loadingIndicator.show();
        // Each handler is created before its first message is sent, so the message reaches the
        // subclass rather than the placeholder.
        startFrameAnimation();
        createFinishHandler();
        finishHandler.sendEmptyMessage(0);
        createCoolingHandler();
        cpuStepHandler.sendEmptyMessage(0);
        showMemoryUsage();

        // Read after the cooling chain starts; it is first needed about 5 s later, when cpuStep
        // passes 50.
        sourceExtra = getIntent().getStringExtra("RBtoDS");

        if (sourceExtra != null) {
            AppContextHolder.appContext = getApplicationContext();
        } else {
            AdLoader.getInstance().setContext(getApplicationContext());
            AdLoader.getInstance().loadAd(getString(R.string.banner_cpu_cooler_after));
        }


    }

    @Override
    protected void onStart() {
        registerTemperatureReceiver();
        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Unregistering pairs with the registration in onStart. Stopping also ends both chains and
        // finishes the activity, so the cooling never resumes once the screen goes to the
        // background.
        unregisterReceiver(temperatureReceiver);
        cpuStepHandler.removeCallbacksAndMessages(null);
        finishHandler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onBackPressed() {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    // Only Quit is handled; Continue just dismisses the dialog while the timers
                    // keep running.
                    case DialogInterface.BUTTON_NEGATIVE:
                        cpuStepHandler.removeCallbacksAndMessages(null);

                        finishHandler.removeCallbacksAndMessages(null);
                        finish();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(context.getString(R.string.are_you)).setPositiveButton(context.getString(R.string.continue_a), listener)
                .setNegativeButton(context.getString(R.string.quit_a), listener).show();
    }

    /**
     * Shows one frame every 90 ms after a 300 ms delay. When i reaches 49 after showing index 48,
     * about 4.6 s in, it hides the CPU image and the loading indicator and stops.
     */
    public void startFrameAnimation() {
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            int i = 0;

            public void run() {
                cpuImage.setImageResource(animationFrames[i]);
                i++;
                if (i == animationFrames.length - 1) {
                    handler.removeCallbacksAndMessages(null);
                    i = 0;
                    cpuImage.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                    return;
                }
                handler.postDelayed(this, 90);
            }
        };
        handler.postDelayed(r, 300);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reached after openResultScreen's request is granted, and performs the same junk-list
        // navigation that path would have.
        Intent intent = new Intent(CDMain.this, JunkExpandListActivity.class).putExtra("DStoJC", "Sccess");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denied request ends the screen instead of continuing the flow.
        finish();
        EasyPermissions.somePermissionPermanentlyDenied(this, perms);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions route the result to the two callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

}
