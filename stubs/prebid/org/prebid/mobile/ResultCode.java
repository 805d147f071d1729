// Stand-in for the Prebid Mobile SDK (not served): no prebid server; every demand fetch reports no bids.
package org.prebid.mobile;

public enum ResultCode {
    NO_BIDS
}
