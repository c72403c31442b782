package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest (no ads are served here).
 */
public class AdRequest {

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
