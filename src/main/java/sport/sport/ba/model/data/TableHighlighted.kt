/*
 * Pairs a sport title with its highlighted tournaments as League objects, read by Gson.
 */
package sport.sport.ba.model.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TableHighlighted(
    @SerializedName("sport") val sportTitle: String?,
    @Expose val tournaments: List<League>
)
