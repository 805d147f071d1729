/*
 * One page of user notifications read by Gson, with page size, total count and current page
 * number.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserNotification(
    @Expose
    val data: List<UNotification>,
    @SerializedName("per_page")
    val perPage: Int,
    @Expose
    val total: Int,
    @SerializedName("current_page")
    val currentPage: Int
)
