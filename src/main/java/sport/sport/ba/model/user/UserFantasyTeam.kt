/*
 * Fantasy team summary; value is a String, while points, rank and difference are Ints.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose

data class UserFantasyTeam(
    @Expose val name: String,
    @Expose val value: String,
    @Expose val points: Int,
    @Expose val rank: Int,
    @Expose val difference: Int
)
