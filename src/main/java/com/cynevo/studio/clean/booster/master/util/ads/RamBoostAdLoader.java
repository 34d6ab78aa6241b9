/*
 * Keeps one shared medium-rectangle AdView and hands it out only once an ad has loaded. Callers
 * set a Context first, because loadAd silently returns without one. Each loadAd call replaces the
 * view, and the listener it attaches flips the loaded flag that getAdView reads.
 */
package com.cynevo.studio.clean.booster.master.util.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class RamBoostAdLoader {

    private static final RamBoostAdLoader instance = new RamBoostAdLoader();

    private Context context;
    private boolean loaded;
    private AdView adView;

    public static RamBoostAdLoader getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        // The application context is stored so the static instance does not pin an activity.
        this.context = context.getApplicationContext();
    }

    public void loadAd(String resourceId) {
        if (context == null) return;

        // Cleared before the new view is built, so getAdView returns null while the new view
        // loads.
        loaded = false;

        adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(resourceId);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                loaded = true;
                Log.d("AdLoadRamBoost", "Ad loaded!");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                Log.i("Ads", "onAdFailedToLoad");

            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

        });


        adView.loadAd(adRequest);
    }

    public AdView getAdView() {
        // Null before the first successful load, and after any failure until the next success.
        return loaded ? adView : null;
    }
}
