/*
 * Bundles everything a player details screen receives: the player, a season id, the player's
 * seasons, statistics, and upcoming and past matches. It is parsed from JSON and carried between
 * Android components as a Parcelable. Every nullable object or list is framed with an int presence
 * marker, and each list adds a size before its elements. The constructor reads fields in exactly
 * the order writeToParcel writes them, so adding or reordering a field means changing both
 * together.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import sport.sport.ba.model.data.Player
import sport.sport.ba.model.data.ScheduleMatchData
import sport.sport.ba.model.data.Season

data class PlayerDetailsObj(
    @Expose val player: Player?,
    @SerializedName("season_id") val seasonId: String?,
    @SerializedName("player_seasons") val playerSeasons: List<Season>?,
    @SerializedName("stats") val stats: List<PlayerStatistic>?,
    @SerializedName("next_matches") val nextMatches: List<ScheduleMatchData>?,
    @SerializedName("prev_matches") val prevMatches: List<ScheduleMatchData>?
) : Parcelable {
    /**
     * Arguments are evaluated left to right, which keeps the reads in step with the write order:
     * player, seasonId, seasons, stats, next matches, previous matches.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Player.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else {
            // This size is read only after a nonzero marker, and it tells the loop how many
            // element payloads to pull from the parcel.
            val size = parcel.readInt()
            val list = ArrayList<Season>(size)
            for (index in 0 until size) {
                list.add(Season.CREATOR.createFromParcel(parcel))
            }
            list
        },
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            val list = ArrayList<PlayerStatistic>(size)
            for (index in 0 until size) {
                list.add(PlayerStatistic.CREATOR.createFromParcel(parcel))
            }
            list
        },
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            val list = ArrayList<ScheduleMatchData>(size)
            for (index in 0 until size) {
                list.add(ScheduleMatchData.CREATOR.createFromParcel(parcel))
            }
            list
        },
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            val list = ArrayList<ScheduleMatchData>(size)
            for (index in 0 until size) {
                list.add(ScheduleMatchData.CREATOR.createFromParcel(parcel))
            }
            list
        }) {
    }

    /**
     * Each nullable field writes 0 and nothing else when it is null, or 1 followed by its content.
     * The constructor relies on this to tell null apart from present values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (player == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            player.writeToParcel(parcel, flags)
        }
        parcel.writeString(seasonId)
        // For example, two seasons produce 1, 2 and then two Season payloads. An empty list
        // produces 1, 0 and is read back as an empty list, not as null.
        if (playerSeasons == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(playerSeasons.size)
            playerSeasons.forEach { it.writeToParcel(parcel, flags) }
        }
        if (stats == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(stats.size)
            stats.forEach { it.writeToParcel(parcel, flags) }
        }
        if (nextMatches == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(nextMatches.size)
            nextMatches.forEach { it.writeToParcel(parcel, flags) }
        }
        // The previous matches come last, so any new field placed after them must also be read
        // after the final list block in the constructor.
        if (prevMatches == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(prevMatches.size)
            prevMatches.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable mechanism can rebuild instances, and newArray gives
     * it typed arrays of null slots.
     */
    companion object CREATOR : Parcelable.Creator<PlayerDetailsObj> {
        override fun createFromParcel(parcel: Parcel): PlayerDetailsObj {
            return PlayerDetailsObj(parcel)
        }

        override fun newArray(size: Int): Array<PlayerDetailsObj?> {
            return arrayOfNulls(size)
        }
    }
}
