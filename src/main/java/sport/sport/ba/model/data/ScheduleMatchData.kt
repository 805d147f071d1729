/*
 * Represents one scheduled or played match that Gson fills from JSON and Android passes as a
 * Parcelable. Most numeric fields are nullable, so each is written with a presence flag, and
 * createFromParcel reads that flag before deciding whether a value follows. The nested MatchEvents
 * object is written and rebuilt by its own Parcelable code inside the same stream.
 */
package sport.sport.ba.model.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import sport.sport.ba.model.standing.MatchEvents

class ScheduleMatchData(
    @Expose var id: Int?,
    @SerializedName("round_num") var roundNum: Int?,
    @SerializedName("scheduled_at") var dateTime: String?,
    @SerializedName("home_competitor_name") var homeTeam: String?,
    @SerializedName("away_competitor_name") var awayTeam: String?,
    @SerializedName("home_competitor_id") var homeTeamId: Int?,
    @SerializedName("home_team_short") private var homeTeamShortRaw: String?,
    @SerializedName("away_team_short") private var awayTeamShortRaw: String?,
    @SerializedName("home_score") val homeScore: Int?,
    @SerializedName("away_score") val awayScore: Int?,
    @SerializedName("round_id") var round: Int = 0,
    @SerializedName("round_name") var round_name: String?,
    @SerializedName("tournament_short_name") val tournamentShortName: String?,
    @SerializedName("winner_competitor_id") val winnerCompetitorId: Int?,
    @SerializedName("tournament_id") val tournamentId: Int?,
    @Expose var events: MatchEvents?,
    @Expose var assistances: Int?,
    @Expose var tv: String?
) : Parcelable {

    /**
     * Both short names turn a null raw value into an empty string. The raw value, null included,
     * is what gets parceled.
     */
    val homeTeamShort: String
        get() = homeTeamShortRaw ?: ""
    val awayTeamShort: String
        get() = awayTeamShortRaw ?: ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable Int writes 1 and then its value, or 0 alone: an id of 5 gives the ints 1, 5,
     * and a null id gives the single int 0. Strings need no flag because writeString records null
     * itself, and round is a plain Int written directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        roundNum?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(dateTime)
        parcel.writeString(homeTeam)
        parcel.writeString(awayTeam)
        homeTeamId?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(homeTeamShortRaw)
        parcel.writeString(awayTeamShortRaw)
        homeScore?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        awayScore?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeInt(round)
        parcel.writeString(round_name)
        parcel.writeString(tournamentShortName)
        winnerCompetitorId?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        tournamentId?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        // MatchEvents writes its own data in place after the flag. The assistances flag is read
        // right after whatever MatchEvents consumes, so its write and read must stay matched.
        events?.let { parcel.writeInt(1); it.writeToParcel(parcel, flags) } ?: parcel.writeInt(0)
        assistances?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(tv)
    }

    /**
     * Naming the companion object CREATOR makes Kotlin emit the static CREATOR field that Parcel
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<ScheduleMatchData> {
        override fun createFromParcel(parcel: Parcel): ScheduleMatchData {
            // Arguments are evaluated left to right, so each flag is read just before its optional
            // value, and the argument order must match the write order field for field. For a null
            // id the first readInt returns 0, and the next read is roundNum's flag.
            return ScheduleMatchData(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else MatchEvents.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ScheduleMatchData?> {
            return arrayOfNulls(size)
        }
    }
}
