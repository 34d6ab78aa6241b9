/*
 * Process-wide singleton exposing an AdView through getAdView, which returns null whenever the
 * loaded flag is false.
 */
package com.cynevo.studio.clean.booster.master.util.ads;

import com.google.android.gms.ads.AdView;

public class BannerAdHolder {

    private static final BannerAdHolder instance = new BannerAdHolder();

    private AdView adView;
    private boolean loaded;

    public static BannerAdHolder getInstance() {
        return instance;
    }

    public AdView getAdView() {
        return loaded ? adView : null;
    }
}
