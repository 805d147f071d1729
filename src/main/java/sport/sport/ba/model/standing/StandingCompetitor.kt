/*
 * Holds the standing data for one competitor: season id, competitor id, season and tournament
 * lists, matches, top, historic and total stats, and lineups, parsed by Gson and passed between
 * Android components as a Parcel. writeToParcel and CREATOR.createFromParcel mirror each other
 * field by field. Each nullable list is encoded as a presence flag, then a size, then its elements
 * written by the element type's own writeToParcel. Any change to the order, flags or counts on one
 * side must be made on the other, or every later read is misaligned.
 */
package sport.sport.ba.model.standing

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import sport.sport.ba.model.data.Season

/**
 * As a plain class rather than a data class, instances compare by reference. lineups is the only
 * field typed as a mutable list.
 */
class StandingCompetitor(
    @SerializedName("season_id") val seasonId: String?,
    @SerializedName("competitor") val currentCompetitor: StandingCurrentCompetitor,
    @Expose val seasons: List<Season>?,
    @Expose val tournaments: List<Tournament>?,
    @Expose val matches: List<StandingMatches>?,
    @SerializedName("top_stats") val topStats: List<StandingStats>?,
    @SerializedName("historic_stats") val historicStats: List<List<StandingStats>>?,
    @SerializedName("total_stats") val totalStats: StandingStats?,
    @Expose val lineups: MutableList<StandingPlayer>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(seasonId)
        // currentCompetitor is non-nullable, so it is written with no presence flag, and the
        // reader calls its CREATOR unconditionally.
        currentCompetitor.writeToParcel(out, flags)
        // List layout: flag 0 for null, or flag 1, then the size, then each element. Two seasons
        // write 1, 2, season, season. An empty list writes 1, 0 and reads back as an empty list,
        // not null.
        if (seasons == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(seasons.size)
            for (season in seasons) {
                season.writeToParcel(out, flags)
            }
        }
        if (tournaments == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tournaments.size)
            for (tournament in tournaments) {
                tournament.writeToParcel(out, flags)
            }
        }
        if (matches == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(matches.size)
            for (match in matches) {
                match.writeToParcel(out, flags)
            }
        }
        if (topStats == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(topStats.size)
            for (stat in topStats) {
                stat.writeToParcel(out, flags)
            }
        }
        // Nested lists add a size for each inner list. Given inner lists [a, b] and [], the output
        // is 1, 2, 2, a, b, 0.
        if (historicStats == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(historicStats.size)
            for (stats in historicStats) {
                out.writeInt(stats.size)
                for (stat in stats) {
                    stat.writeToParcel(out, flags)
                }
            }
        }
        // totalStats is a single optional object, so it gets a flag but no size.
        if (totalStats == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            totalStats.writeToParcel(out, flags)
        }
        if (lineups == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(lineups.size)
            for (match in lineups) {
                match.writeToParcel(out, flags)
            }
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<StandingCompetitor> = object : Parcelable.Creator<StandingCompetitor> {
            override fun createFromParcel(source: Parcel): StandingCompetitor {

                // Reads must follow the exact write order: seasonId, currentCompetitor, seasons,
                // tournaments, matches, topStats, historicStats, totalStats, lineups.
                val seasonId = source.readString()
                val currentCompetitor = StandingCurrentCompetitor.CREATOR.createFromParcel(source)

                // Each optional list reads its flag first and returns null on 0. Otherwise it
                // builds an ArrayList, which the constructor accepts as a List.
                val seasons: ArrayList<Season>? =
                    if (source.readInt() == 0 ) null
                    else {
                        val seasonsEx = ArrayList<Season>()
                        // The element count comes from the parcel itself. When it is 0 the loop
                        // does not run and an empty list is returned.
                        val trackSize = source.readInt()
                        for (i in 0 until trackSize) {
                            val season = Season.CREATOR.createFromParcel(source)
                            seasonsEx.add(season)
                        }
                        seasonsEx
                    }

                val tournaments: ArrayList<Tournament>? =
                    if (source.readInt() == 0) null
                    else {
                        val tournamentsEx = ArrayList<Tournament>()
                        val trackSize = source.readInt()
                        for (i in 0 until trackSize) {
                            val tournament = Tournament.CREATOR.createFromParcel(source)
                            tournamentsEx.add(tournament)
                        }
                        tournamentsEx
                    }


                val matches: ArrayList<StandingMatches>? =
                    if (source.readInt() == 0 ) null
                    else {
                        val matchesEx = ArrayList<StandingMatches>()
                        val trackSize = source.readInt()
                        for (i in 0 until trackSize) {
                            val match = StandingMatches.CREATOR.createFromParcel(source)
                            matchesEx.add(match)
                        }
                        matchesEx
                    }


                val topStats: ArrayList<StandingStats>? =
                    if (source.readInt() == 0) null
                    else {
                        val topStatsEx = ArrayList<StandingStats>()
                        val trackSize = source.readInt()
                        for (i in 0 until trackSize) {
                            val stat = StandingStats.CREATOR.createFromParcel(source)
                            topStatsEx.add(stat)
                        }
                        topStatsEx
                    }


                // The outer count says how many inner lists follow. Each inner list is preceded by
                // its own count, read into propertySize.
                val historicStats: ArrayList<ArrayList<StandingStats>>? =
                    if (source.readInt() == 0 ) null
                    else {
                        val statsEx = ArrayList<ArrayList<StandingStats>>()
                        val trackSize = source.readInt()
                        for (i in 0 until trackSize) {
                            val season = ArrayList<StandingStats>()
                            val propertySize = source.readInt()
                            for (j in 0 until propertySize) {
                                val player = StandingStats.CREATOR.createFromParcel(source)
                                season.add(player)
                            }
                            statsEx.add(season)
                        }
                        statsEx
                    }


                // A single flag decides whether one StandingStats object follows.
                val totalStats: StandingStats? =
                    if (source.readInt() == 0)  null
                    else StandingStats.CREATOR.createFromParcel(source)


                // Built as an ArrayList so it satisfies the constructor's MutableList parameter.
                val lineups: ArrayList<StandingPlayer>? =
                    if (source.readInt() == 0 ) null
                    else {
                        val lineupsEx: ArrayList<StandingPlayer> = ArrayList()
                        val trackSize = source.readInt()
                        for (i in 0 until trackSize) {
                            val player = StandingPlayer.CREATOR.createFromParcel(source)
                            lineupsEx.add(player)
                        }
                        lineupsEx
                    }

                // Arguments are positional, so they must stay in the constructor's declared order.
                return StandingCompetitor(seasonId, currentCompetitor, seasons, tournaments, matches, topStats, historicStats, totalStats, lineups)
            }

            override fun newArray(size: Int): Array<StandingCompetitor?> {
                return arrayOfNulls(size)
            }
        }
    }
}
