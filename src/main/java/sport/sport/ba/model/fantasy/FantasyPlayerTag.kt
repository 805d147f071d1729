/*
 * Pairs a position type with an order; data-class equality compares both.
 */
package sport.sport.ba.model.fantasy

import java.io.Serializable

data class FantasyPlayerTag(val type: FantasyPlayerPositionType, val order: Int ) : Serializable
