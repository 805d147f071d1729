/*
 * Builds and loads Google Ad Manager banner and interstitial ads, and returns early unless the
 * consent service allows ads. Banners are added into a RelativeLayout container that becomes
 * visible when an ad loads and is hidden when loading fails. Loading runs as a chain: an Amazon
 * bid request, then a Prebid demand fetch on the resulting request, then either the banner view
 * loads or the interstitial callback receives the final request. Interstitials also pass a
 * DateUtil timing check and record the moment they are shown in preferences.
 */
package sport.sport.ba.service.ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.DTBAdUtil
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.BannerBaseAdUnit

import sport.sport.ba.service.utils.DateUtil
import sport.sport.ba.service.utils.PrefUtils

object AdsProvider {

    /**
     * Adds a new AdManagerAdView to itemView and starts loading it; the container's visibility and
     * margins are changed later by the listener, not here.
     */
    fun createAd(itemView: RelativeLayout, type: AdsType) {
        if (!GDPRConsentService(itemView.context).canShowAds()) {
            return
        }
        val adView = AdManagerAdView(itemView.context)
        adView.adUnitId = type.id
        // Every size of the type is offered to Ad Manager, including sizes that have no Amazon
        // slot.
        adView.setAdSizes(*type.sizes.map { it.size }.toTypedArray())
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(5, 5, 5, 5)
        adView.layoutParams = layoutParams
        adView.adListener = object : AdListener() {

            override fun onAdLoaded() {
                super.onAdLoaded()
                // The container's margins switch to the type's adsMargins only after an ad has
                // arrived.
                setLayoutParams(itemView, type)
                itemView.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(p0: LoadAdError) {
                super.onAdFailedToLoad(p0)
                itemView.visibility = View.GONE
                // A failed view is destroyed but stays attached to itemView, which is hidden
                // instead.
                adView.destroy()
            }
        }

        itemView.addView(adView)


        val adManagerRequest = GDPRConsentService(itemView.context, false).providePublisherAdRequest().build()

        // Without any Amazon slot the ad is loaded directly, skipping header bidding
        val needsToLoadAdOff = type.sizes.all {
            it.amazonSlotId == null
        }

        // all() is true for an empty list, so a type with no sizes also loads directly. Example:
        // sizes with slot ids null and null skip bidding, while one non-null id sends the request
        // through Amazon and Prebid.
        if (needsToLoadAdOff) {
            adView.loadAd(AdManagerAdRequest.Builder().build())
            return
        }
        // The callback is empty because the Prebid step loads the banner itself through adView.
        startLoadRequestWithAmazonPublisherServices(type, adManagerRequest, adView) {}

    }

    /**
     * Rebuilds layout params of the same class as the current ones, with full width, wrapped
     * height and the type's margins; params of any other class leave the container unchanged.
     */
    internal fun setLayoutParams(containerAds: RelativeLayout, type: AdsType) {
        when (containerAds.layoutParams) {
            is FrameLayout.LayoutParams -> {
                val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(type.adsMargins.left, type.adsMargins.top, type.adsMargins.right, type.adsMargins.bottom)
                containerAds.layoutParams = layoutParams
            }
            is LinearLayout.LayoutParams -> {
                val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(type.adsMargins.left, type.adsMargins.top, type.adsMargins.right, type.adsMargins.bottom)
                containerAds.layoutParams = layoutParams
            }
        }
    }

    /**
     * JvmStatic lets Java callers invoke this without going through the object instance.
     */
    @JvmStatic
    fun createInterstitialAd(context: Context?, activity: Activity?, type: AdsType) {
        if (context == null) return
        if (!GDPRConsentService(context).canShowAds())
            return
        if (!DateUtil.canInterstitialAdCanBeShow(context))
            return
        // Local holder: it is cleared on load failure and again once the ad has been shown.
        var mAdManagerInterstitialAd: InterstitialAd? = null
        val adManagerRequest = GDPRConsentService(context, false).providePublisherAdRequest().build()
        // A null adView means the Prebid step loads nothing itself; the interstitial is loaded
        // here with the request that the bidding chain produced.
        startLoadRequestWithAmazonPublisherServices(type, adManagerRequest, null) { changedLoadedAdManagerRequest ->
            AdManagerInterstitialAd.load(
                context,
                type.id,
                changedLoadedAdManagerRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        mAdManagerInterstitialAd = null
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        mAdManagerInterstitialAd = interstitialAd
                        mAdManagerInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                            }

                            override fun onAdShowedFullScreenContent() {
                                mAdManagerInterstitialAd = null
                            }
                        }
                        // With a null activity the ad loads but is never shown, and no show date
                        // is stored.
                        activity?.let {
                            mAdManagerInterstitialAd?.show(it)
                            // The show time is saved only on this path, after show has been
                            // called.
                            PrefUtils.saveObjectToGson(context, DateUtil.getDateNow(), "dateintersittialshow")
                        }
                    }
                })
        }
    }

    /**
     * Either Amazon outcome continues to Prebid: success replaces publisherAdRequest with one
     * built from the Amazon response, while failure passes the original request on unchanged.
     */
    fun startLoadRequestWithAmazonPublisherServices(adsType: AdsType, publisherAdRequest: AdRequest, adView: AdManagerAdView?, onRequestDone: (loadedAdManagerRequest: AdRequest) -> Unit) {
        val request = DTBAdRequest()
        // For interstitial types, sizes whose height matches W9999_H9999 are dropped and a DTB
        // interstitial size is appended.
        val sizes: Array<DTBAdSize> = if (adsType.isInterastial) {
            val sizes =adsType.sizes
                    .filter { it.amazonSlotId != null }
                    .filter { it.size.height != AdsDimension.W9999_H9999.size.height }
                    .map {
                        DTBAdSize(it.size.width, it.size.height, it.amazonSlotId)
                    }
                    .toMutableList()
            sizes.add(DTBAdSize.DTBInterstitialAdSize("YOUR_AMAZON_INTERSTITIAL_SLOT_UUID"))

            sizes.toTypedArray()
        } else {
            adsType.sizes
                    .filter { it.amazonSlotId != null }
                    .map {
                        DTBAdSize(it.size.width, it.size.height, it.amazonSlotId)
                    }
                    .toTypedArray()
        }

        request.setSizes(*sizes)


        request.loadAd(object : DTBAdCallback {
            override fun onFailure(adError: AdError) {
                startLoadRequestWithPrebidAndShowIntoView(adsType, publisherAdRequest, adView, onRequestDone)

            }

            override fun onSuccess(response: DTBAdResponse) {
                val adManagerAdRequest = DTBAdUtil.createAdManagerAdRequestBuilder(response).build()
                startLoadRequestWithPrebidAndShowIntoView(adsType, adManagerAdRequest, adView, onRequestDone)
            }

        })
    }

    /**
     * The first size is the unit's primary size and the rest are added as extra sizes, so sizes
     * [A, B, C] give unit A plus B and C; an empty sizes list throws at index 0.
     */
    internal fun startLoadRequestWithPrebidAndShowIntoView(adsType: AdsType, publisherAdRequest: AdRequest, adView: AdManagerAdView?, onRequestDone: (loadedAdManagerRequest: AdRequest) -> Unit) {
        val adUnit = BannerAdUnit(adsType.prebidServerConfigurationId, adsType.sizes[0].size.width, adsType.sizes[0].size.height)
        adsType.sizes.toMutableList().drop(1).forEach {
            adUnit.addAdditionalSize(it.size.width, it.size.height)
        }

        adUnit.parameters = BannerBaseAdUnit.Parameters()
        // The completion lambda ignores the demand result, so loading continues whether or not
        // Prebid found bids.
        adUnit.fetchDemand(publisherAdRequest) {
            // Only the banner path passes a view; for interstitials this call does nothing and
            // onRequestDone performs the load.
            adView?.loadAd(publisherAdRequest)
            onRequestDone(publisherAdRequest)
        }
    }
}
