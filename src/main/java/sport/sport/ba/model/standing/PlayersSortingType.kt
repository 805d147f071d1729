/*
 * Enumerates the columns a player table can be sorted by, each starting descending, and maps a
 * direction to an arrow drawable.
 */
package sport.sport.ba.model.standing

import sport.sport.ba.R

/**
 * Enum constants are singletons, so setting isDescending is seen everywhere.
 */
enum class PlayersSortingType(var isDescending: Boolean) {

    GAMES(true), YELLOW_CARDS(true), RED_CARDS(true), ASSISTS(true),
    GOALS(true), MINUTES(true), SEASONS(true);

    companion object {

        fun getAllFields(): Array<PlayersSortingType> {
            return arrayOf(GAMES, YELLOW_CARDS, RED_CARDS, ASSISTS, GOALS, MINUTES, SEASONS)
        }

        fun getDrawable(isDescending: Boolean): Int {
            return if (isDescending) R.drawable.ic_arrow_descending else R.drawable.ic_arrow_ascending
        }
    }
}
