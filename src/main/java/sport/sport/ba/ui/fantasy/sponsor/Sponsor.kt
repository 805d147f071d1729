/*
 * Gson-mapped sponsor holding an image URL from "img" and a target link from "url".
 */
package sport.sport.ba.ui.fantasy.sponsor

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Sponsor(
        @SerializedName("img") val imageUrl: String,
        @SerializedName("url") val selectedUrl: String
) : Serializable
