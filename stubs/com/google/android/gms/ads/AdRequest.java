// Stand-in for the Google Mobile Ads SDK, which this build cannot have: it never has an ad.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The answer to every request: there is no ad server, so no ad fills it. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        /** Test devices only matter to an ad server, which this build has none of. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
