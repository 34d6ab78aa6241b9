/*
 * Shows a status screen with a FoldingCube spinner, a tick area, a fading shield image, a banner
 * ad and buttons to other tools. onCreate measures the screen, starts an ad loading into a hidden
 * AdView, and makes the tick area and buttons visible straight away. A handler then grows the tick
 * area with a transition one second later. The ad listener repeats the reveal steps and shows the
 * ad only when one loads. Taps pass a one-second debounce before onClick either goes back or opens
 * RBActivity, SDActivity or DTMain and finishes.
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

import com.github.ybq.android.spinkit.style.FoldingCube;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.SDActivity;
import com.cynevo.studio.clean.booster.master.activites.device_test.DTMain;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;

public class Already_CC extends AppCompatActivity implements View.OnClickListener {

    /**
     * Hidden at first and shown only by onAdLoaded.
     */
    private AdView adView;
    private ProgressBar waveProgress;
    LinearLayout buttonLayout, homeButtonLayout, tickLayout;
    ImageView shieldImage;
    Animation fadeAnimation;

    Button moreToolsButton, powerBoostButton, deviceTestButton, homeButton;

    private ViewGroup rootLayout;
    private Handler handler;
    /**
     * Elapsed-realtime of the last accepted click. At 0, a first click passes whenever the device
     * has been up more than a second.
     */
    private long lastClickTime = 0;

    /**
     * Refers to this activity from construction onward. The listener methods use it because this
     * inside them is the listener.
     */
    Context context = this;

    /**
     * Pixel height of the default display, the base for the tick area's delayed height.
     */
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already__cc);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;

        waveProgress = (ProgressBar) findViewById(R.id.ProbWave_alreadycc);
        // FoldingCube from SpinKit is set as the spinner's indeterminate drawable.
        waveProgress.setIndeterminateDrawable(new FoldingCube());


        adView = (AdView) findViewById(R.id.advView1);
        adView.setVisibility(View.GONE);
        final AdRequest.Builder builder = new AdRequest.Builder();
        adView.loadAd(builder.build());

            // The callbacks reach tickLayout, buttonLayout and shieldImage, which are assigned
            // below. A failed load keeps the ad hidden and runs every reveal step. A successful
            // load shows the ad and tick area but leaves buttonLayout as it is.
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


        tickLayout = (LinearLayout) findViewById(R.id.ly_tick_alreadycc);
        // The GONE set here and on buttonLayout is reversed below in this same method before it
        // returns.
        tickLayout.setVisibility(View.GONE);

        shieldImage = (ImageView) findViewById(R.id.img_circle_alreadycc);

        buttonLayout = (LinearLayout) findViewById(R.id.ly_btn_alreadycc);
        buttonLayout.setVisibility(View.GONE);

        rootLayout = (ViewGroup) findViewById(R.id.transitionsContainer);
        handler = new Handler();

        // After 1000 ms, beginDelayedTransition on transitionsContainer animates the height
        // change. Example: an 1280 px screen gives 1280 / 4.5 = 284.44, which the int cast turns
        // into 284 px.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                TransitionManager.beginDelayedTransition(rootLayout);
                ViewGroup.LayoutParams params = tickLayout.getLayoutParams();
                params.height = (int) (screenHeight / 4.5);
                tickLayout.setLayoutParams(params);
            }
        }, 1000);

        // The reveal happens immediately and does not depend on the ad, so the screen is usable
        // even when no ad arrives.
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

        homeButtonLayout = (LinearLayout) findViewById(R.id.btn_home_alreadycc);
        homeButtonLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Taps closer than 1000 ms to the last accepted tap return early. For example, accepted at
        // 8000 ms, a tap at 8400 is dropped and one at 9050 passes. Dropped taps leave
        // lastClickTime unchanged.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }

        Intent intent;
        switch (v.getId()) {

            // Both home views run the superclass onBackPressed and start no new activity.
            case R.id.btn_home_alreadycc:
            case R.id.btnHome:
                super.onBackPressed();
                return;

            case R.id.btnPowerBoost:
                intent = new Intent(Already_CC.this, RBActivity.class);
                break;

            case R.id.btnMoreTools:
                intent = new Intent(Already_CC.this, SDActivity.class);
                break;

            case R.id.btnDeviceTesting:
                intent = new Intent(Already_CC.this, DTMain.class);
                break;

            // Other view ids only update the click time.
            default:
                return;
        }

        // The three tool buttons end here. CLEAR_TOP clears activities above an existing target
        // instance, and finish() removes this screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
