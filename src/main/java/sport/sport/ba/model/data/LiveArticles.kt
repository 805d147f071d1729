/*
 * Holds one entry of a live article feed that Gson fills from JSON, mapping keys such as
 * article_id, uid and created_at onto properties.
 */
package sport.sport.ba.model.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LiveArticles(
    @SerializedName("article_id") val articleId: Int,
    @Expose val title: String?,
    @Expose var text: String?,
    @SerializedName("uid") val id: String,
    @Expose val time: String,
    @SerializedName("created_at") val dateCreated: String?
)
