/*
 * Notifies a caller once the consent form has closed and its status has been saved.
 */
package sport.sport.ba.service.ads

interface GDPRConsentAnswerListener {
    fun onGetGDPRConsentAnswer()
}
