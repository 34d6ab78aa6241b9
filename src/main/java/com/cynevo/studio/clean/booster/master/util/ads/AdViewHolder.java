/*
 * Single shared holder whose getAdView returns its AdView only while the loaded flag is true, and
 * null otherwise.
 */
package com.cynevo.studio.clean.booster.master.util.ads;

import com.google.android.gms.ads.AdView;

public class AdViewHolder {

    private static final AdViewHolder instance = new AdViewHolder();

    private AdView adView;
    private boolean loaded;

    public static AdViewHolder getInstance() {
        return instance;
    }


    public AdView getAdView() {
        return loaded ? adView : null;
    }

}
