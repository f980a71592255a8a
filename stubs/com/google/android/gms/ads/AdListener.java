package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads listener (the ad service can't be reached here): a() is "loaded",
 * c() is "closed". No ad ever loads, so neither is called.
 */
public abstract class AdListener {

    public void a() {
    }

    public void c() {
    }
}
