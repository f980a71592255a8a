package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads request (the ad service can't be reached here); it carries nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
