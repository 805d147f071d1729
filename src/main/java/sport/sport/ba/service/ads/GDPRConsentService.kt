/*
 * Wraps Google's User Messaging Platform. requestConsent refreshes consent information for an
 * activity and, when a form is available, loads it with this object receiving the load callbacks.
 * A loaded form is shown when consent is required, or when needShow is set and consent was already
 * obtained. After the form closes, the status and the current date are saved to preferences and
 * the optional listener is notified. requestConsent must run first, because collectConsent relies
 * on the activity and form it records.
 */
package sport.sport.ba.service.ads

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

import sport.sport.ba.service.utils.DateUtil
import sport.sport.ba.service.utils.PrefUtils

class GDPRConsentService(val context: Context, private val needShow: Boolean = false,
                         private val gdprConsentAnswerListener: GDPRConsentAnswerListener? = null) :
        UserMessagingPlatform.OnConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {

    private var activity: Activity? = null
    private var consentForm: ConsentForm? = null
    private var consentInformation: ConsentInformation? = null

    fun requestConsent(activity: Activity?) {
        // A null activity is still stored, so a form loaded later is not shown.
        this.activity = activity
        if (activity == null) {
            return
        }

        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        this.consentInformation = consentInformation
        // Update failures fall into the empty lambda, so no form is loaded in that case.
        consentInformation?.requestConsentInfoUpdate(activity, getParams(), {
            // Load the form only when the platform has one to show
            if (this.consentInformation?.isConsentFormAvailable == true) {
                UserMessagingPlatform.loadConsentForm(context, this, this)
            }
        }, {})
    }

    private fun getParams(): ConsentRequestParameters {
        return ConsentRequestParameters.Builder().build()
    }

    fun canShowAds(): Boolean {
        // Ads are allowed when consent is not REQUIRED, or when an answer from an earlier form is
        // saved under gdpr_consent_status_2.
        return !needToAsk() || needToAsk() && PrefUtils.getStringSP(context, "gdpr_consent_status_2") != null
    }

    override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
        this.consentForm = consentForm
        // Because && binds tighter than ||, needShow matters only when the status is OBTAINED; a
        // REQUIRED status shows the form whatever needShow is.
        if (needToAsk() || needShow && UserMessagingPlatform.getConsentInformation(context).consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            collectConsent()
        }
    }

    fun needToAsk(): Boolean {
        return UserMessagingPlatform.getConsentInformation(context).consentStatus == ConsentInformation.ConsentStatus.REQUIRED
    }

    fun isObtained(): Boolean {
        return UserMessagingPlatform.getConsentInformation(context).consentStatus == ConsentInformation.ConsentStatus.OBTAINED
    }

    private fun collectConsent() {
        activity?.let { activity ->
            consentForm?.show(activity) {
                // Remember the answer and when the form was shown
                val status = consentInformation?.consentStatus ?: return@show
                PrefUtils.saveStringSP(context, "gdpr_consent_status_2", status.toString())
                PrefUtils.saveObjectToGson(context, DateUtil.getDateNow(), "date_gdpr_consent_status_show_2")
                gdprConsentAnswerListener?.onGetGDPRConsentAnswer()
            }
        }
    }

    fun providePublisherAdRequest(): AdRequest.Builder {
        return AdManagerAdRequest.Builder() as AdRequest.Builder
    }

    override fun onConsentFormLoadFailure(formError: FormError) {}

}
