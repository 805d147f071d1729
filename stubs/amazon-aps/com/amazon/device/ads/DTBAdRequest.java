// Stand-in for the Amazon Publisher Services SDK (not served): no bidding; every bid request fails with no fill.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest() {}

    public void setSizes(DTBAdSize... sizes) { this.sizes = sizes; }

    /** Reports no fill to the callback on the main looper. */
    public void loadAd(DTBAdCallback callback) {
        Log.d("DTBAdRequest", "loadAd " + Arrays.toString(sizes) + ": no bidding, reporting no fill");
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No fill.")));
    }
}
