/*
 * Lists the ad slot sizes, pairing each Google Mobile Ads AdSize with an optional Amazon slot id
 * string, which is null for some sizes.
 */
package sport.sport.ba.service.ads

import com.google.android.gms.ads.AdSize

/**
 * Each entry's AdSize gets width then height, matching the W and H numbers in the entry's name.
 */
enum class AdsDimension(val size: AdSize, val amazonSlotId: String?) {
    W300_H250(AdSize(300, 250), "AMAZON_SLOT_ID_W300_H250"),
    W336_H280(AdSize(336, 280), null),
    W300_H600(AdSize(300, 600), "AMAZON_SLOT_ID_W300_H600"),
    W320_H100(AdSize(320, 100), null),
    W320_H50(AdSize(320, 50), "AMAZON_SLOT_ID_W320_H50"),
    W320_H480(AdSize(320, 480), "AMAZON_SLOT_ID_W320_H480"),
    W9999_H9999(AdSize(9999, 9999), null),
    W300_H50(AdSize(300, 50), "AMAZON_SLOT_ID_W300_H50"),
}
