/*
 * Pagination metadata from JSON; perPage and total start at 0, currentPage starts at 1.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataPagination {
    
    @SerializedName("per_page")
    val perPage: Int = 0
    
    @Expose
    val total: Int = 0
    
    @SerializedName("current_page")
    val currentPage: Int = 1
}
