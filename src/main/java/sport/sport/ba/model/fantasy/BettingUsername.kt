/*
 * Input field name and description plus a link, as read from JSON, all nullable.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BettingUsername (
        @SerializedName("input_name") val inputName: String?,
        @SerializedName("input_desc") val inputDesc: String?,
        @Expose val link: String?
)
