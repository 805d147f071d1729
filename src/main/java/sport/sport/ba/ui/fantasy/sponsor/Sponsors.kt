/*
 * Gson-mapped sponsor set with one main sponsor and a list of further sponsors, both Serializable.
 */
package sport.sport.ba.ui.fantasy.sponsor

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Sponsors(
        @SerializedName("main_sponsor") val mainSponsor: Sponsor,
        @SerializedName("sponsors") val sponsors: List<Sponsor>
) : Serializable
