package sport.sport.ba.service.ads

/**
 * Margins around an ad view, in the order setMargins takes them: left, top, right, bottom.
 */
data class AdsMargins(val left: Int, val top: Int, val right: Int, val bottom: Int)
