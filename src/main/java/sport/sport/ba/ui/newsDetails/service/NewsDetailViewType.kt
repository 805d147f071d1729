/*
 * Lists the kinds of rows in the news detail list, each paired with the layout resource it
 * inflates.
 */
package sport.sport.ba.ui.newsDetails.service

import sport.sport.ba.R

enum class NewsDetailViewType(val layout: Int) {
    INTRO(R.layout.item_news_intro),
    /**
     * ADS and FOOTER share one layout. COMMENT_HEADER, TAG_HEADER and RELATED_ARTICLES_HEADER also
     * share one. So the layout value cannot identify a row kind, and the constant itself must be
     * compared.
     */
    ADS(R.layout.item_footer),
    SMALL_DESCRIPTION_VIEW(R.layout.item_small_description),
    PHOTO(R.layout.item_news_photo),
    WEB_VIEW(R.layout.item_web_view),
    POLL(R.layout.fragment_poll),
    LIVE_ARTICLE(R.layout.item_live_article),
    LIVE_SHOW_ALL(R.layout.item_live_show_all),
    PORTALS(R.layout.item_portals),
    NEXT_PREVIOUS(R.layout.item_next_previous),
    COMMENT_HEADER(R.layout.header_read_news),
    COMMENT_ITEM(R.layout.item_comment_item_adapter_news),
    COMMENT_SHOW_ALL(R.layout.item_comment_show_all),
    COMMENT_SUB_NEW(R.layout.item_new_sub_comment),
    COMMENT_ADD_NEW(R.layout.layout_comment),
    TAG_HEADER(R.layout.header_read_news),
    TAG_ITEM(R.layout.item_news_tag),
    RELATED_ARTICLES_HEADER(R.layout.header_read_news),
    RELATED_ARTICLES_ITEM(R.layout.item_releated_news_small),
    TABOOLA(R.layout.taboola_container_item),
    FOOTER(R.layout.item_footer)
}
