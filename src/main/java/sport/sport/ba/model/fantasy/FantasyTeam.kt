/*
 * Describes one fantasy team parsed from JSON: rank, points and transfers as numbers defaulting to
 * 0, rank texts, status, the owner under the "user" key, and nested widgets and scopes.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FantasyTeam {

    /**
     * Typed Any? so it takes whatever JSON value arrives.
     */
    @SerializedName("team_id")
    val teamId: Any? = null

    @Expose
    val name: String? = null

    @SerializedName("user_id")
    val userId: String? = null

    @Expose
    val rank = 0

    @SerializedName("rank_val")
    val rankVal: String? = null

    @SerializedName("rank_difference")
    val rankDifference: String? = null

    @Expose
    val status: String? = null

    @Expose
    val points = 0

    @Expose
    val transfers = 0

    @Expose
    val widgets: FantasyWidgets? = null

    @SerializedName("user")
    val fantasyProfile: FantasyProfile? = null

    @Expose
    val scopes: FantasyScopes? = null

}
