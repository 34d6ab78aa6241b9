/*
 * Shows a finish screen with the device's currently available memory, a fixed follow-up line and a
 * banner ad. RamBoostAdLoader gets the application context and a banner id first. Its held view,
 * if any, replaces adview1; otherwise adview1 loads its own ad. The back button and the hardware
 * back key both send the user to SDActivity.
 */
package com.cynevo.studio.clean.booster.master.activites.after_finish;

import android.app.ActivityManager;
import android.content.Context;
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
import com.cynevo.studio.clean.booster.master.activites.SDActivity;
import com.cynevo.studio.clean.booster.master.util.ads.RamBoostAdLoader;

import java.text.DecimalFormat;

public class AfterRBi extends AppCompatActivity {
    private AdView adView;
    /**
     * junkText shows the computed memory figure, and moreText shows the tx_more_to_do string.
     */
    TextView junkText, moreText;
    String memoryText;
    LinearLayout backButton;


    private void updateRamInfo() {
        ActivityManager activityManager = (ActivityManager) getBaseContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // The memory info object is filled in place, with availMem in bytes.
        activityManager.getMemoryInfo(memoryInfo);
        memoryText = android.text.format.Formatter.formatFileSize(getBaseContext(),
                memoryInfo.availMem);
        // Available memory scaled by the app's own factors for the free RAM text
        double avalableRAM = memoryInfo.availMem / 1058576L;
        String RamFree = getString(R.string.tx_ram_free_now);
        // The pattern gives two fixed decimals followed by the tx_ram_free_now text as a literal
        // suffix.
        DecimalFormat dec = new DecimalFormat("0.00" + RamFree);

        if (junkText != null) {
            // Example: availMem of 3,175,728,000 divided as longs by 1058576 gives 3000, with the
            // fraction dropped before conversion to double. Then 3000 / 950.0 ≈ 3.1579, shown as
            // 3.16 followed by the suffix text. The null guard skips this only if the layout lacks
            // tx_junk_afterrbi.
            junkText.setText(dec.format(avalableRAM / 950.0));
        }
    }

    private void openSdTools() {
        Intent intent = new Intent(AfterRBi.this, SDActivity.class);
        // CLEAR_TOP clears activities above an existing SDActivity, and finish() removes this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_rbi);

        // The context is set on the shared loader before loadAd is called with the
        // banner_after_rbi id. The application context is passed so the loader holds no reference
        // to this activity.
        RamBoostAdLoader.getInstance().setContext(getApplicationContext());
        RamBoostAdLoader.getInstance().loadAd(getString(R.string.banner_after_rbi));


        adView = (AdView) findViewById(R.id.adview1);
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.lnAdview);
        // Read right after the load request. A null result sends adview1 down its own request
        // path.
        AdView heldAdView = RamBoostAdLoader.getInstance().getAdView();
        if (heldAdView != null) {
            myLayout.addView(heldAdView);
            adView.setVisibility(View.GONE);
        } else {
            final AdRequest.Builder builder = new AdRequest.Builder();
            adView.loadAd(builder.build());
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
        moreText = (TextView) findViewById(R.id.tx_more_afterrbi);
            junkText = (TextView) findViewById(R.id.tx_junk_afterrbi);
            backButton = (LinearLayout) findViewById(R.id.btn_back_afterrbi);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSdTools();
                }
            });
            // This runs after junkText is found. Calling it earlier would leave the memory text
            // unset because of the null guard.
            updateRamInfo();
            moreText.setText(getString(R.string.tx_more_to_do));
        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openSdTools();
        }
        // The back key still reaches the default handling after openSdTools.
        return super.onKeyDown(keyCode, event);
    }
}
