// Stand-in for the Google Mobile Ads SDK (not served): no ad network; loads report no fill.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public abstract class AdManagerInterstitialAd extends InterstitialAd {
    /** The callback of the latest load (recorded so a test can play the ad network's answer). */
    public static InterstitialAdLoadCallback lastCallback;

    /** Never yields an ad: reports no fill to the callback on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        Log.d("AdManagerInterstitialAd", "load " + adUnitId + ": no ad network, reporting no fill");
        lastCallback = callback;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
