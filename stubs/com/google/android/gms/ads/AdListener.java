/* Stand-in for Google Mobile Ads (play-services-ads, not served): no ad is ever shown. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
