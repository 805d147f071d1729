// Stand-in for the Prebid Mobile SDK (not served): no prebid server; every demand fetch reports no bids.
package org.prebid.mobile;

public enum Host {
    CUSTOM;

    private String hostUrl;

    public String getHostUrl() { return hostUrl; }

    public void setHostUrl(String hostUrl) { this.hostUrl = hostUrl; }
}
