// Stand-in for the Amazon Publisher Services SDK (not served): no bidding; every bid request fails with no fill.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse response);
}
