/*
 * Contract exposing the current PlayersSortingType, which may be null, and receiving a newly
 * chosen one.
 */
package sport.sport.ba.service.listeners

import sport.sport.ba.model.standing.PlayersSortingType

interface PlayersSortView {
    val selectedTypeSort:PlayersSortingType?
    fun onSelectedTypeMode(mode: PlayersSortingType)
}
