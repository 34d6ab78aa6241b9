/*
 * Shows the result screen after cleaning. It has a banner ad, a line built from
 * JunkExpandListActivity.lastJunkSize, and a back button. Both the button and the hardware back
 * key call returnToMain, which brings MainActivity forward and closes this screen.
 */
package com.cynevo.studio.clean.booster.master.activites.after_finish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.util.ads.AdViewHolder;

public class AfterCC extends AppCompatActivity {

    private AdView adView;
    TextView junkText;
    LinearLayout backButton;

    private void returnToMain() {
        Intent intent = new Intent(AfterCC.this, MainActivity.class);
        // CLEAR_TOP clears activities above an existing MainActivity in the task. finish() stops
        // back from returning here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_cc);

        adView = (AdView) findViewById(R.id.adview1);
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.lnAdview);
        // A banner held by AdViewHolder replaces adview1. Otherwise adview1 loads its own request.
        AdView heldAdView = AdViewHolder.getInstance().getAdView();
        if (heldAdView != null) {
            myLayout.addView(heldAdView);
            adView.setVisibility(View.GONE);
        } else {
            final AdRequest.Builder builder = new AdRequest.Builder();
            adView.loadAd(builder.build());
            // Visibility follows the load outcome, so a failed request leaves no empty slot.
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
            junkText = (TextView) findViewById(R.id.tx_junk_aftercc);
            backButton = (LinearLayout) findViewById(R.id.btn_back_aftercc);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnToMain();
                }
            });
            // The static value is read once, at creation, and its string form is placed before the
            // junk_cleaned text. Later changes to it do not show until the activity is created
            // again.
            junkText.setText(JunkExpandListActivity.lastJunkSize + " " + getString(R.string.junk_cleaned));
        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToMain();
        }
        // After navigating, the key still passes to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
