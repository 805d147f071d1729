/*
 * Enumerates the content sections a headline item can belong to.
 */
package sport.sport.ba.model.local

enum class HEADLINE_CATEGORY_SECTION {
    HEADLINE,
    FOCUS,
    FORUM,
    FOOTBALL,
    BASKETBALL,
    OTHER,
    MAGAZINE,
    AUTO_MOTO
}
