/*
 * Groups the team, player and widget sections of a response; the JSON key "teams" fills
 * fantasyTeams.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FantasyScopes {
    @SerializedName("teams")
    val fantasyTeams: FTeam? = null

    @Expose
    val players: FantasyPlayerData? = null

    @Expose
    val widgets: FantasyWidgets? = null
}
