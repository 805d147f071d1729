/*
 * Enumerates the kinds of rows a headline list shows, covering ad slots, section headers and item
 * rows.
 */
package sport.sport.ba.model.local

enum class HIT {
    LIVE_CAST,
    MAIN_HEADER,
    ADS_BELOW_TOP,
    ADS_BETWEEN_ACTUAL_SECTION,
    FORUM_HEADER,
    FORUM_ITEM,
    //FOOTBALL SECTION
    ADS_ABOVE_FOOTBALL,
    FOOTBALL_HEADER,
    BASKETBALL_HEADER,
    OTHER_HEADER,
    ADS_ABOVE_MAGAZINE,
    MAGAZINE_HEADER,
    AUTO_HEADER,
    LATEST_ARTICLES,
    SMALL_NEWS
}
