/*
 * One page of a user's comments: the Comment list plus per_page, total and current_page paging
 * values mapped by SerializedName.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import sport.sport.ba.model.data.comment.Comment

data class UserComment(
    @Expose val data : List<Comment>,
    @SerializedName("per_page") val perPage: Int,
    @Expose val total : Int,
    @SerializedName("current_page") val currentPage : Int
)
