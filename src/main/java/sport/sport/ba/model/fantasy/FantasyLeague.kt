/*
 * A fantasy league as read by Gson, with its type, scopes, join token, rank and team count.
 * rankVal and userId arrive as strings, and rankDifference and teamsCount stay 0 when their keys
 * are absent.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FantasyLeague {
    @Expose val id: Int? = null
    @Expose val status: String? = null
    @Expose val type: FantasyLeagueType? = null
    @Expose val scopes: FantasyScopes? = null
    @Expose val name: String? = null
    @Expose val token: String? = null
    @SerializedName("rank_val") val rankVal: String? = null
    @SerializedName("rank_difference") val rankDifference: Int = 0
    @SerializedName("teams_count") val teamsCount: Int = 0
    @SerializedName("user_id") val userId: String? = null
}
