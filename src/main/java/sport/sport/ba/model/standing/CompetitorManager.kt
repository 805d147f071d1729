/*
 * Holds only a manager's nullable name, the element of CompetitorHomeAway's manager list.
 */
package sport.sport.ba.model.standing

import com.google.gson.annotations.Expose

data class CompetitorManager(
    @Expose
    val name: String?
)
