/*
 * Contract for a view that supplies seasons and the selected season name and takes a new season
 * choice by name.
 */
package sport.sport.ba.service.listeners

import sport.sport.ba.model.data.Season

interface ActivityNewsView {
    val seasonList:List<Season>?
    val selectedSeasonName:String?
    fun onSelectedSeason(name: String?)

}
