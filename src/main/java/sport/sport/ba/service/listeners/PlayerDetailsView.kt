/*
 * Contract for a view that supplies seasons, reports the selected season name and accepts a new
 * one by name.
 */
package sport.sport.ba.service.listeners

import sport.sport.ba.model.data.Season

interface PlayerDetailsView {
    val seasonList: List<Season>?
    val selectedSeasonName:String?
    fun onSelectedSeason(seasonName: String?)
}
