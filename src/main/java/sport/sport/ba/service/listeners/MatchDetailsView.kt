/*
 * Contract for reading and setting an on/off filter flag for each EventFilterType.
 */
package sport.sport.ba.service.listeners

import sport.sport.ba.model.type.EventFilterType

interface MatchDetailsView {
    fun getFilterByType(type: EventFilterType): Boolean
    fun setFilter(type: EventFilterType, value: Boolean)
}
