// Stand-in for the Google Mobile Ads SDK (not served): no ad network; loads report no fill.
package com.google.android.gms.ads.initialization;

/** Carries nothing: there are no mediation adapters to report on. */
public final class InitializationStatus {
}
