/*
 * Loads one ad into an AdManagerAdView, but only when GDPRConsentService allows ads; otherwise the
 * view is left as given. Before loading, it sets the view's layout params from the ad type,
 * optionally reserving the tallest configured ad height. The request then goes through
 * AdsProvider. When the ad loads, the height switches to wrap content with the type's margins;
 * when loading fails, the height drops to zero and the view is destroyed. isListView only chooses
 * between LinearLayout and RecyclerView layout params.
 */
package sport.sport.ba.service.viewholders.news

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView

import sport.sport.ba.service.ads.AdsProvider
import sport.sport.ba.service.ads.AdsType
import sport.sport.ba.service.ads.GDPRConsentService

class AdsViewHolder(adView: AdManagerAdView, adsType: AdsType, private val isListView: Boolean = false) :
    RecyclerView.ViewHolder(adView) {

    init {
        val context = itemView.context
        if (GDPRConsentService(context).canShowAds()) {
            val adContext = adView.context
            adView.visibility = View.VISIBLE
            adView.adUnitId = adsType.id

            // May be null if building the params throws, so every later use is null-safe.
            val params = createParams(adContext, adsType)

            // Every configured size is offered to the ad server as a candidate.
            adView.setAdSizes(*adsType.sizes.map { it.size }.toTypedArray())

            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Narrows the view to the size actually served.
                    adView.setAdSizes(adView.adSize)
                    adView.visibility = View.VISIBLE
                    // Passing false always yields WRAP_CONTENT here, so the view shrinks or grows
                    // to the loaded ad.
                    params?.height = getHeightForParams(false, adsType, adContext)
                    params?.setMargins(
                        adsType.adsMargins.left,
                        adsType.adsMargins.top,
                        adsType.adsMargins.right,
                        adsType.adsMargins.bottom
                    )
                    adView.layoutParams = params
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    params?.setMargins(
                        0, 1, 0,
                        0
                    )
                    // Zero height plus a zero ad size collapses the slot so a failed ad takes no
                    // space.
                    params?.height = 0
                    adView.setAdSizes(AdSize(0,0))
                    adView.destroy()
                }
            }

            val request = GDPRConsentService(itemView.context, false).providePublisherAdRequest().build()
            AdsProvider.startLoadRequestWithAmazonPublisherServices(adsType, request, adView) {
                // nothing to do here
            }

            // Until the ad loads, the top margin is 1 px, the same as after a failure.
            params?.setMargins(
                0, 1, 0,
                0
            )
            params?.let { adView.layoutParams = it }
        }
    }

    private fun createParams(context: Context, adsType: AdsType): ViewGroup.MarginLayoutParams? {
        try {
            val paramsHeight = getHeightForParams(
                needToSetMaxRequestedAdsHeight = adsType.needDefaultMaxHeightToShowBeforeAdsIsLoaded,
                adsType = adsType,
                context = context
            )
            // The params type must match the parent, so a list-view host gets LinearLayout params.
            return if (isListView) {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paramsHeight)
            } else {
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paramsHeight)
            }
        } catch (e: Exception) {
        }
        return null
    }

    internal fun getHeightForParams(
        needToSetMaxRequestedAdsHeight: Boolean,
        adsType: AdsType,
        context: Context
    ): Int {
        // Example: sizes with heights 50 and 250 dp, density 2 and top margin 8 give 250 × 2 + 8 ×
        // 2 = 516 px. The margin is not scaled by density. With no sizes, the height falls back to
        // WRAP_CONTENT.
        return if (needToSetMaxRequestedAdsHeight) {
            val adsHeight = adsType.sizes.map { it.size.height }.maxOrNull()
            adsHeight?.let { (densityPixelToPixel(context, it) + adsType.adsMargins.top * 2) } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun densityPixelToPixel(context: Context, px: Int): Int {
        val density = context.resources.displayMetrics.density
        // Truncates, so 50 at density 2.625 gives 131, not 131.25.
        return (px*density).toInt()
    }
}
