/*
 * Names the cell kinds of the headline list: section headers, news rows, sliders and ad slots.
 */
package sport.sport.ba.model.type;

public enum HeadlineCellType {
    LIVE_CAST,
    ADS_TOP,
    MAIN_HEADER,
    ADS_BELOW_TOP,
    MAIN_NEWS,
    FOCUS_HEADER,
    FOCUS_NEWS,
    ADS_ABOVE_FOOTBALL,
    FOOTBALL_HEADER,
    FOOTBALL_NEWS,
    FOOTBALL_SLIDER,
    BASKETBALL_HEADER,
    BASKETBALL_NEWS,
    OSTALO_HEADER,
    OSTALO_NEWS,
    BLABLA_HEADER,
    BLABLA_NEWS,
    AUTO_HEADER,
    AUTO_NEWS,
    AUTO_SLIDER,
    ADS_FOOTER,
}
