package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads listener (the ad service can't be reached here). No ad ever loads,
 * so neither callback is called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
