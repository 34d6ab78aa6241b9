/*
 * Shows a status screen with a spinner, a tick area, a fading shield image, a banner ad and
 * buttons that lead to other tools. onCreate reads the screen height, starts an ad loading into a
 * hidden AdView, and reveals the tick area and buttons right away. One second later it animates
 * the tick area to a fraction of the screen height. The ad callbacks repeat those reveal steps and
 * also show the ad when it loads. onClick ignores rapid repeat taps, then either goes back or
 * opens RBActivity, SDActivity or DTMain and finishes.
 */
package com.cynevo.studio.clean.booster.master.activites.after_finish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.transition.TransitionManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.SDActivity;
import com.cynevo.studio.clean.booster.master.activites.device_test.DTMain;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;

public class AlreadyBS extends AppCompatActivity implements View.OnClickListener {

    LinearLayout buttonLayout, homeButtonLayout, tickLayout;
    ImageView shieldImage;
    Animation fadeAnimation;
    Button moreToolsButton, powerBoostButton, deviceTestButton, homeButton;
    /**
     * Set to this activity when the instance is built. Inside the ad listener, this would mean the
     * listener, so the animation calls there use this field instead.
     */
    Context context = this;
    private ProgressBar waveProgress;
    private AdView adView;
    private ViewGroup rootLayout;
    private Handler handler;
    /**
     * Height in pixels of the default display, used to size tickLayout.
     */
    private int screenHeight;
    /**
     * Elapsed-realtime of the last accepted click. It starts at 0, so the first click passes once
     * the device has been up longer than a second.
     */
    private long lastClickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_bs);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;

        waveProgress = (ProgressBar) findViewById(R.id.ProbWave_alreadybs);
        // A ChasingDots drawable from SpinKit replaces the default indeterminate spinner.
        waveProgress.setIndeterminateDrawable(new com.github.ybq.android.spinkit.style.ChasingDots());


        adView = (AdView) findViewById(R.id.advView1);
        // The banner stays hidden until its listener reports a loaded ad.
        adView.setVisibility(View.GONE);
        final AdRequest.Builder builder = new AdRequest.Builder();
        adView.loadAd(builder.build());

            // The callbacks use tickLayout, buttonLayout and shieldImage, which are assigned
            // further down in onCreate. On failure the ad stays hidden and every reveal step runs.
            // On success the ad is shown, but buttonLayout is not changed here.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    waveProgress.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    tickLayout.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    shieldImage.setImageResource(R.drawable.circle_of_sheild_png);
                    fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_anim);
                    shieldImage.startAnimation(fadeAnimation);
                }

                @Override
                public void onAdLoaded() {
                    waveProgress.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    tickLayout.setVisibility(View.VISIBLE);
                    shieldImage.setImageResource(R.drawable.circle_of_sheild_png);
                    fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_anim);
                    shieldImage.startAnimation(fadeAnimation);
                }
            });


        tickLayout = (LinearLayout) findViewById(R.id.ly_tick_alreadyBs);
        // This hide is undone a few lines below within the same onCreate, so the tick area is
        // already visible when onCreate returns.
        tickLayout.setVisibility(View.GONE);

        shieldImage = (ImageView) findViewById(R.id.img_circle_alreadybs);

        buttonLayout = (LinearLayout) findViewById(R.id.ly_btn_alreadybs);
        buttonLayout.setVisibility(View.GONE);

        rootLayout = (ViewGroup) findViewById(R.id.activity_alreadbs);
        handler = new Handler();

        // After 1000 ms, beginDelayedTransition animates the next layout change under rootLayout.
        // Example: a 1920 px screen gives 1920 / 4.5 = 426.67, which the cast truncates to 426 px.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                TransitionManager.beginDelayedTransition(rootLayout);
                ViewGroup.LayoutParams params = tickLayout.getLayoutParams();
                params.height = (int) (screenHeight / 4.5);
                tickLayout.setLayoutParams(params);
            }
        }, 1000);

        // These steps run at once, without waiting for the ad, so the tick, buttons and fading
        // shield appear whether or not an ad ever loads.
        waveProgress.setVisibility(View.GONE);
        tickLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        shieldImage.setImageResource(R.drawable.circle_of_sheild_png);
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_anim);
        shieldImage.startAnimation(fadeAnimation);

        moreToolsButton = (Button) findViewById(R.id.btnMoreTools);
        powerBoostButton = (Button) findViewById(R.id.btnPowerBoost);
        deviceTestButton = (Button) findViewById(R.id.btnDeviceTesting);
        homeButton = (Button) findViewById(R.id.btnHome);

        moreToolsButton.setOnClickListener(this);
        powerBoostButton.setOnClickListener(this);
        deviceTestButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        homeButtonLayout = (LinearLayout) findViewById(R.id.btn_home_alreadybs);
        homeButtonLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Taps within 1000 ms of the last accepted one are dropped. For example, after a tap
        // accepted at 5000 ms, a tap at 5600 is ignored and one at 6100 is accepted. lastClickTime
        // changes only when a tap is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }

        Intent intent;
        switch (v.getId()) {

            // Both home controls call the superclass back handling and return without starting any
            // activity.
            case R.id.btn_home_alreadybs:
            case R.id.btnHome:
                super.onBackPressed();
                return;

            case R.id.btnPowerBoost:
                intent = new Intent(AlreadyBS.this, RBActivity.class);
                break;

            case R.id.btnMoreTools:
                intent = new Intent(AlreadyBS.this, SDActivity.class);
                break;

            case R.id.btnDeviceTesting:
                intent = new Intent(AlreadyBS.this, DTMain.class);
                break;

            // Any other id does nothing beyond the click time already recorded.
            default:
                return;
        }

        // These steps are shared by the three tool buttons. CLEAR_TOP removes activities above an
        // existing instance of the target, and finish() takes this screen off the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
