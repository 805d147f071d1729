/*
 * Row kinds; SportsAdapter uses their ordinals as view types.
 */
package sport.sport.ba.ui.search.adapter

enum class TableSportType {

    ITEM_LEAGUE,
    ITEM_SPORT
}
