/*
 * A comment on an article. The snake_case JSON keys, such as article_id and text_with_mentions,
 * fill camelCase properties, and only id and articleId are non-null.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UComment(
    @Expose val id: Long,
    @SerializedName("article_id")val articleId: Int,
    @SerializedName("user_id")val userId: String?,
    @Expose val text: String?,
    @SerializedName("text_with_mentions")val textWithMentions: String?
)
