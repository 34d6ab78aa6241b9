// Stand-in for the Google Mobile Ads SDK, which this build cannot have: it never has an ad.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
