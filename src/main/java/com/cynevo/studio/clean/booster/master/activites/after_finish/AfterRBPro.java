/*
 * Shows a finish screen that reports currently available memory, a fixed "more to do" line and a
 * banner ad. The shared RamBoostProAdLoader is given a context and a banner id before its held
 * view is read; if it holds none, adview1 makes its own request. Both the back button and the
 * hardware back key lead to SDActivity and finish this screen.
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
import com.cynevo.studio.clean.booster.master.util.ads.RamBoostProAdLoader;

import java.text.DecimalFormat;

public class AfterRBPro extends AppCompatActivity {

    private AdView adView;
    /**
     * junkText receives the memory figure, and moreText receives a fixed resource string.
     */
    TextView junkText, moreText;
    String memoryText;
    LinearLayout backButton;


    private void updateRamInfo() {
        ActivityManager activityManager = (ActivityManager) getBaseContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, and availMem is in bytes.
        activityManager.getMemoryInfo(memoryInfo);
        memoryText = android.text.format.Formatter.formatFileSize(getBaseContext(),
                memoryInfo.availMem);
        // Available memory scaled by the app's own factors for the free RAM text
        double avalableRAM = memoryInfo.availMem / 1058576L;
        String RamFree = getString(R.string.tx_ram_free_now);
        // The resource text becomes a suffix of the pattern, after exactly two decimal places.
        DecimalFormat dec = new DecimalFormat("0.00" + RamFree);

        // junkText is null only if the layout lacks tx_junk_afterrbpro, and the text is then
        // skipped.
        if (junkText != null) {
            // Example: availMem of 2,117,152,000 divided as longs by 1058576 gives exactly 2000.
            // Any remainder is dropped before the result becomes a double. Then 2000 / 950.0 ≈
            // 2.1053, which prints as 2.11 followed by the tx_ram_free_now text.
            junkText.setText(dec.format(avalableRAM / 950.0));
        }
    }

    private void openSdTools() {
        Intent intent = new Intent(AfterRBPro.this, SDActivity.class);
        // CLEAR_TOP removes activities above an existing SDActivity, and finish() drops this
        // screen from the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_rbpro);
        // The application context, not this activity, is handed to the shared loader. This is set
        // before loadAd requests the banner named by banner_ram_reboot_pro.
        RamBoostProAdLoader.getInstance().setContext(getApplicationContext());
        RamBoostProAdLoader.getInstance().loadAd(getString(R.string.banner_ram_reboot_pro));


        adView = (AdView) findViewById(R.id.adview1);
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.lnAdview);
        // The held view is read right after the load request. When it is null, adview1 falls back
        // to its own request.
        AdView heldAdView = RamBoostProAdLoader.getInstance().getAdView();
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

        moreText = (TextView) findViewById(R.id.tx_more_afterrbpro);
            junkText = (TextView) findViewById(R.id.tx_junk_afterrbpro);
            backButton = (LinearLayout) findViewById(R.id.btn_back_afterrbpro);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSdTools();
                }
            });
        // This call must come after the junkText lookup above; otherwise the guard in
        // updateRamInfo would skip the text.
        updateRamInfo();
        moreText.setText(getString(R.string.tx_more_to_do));
        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openSdTools();
        }
        // The default key handling still runs after openSdTools.
        return super.onKeyDown(keyCode, event);
    }
}
