/*
 * Holds one SportsAdapter row: type decides whether league or sport is shown, headerId and title
 * feed the sticky header, and the setters return this for chaining.
 */
package sport.sport.ba.ui.search.adapter

import sport.sport.ba.model.data.League
import sport.sport.ba.model.data.Sport

data class TableSportSectioned(var type: TableSportType, var headerId: Long, var title: String?) {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore league and sport.
     */
    var league: League? = null
    var sport: Sport? = null

    fun setMLeague(l: League?): TableSportSectioned {
        this.league = l
        return this
    }

    fun setMSport(l: Sport?): TableSportSectioned {
        this.sport = l
        return this
    }
}
