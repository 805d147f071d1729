// Stand-in for the Amazon Publisher Services SDK (not served): no bidding; every bid request fails with no fill.
package com.amazon.device.ads;

/** Never produced: the stand-in has no bids to return. */
public class DTBAdResponse {
    DTBAdResponse() {}
}
