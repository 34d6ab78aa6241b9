/*
 * Shows a finish screen with a banner ad, a slowly rotating snow image and a back button. The
 * button and the hardware back key both call returnToMain, which opens MainActivity over a cleared
 * stack and finishes this activity.
 */
package com.cynevo.studio.clean.booster.master.activites.after_finish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.util.ads.AdLoader;

public class AfterCD extends AppCompatActivity {


    private AdView adView;
    LinearLayout backButton;
    ImageView snowImage;
    Animation rotateAnimation;


    private void returnToMain() {
        Intent intent = new Intent(AfterCD.this, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity. finish() keeps this screen
        // out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_cd);

        adView = (AdView) findViewById(R.id.adview1);
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.lnAdview);
        // A banner held by AdLoader takes the place of the layout AdView; a fresh request
        // is made only when the holder has none.
        AdView heldAdView = AdLoader.getInstance().getAdView();
        if (heldAdView != null) {
            myLayout.addView(heldAdView);
            adView.setVisibility(View.GONE);
        } else {
            final AdRequest.Builder builder = new AdRequest.Builder();
            adView.loadAd(builder.build());
            // adview1 is made visible only after an ad loads and is hidden again if loading fails.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }
            });
        }
            snowImage = (ImageView) findViewById(R.id.img_snow_aftercd);
            // The animation comes from the rotaion_anim_slow resource and is started once here.
            // How long it runs and whether it repeats is set by that resource, not by this code.
            rotateAnimation = AnimationUtils.loadAnimation(AfterCD.this,R.anim.rotaion_anim_slow);
            snowImage.startAnimation(rotateAnimation);

            backButton = (LinearLayout) findViewById(R.id.btn_back_aftercd);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnToMain();
                }
            });
        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToMain();
        }
        // After returnToMain the default result is still returned, so the framework's usual back
        // handling also runs.
        return super.onKeyDown(keyCode, event);
    }
}
