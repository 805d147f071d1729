/*
 * Summarises fantasy activity from JSON: captain, bought and sold players, average and maximum
 * points, transfer count and update time, with snake_case keys mapped to camelCase fields.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FantasyResume {
    @Expose
    val captain: PlayerBase? = null

    @SerializedName("player_bought")
    val playerBought: PlayerBase? = null

    @SerializedName("player_sold")
    val playerSold: PlayerBase? = null

    @SerializedName("average_points")
    val avaragePoints: Double = 0.0

    @SerializedName("max_points")
    val maxPoints = 0

    @SerializedName("transfers_num")
    val transfersNumber = 0

    @SerializedName("updated_at")
    val updatedAt: String? = null
}
