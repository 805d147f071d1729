/*
 * Each constant describes one ad slot: its ad unit path, the sizes it accepts, whether it is an
 * interstitial, its Prebid server configuration id, its margins, and a flag for reserving height
 * before the ad loads. The enum only holds data, and callers read these fields from the constant
 * they choose.
 */
package sport.sport.ba.service.ads

/**
 * isInterastial is true only for SS_ANDROID_NASLOVNICA_TAKEOVER, and
 * needDefaultMaxHeightToShowBeforeAdsIsLoaded is true only for ANDROID_CENTRAL_1 and
 * ANDROID_TOP_VIJESTI.
 */
enum class AdsType(val id: String, val sizes: Array<AdsDimension>, val isInterastial: Boolean,
                   val prebidServerConfigurationId: String, val adsMargins: AdsMargins,
                   val needDefaultMaxHeightToShowBeforeAdsIsLoaded: Boolean) {

    ANDROID_CENTRAL_1("/NETWORK_CODE/ANDROID_CENTRAL_1", arrayOf(AdsDimension.W300_H250, AdsDimension.W336_H280),
        false, "PREBID_CONFIG_ID_CENTRAL_1", AdsMargins(5, 40, 5, 40), true),

    ANDROID_CENTRAL_2("/NETWORK_CODE/ANDROID_CENTRAL_2", arrayOf(AdsDimension.W300_H250, AdsDimension.W336_H280),
        false, "PREBID_CONFIG_ID_CENTRAL_2", AdsMargins(5, 40, 5, 40), false),

    ANDROID_CENTRAL_3("/NETWORK_CODE/ANDROID_CENTRAL_3", arrayOf(AdsDimension.W300_H250, AdsDimension.W336_H280, AdsDimension.W300_H600),
        false, "PREBID_CONFIG_ID_CENTRAL_3", AdsMargins(5, 40, 5, 40), false),

    /**
     * TOP_VIJESTI and TEXT_VIJESTI differ from the central slots' margins only in the fourth
     * AdsMargins argument: 60 and 80 instead of 40.
     */
    ANDROID_TOP_VIJESTI("/NETWORK_CODE/ANDROID_TOP_VIJESTI", arrayOf(AdsDimension.W300_H250, AdsDimension.W336_H280),
        false, "PREBID_CONFIG_ID_TOP_VIJESTI", AdsMargins(5, 40, 5, 60), true),

    ANDROID_TEXT_VIJESTI("/NETWORK_CODE/ANDROID_TEXT_VIJESTI", arrayOf(AdsDimension.W300_H250, AdsDimension.W336_H280),
        false, "PREBID_CONFIG_ID_TEXT_VIJESTI", AdsMargins(5, 40, 5, 80), false),

    ANDROID_TEXT_PARAGRAF("/NETWORK_CODE/ANDROID_TEXT_PARAGRAF", arrayOf(AdsDimension.W300_H250, AdsDimension.W336_H280, AdsDimension.W300_H600),
        false, "PREBID_CONFIG_ID_TEXT_PARAGRAF", AdsMargins(5, 40, 5, 40), false),

    /**
     * The numbered paragraph slots reuse ANDROID_TEXT_PARAGRAF's Prebid configuration id, so they
     * share one server configuration while keeping distinct ad unit paths.
     */
    ANDROID_TEXT_PARAGRAF_2("/NETWORK_CODE/ANDROID_TEXT_PARAGRAF_2", arrayOf(AdsDimension.W300_H250, AdsDimension.W336_H280, AdsDimension.W300_H600),
        false, "PREBID_CONFIG_ID_TEXT_PARAGRAF", AdsMargins(5, 40, 5, 40), false),

    ANDROID_TEXT_PARAGRAF_3("/NETWORK_CODE/ANDROID_TEXT_PARAGRAF_3", arrayOf(AdsDimension.W300_H250, AdsDimension.W336_H280, AdsDimension.W300_H600),
        false, "PREBID_CONFIG_ID_TEXT_PARAGRAF", AdsMargins(5, 40, 5, 40), false),

    ANDROID_TEXT_PARAGRAF_4("/NETWORK_CODE/ANDROID_TEXT_PARAGRAF_4", arrayOf(AdsDimension.W300_H250, AdsDimension.W336_H280, AdsDimension.W300_H600),
        false, "PREBID_CONFIG_ID_TEXT_PARAGRAF", AdsMargins(5, 40, 5, 40), false),

    ANDROID_ISPOD_VIJESTI("/NETWORK_CODE/ANDROID_ISPOD_VIJESTI", arrayOf(AdsDimension.W300_H250, AdsDimension.W336_H280, AdsDimension.W300_H600),
        false, "PREBID_CONFIG_ID_ISPOD_VIJESTI", AdsMargins(5, 40, 5, 40), false),

    /**
     * This is the only entry with 0 as its second and fourth AdsMargins arguments.
     */
    ANDROID_STICKY_BOTTOM("/NETWORK_CODE/ANDROID_STICKY_BOTTOM", arrayOf(AdsDimension.W320_H100, AdsDimension.W320_H50, AdsDimension.W300_H50),
        false, "PREBID_CONFIG_ID_STICKY_BOTTOM", AdsMargins(5, 0, 5, 0), false),

    /**
     * The takeover is the only interstitial entry, and its sizes list AdsDimension.W9999_H9999
     * alongside W320_H480.
     */
    SS_ANDROID_NASLOVNICA_TAKEOVER("/NETWORK_CODE/SS_ANDROID_NASLOVNICA_TAKEOVER", arrayOf(AdsDimension.W320_H480, AdsDimension.W9999_H9999),
        true, "PREBID_CONFIG_ID_TAKEOVER", AdsMargins(5, 40, 5, 40), false),

    /**
     * Unlike every other entry, this ad unit path does not end in the constant's own name.
     */
    ANDROID_MAGAZIN_NASLOVNA("/NETWORK_CODE/ANDROID_IZNAD_MAGAZINA_NASLOVNA", arrayOf(AdsDimension.W300_H250, AdsDimension.W336_H280, AdsDimension.W300_H600),
        false, "", AdsMargins(5, 40, 5, 40), false)

}
