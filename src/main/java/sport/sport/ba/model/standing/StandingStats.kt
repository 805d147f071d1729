/*
 * Competitor counters for one tournament and season that Gson fills from JSON and that are passed
 * on as a Parcelable. Both nested objects are optional and are written inline through their own
 * writeToParcel, guarded by a presence int, and the ten counters follow as tagged values. The
 * alternate names let one class read either yellow_card or yellow_cards, and red_card or
 * red_cards.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import sport.sport.ba.model.data.Season

/**
 * A competitor's counters for one tournament and season (top, historic and total stats of
 * StandingCompetitor). Parcel layout: tournament flag and body, season flag and body, then the
 * counters in constructor order through writeValue, so null survives.
 */
data class StandingStats(
    @Expose val tournament: Tournament?,
    @Expose val season: Season?,
    @Expose val played: Int?,
    @Expose val win: Int?,
    @Expose val draw: Int?,
    @Expose val lost: Int?,
    @SerializedName("score_for") val scoreFor: Int?,
    @SerializedName("score_against") val scoreAgainst: Int?,
    @SerializedName("score_diff") val scoreDiff: Int?,
    @Expose val rank: Int?,
    @SerializedName(value = "yellow_card", alternate = ["yellow_cards"]) val yellowCard: Int?,
    @SerializedName(value = "red_card", alternate = ["red_cards"]) val redCard: Int?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 0 stands for absent and 1 for present. createFromParcel reads this int first and only
        // then lets Tournament.CREATOR read the body, which keeps the two sides aligned.
        if (tournament == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tournament.writeToParcel(parcel, flags)
        }
        // The season block follows the tournament block. How long its body is depends on Season's
        // own writeToParcel, which must agree with Season.CREATOR or every counter after it is
        // misread.
        if (season == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            season.writeToParcel(parcel, flags)
        }
        parcel.writeValue(played)
        parcel.writeValue(win)
        parcel.writeValue(draw)
        parcel.writeValue(lost)
        parcel.writeValue(scoreFor)
        parcel.writeValue(scoreAgainst)
        parcel.writeValue(scoreDiff)
        parcel.writeValue(rank)
        parcel.writeValue(yellowCard)
        parcel.writeValue(redCard)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StandingStats> {
        /**
         * A counter written as null reads back as null rather than 0.
         */
        private fun Parcel.readInteger(): Int? = readValue(Int::class.java.classLoader) as Int?

        override fun createFromParcel(parcel: Parcel): StandingStats {
            // Kotlin evaluates these arguments left to right, which keeps each readInt flag
            // directly before the body it guards and the counters in write order.
            return StandingStats(
                if (parcel.readInt() == 0) null else Tournament.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Season.CREATOR.createFromParcel(parcel),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readInteger(),
                parcel.readInteger()
            )
        }

        override fun newArray(size: Int): Array<StandingStats?> = arrayOfNulls(size)
    }
}
