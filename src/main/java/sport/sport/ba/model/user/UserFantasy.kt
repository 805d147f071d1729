/*
 * Wraps a nullable fantasy team, so a user may have none.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose

data class UserFantasy(
    @Expose val team : UserFantasyTeam?
)
