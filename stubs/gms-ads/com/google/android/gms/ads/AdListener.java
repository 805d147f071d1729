// Stand-in for the Google Mobile Ads SDK (not served): no ad network; loads report no fill.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
