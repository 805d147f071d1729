/*
 * Holds one page of quiz results, along with the page numbers used to decide whether another page
 * should be fetched.
 */
package sport.sport.ba.model.poll

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Items(
    @SerializedName("current_page")
    val currentPage: Int,
    @SerializedName("last_page")
    val lastPage: Int,
    @Expose
    val data: List<QuizResultData>
) {
    /**
     * True while pages remain: page 2 of 5 gives true, and page 5 of 5 gives false.
     */
    fun needMore(): Boolean {
        return currentPage < lastPage
    }
}
