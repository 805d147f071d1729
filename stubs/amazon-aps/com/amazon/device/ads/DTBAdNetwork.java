// Stand-in for the Amazon Publisher Services SDK (not served): no bidding; every bid request fails with no fill.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    GOOGLE_AD_MANAGER
}
