// Stand-in for the Google Mobile Ads SDK (not served): no ad network; loads report no fill.
package com.google.android.gms.ads;

public final class LoadAdError {
    /** The SDK's code for "the request succeeded but no ad was returned". */
    public static final int NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error every stand-in load reports. */
    public static LoadAdError noFill() { return new LoadAdError(NO_FILL, "No fill."); }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    @Override
    public String toString() { return "LoadAdError(" + code + ", " + message + ")"; }
}
