/*
 * Shows a finish screen with a banner ad and, when the launching intent carries the "BStoAfterCC"
 * extra, a success message. The same extra controls the way out. The back button and the hardware
 * back key both call returnToBsResult, and that method opens BSResult only when the extra is
 * present.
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
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSResult;
import com.cynevo.studio.clean.booster.master.util.ads.BannerAdHolder;

public class AfterBS extends AppCompatActivity {

    private AdView adView;
    TextView statusText;
    LinearLayout backButton;

    private void showSuccessMessage() {
        // Only the presence of the extra matters here. Its value is never used beyond the null
        // check.
        String sourceExtra = getIntent().getStringExtra("BStoAfterCC");
        // Without the extra, the status text keeps whatever the layout gives it.
        if (sourceExtra != null) {
            statusText.setText(getString(R.string.successfully_done));
        }
    }

    private void returnToBsResult() {
        String sourceExtra = getIntent().getStringExtra("BStoAfterCC");
        // Without the extra this method does nothing. The back button then has no effect, and the
        // back key gets only its default handling.
        if (sourceExtra != null) {
            Intent intent = new Intent(AfterBS.this, BSResult.class);
            // CLEAR_TOP removes any activities stacked above an existing BSResult. finish() keeps
            // this screen from being reached again with back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_bs);

        adView = (AdView) findViewById(R.id.adview1);
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.lnAdview);
        // A banner held by BannerAdHolder is added to lnAdview, and the layout's own adview1 is
        // hidden. A fresh request is made on adview1 only when the holder returns null.
        AdView heldAdView = BannerAdHolder.getInstance().getAdView();
        if (heldAdView != null) {
            myLayout.addView(heldAdView);
            adView.setVisibility(View.GONE);
        } else {
            final AdRequest.Builder builder = new AdRequest.Builder();
            adView.loadAd(builder.build());
            // adview1 becomes visible once an ad arrives and is hidden on failure, so a failed
            // request leaves no empty banner space.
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

            statusText = (TextView) findViewById(R.id.tx_junk_afterbs);
            showSuccessMessage();

            backButton = (LinearLayout) findViewById(R.id.btn_back_afterbs);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnToBsResult();
                }
            });

        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToBsResult();
        }
        // The key still goes to the default handling after returnToBsResult has run.
        return super.onKeyDown(keyCode, event);
    }
}
