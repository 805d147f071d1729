/*
 * Carries one competitor's tournament figures (matches, starts, yellow and red cards, goals,
 * assistances) from Gson-parsed JSON and across Parcels. Each nullable field is written as an int
 * flag: 0 alone for null, or 1 followed by the value. CREATOR reads those flags and values back in
 * the same sequence, so reordering either side shifts every later field.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PlayerStatistic(
    @Expose val competitor: PlayerCompetitor?,
    @Expose val tournament: Tournament?,
    @Expose val matches: Int?,
    @Expose val starter: Int?,
    @SerializedName("yellow_cards") val yellowCards: Int?,
    @SerializedName("red_cards") val redCards: Int?,
    @Expose val goals: Int?,
    @Expose val assistances: Int?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nested parcelables are written inline through their own writeToParcel. The matching
        // CREATOR must therefore consume exactly what that call writes, or the following flags are
        // misread.
        if (competitor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            competitor.writeToParcel(out, flags)
        }
        if (tournament == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            tournament.writeToParcel(out, flags)
        }
        // Example: matches = 12 writes 1 then 12, while matches = null writes only 0. A null field
        // takes one int and a set field takes two.
        if (matches == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(matches)
        }
        if (starter == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(starter)
        }
        if (yellowCards == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(yellowCards)
        }
        if (redCards == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(redCards)
        }
        if (goals == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(goals)
        }
        if (assistances == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(assistances)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PlayerStatistic> = object : Parcelable.Creator<PlayerStatistic> {
            override fun createFromParcel(source: Parcel): PlayerStatistic {

                // Kotlin evaluates the arguments left to right, and each flag's readInt runs
                // before its value's readInt. This ordering is what keeps the reads aligned with
                // the writes above.
                return PlayerStatistic(
                    if (source.readInt() == 0 ) null else PlayerCompetitor.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else Tournament.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt()
                )
            }

            override fun newArray(size: Int): Array<PlayerStatistic?> {
                return arrayOfNulls(size)
            }
        }
    }
}
