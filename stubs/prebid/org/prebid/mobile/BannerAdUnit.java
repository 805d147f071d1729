// Stand-in for the Prebid Mobile SDK (not served): no prebid server; every demand fetch reports no bids.
package org.prebid.mobile;

public class BannerAdUnit extends BannerBaseAdUnit {
    public BannerAdUnit(String configId, int width, int height) { super(configId); }

    public void addAdditionalSize(int width, int height) {}
}
