/*
 * Builds the ordered list of NewsDetailController rows that describe one news article's detail
 * screen. The constructor fills the list at once with no comments, and calling initList again with
 * comments rebuilds it from scratch. The article body is split at in-text ad and poll markers into
 * web-view, poll and ad rows. Live articles are sorted newest first, and only five are shown,
 * followed by a show-all row. The two findAll methods return extra live-article rows for the
 * caller to insert. setNews stamps each row with the news item, category colour and activity.
 */
package sport.sport.ba.ui.newsDetails.service

import android.app.Activity
import sport.sport.ba.model.data.LiveArticles
import sport.sport.ba.model.data.News
import sport.sport.ba.model.data.TagData
import sport.sport.ba.model.data.comment.Comment
import sport.sport.ba.service.ads.AdsType
import sport.sport.ba.service.utils.convertToDate

data class NewsDetailsService(
    private val itemNews: News,
    val categoryColor: Int,
    val mActivity: Activity?

) {

    /**
     * Runs initList at construction so the lateinit list exists before any caller reads it.
     */
    init {
        initList(listOf())
    }
    companion object {
        /**
         * These markers are matched literally against the article body in setUpWebViewAndPolls,
         * both to split the text and to pick the ad slot after each piece.
         */
        private const val AD_INTEXT_PARAGRAPH = "[ad_intext_paragraf]"
        private const val AD_INTEXT_PARAGRAPH_2 = "[ad_intext_paragraf_2]"
        private const val AD_INTEXT_PARAGRAPH_3 = "[ad_intext_paragraf_3]"
        private const val AD_INTEXT_PARAGRAPH_4 = "[ad_intext_paragraf_4]"
        private const val AD_INTEXT_VERTICAL = "[ad_intext_vertical]"
        private const val POLL_START_TAG = "[poll]"
        private const val POLL_END_TAG = "[/poll]"
        private const val POLL_START_URL = "https://portal.example/polls/embed/"

        /**
         * Poll markers and any unknown string map to null, so no ad row follows those segments.
         */
        private fun getAdsByInTextParagraph(inText: String): AdsType? {
            return when (inText) {
                AD_INTEXT_PARAGRAPH -> AdsType.ANDROID_TEXT_PARAGRAF
                AD_INTEXT_VERTICAL -> AdsType.ANDROID_TEXT_VIJESTI
                AD_INTEXT_PARAGRAPH_2 -> AdsType.ANDROID_TEXT_PARAGRAF_2
                AD_INTEXT_PARAGRAPH_3 -> AdsType.ANDROID_TEXT_PARAGRAF_3
                AD_INTEXT_PARAGRAPH_4 -> AdsType.ANDROID_TEXT_PARAGRAF_4
                else -> null
            }
        }
    }

    /**
     * Replaced with a new list on every initList call and again when ads are excluded, so a
     * reference to an older list won't see later rows.
     */
    lateinit var list: MutableList<NewsDetailController>

    fun initList(comments: List<Comment>) {

        // A fresh list means a second call with loaded comments rebuilds every row instead of
        // appending.
        list = mutableListOf()
        // POST INTRO
        list.add(NewsDetailController(NewsDetailViewType.INTRO))
        // TOP VIJESTI BANNER
        list.add(NewsDetailController(NewsDetailViewType.ADS).apply {
            adsType = AdsType.ANDROID_TOP_VIJESTI
        })
        // SMALL DESCRIPTION
        val data1 =
            NewsDetailController(NewsDetailViewType.SMALL_DESCRIPTION_VIEW).apply {
                // A null intro still yields a row, whose HTML holds only the htmlTop and
                // htmlBottom wrapper.
                html = constructHtmlForWebView(itemNews.intro ?: "")
            }
        list.add(data1)
        // PHOTO
        list.add(NewsDetailController(NewsDetailViewType.PHOTO))

        // The body and live-article rows land here, after PHOTO and before PORTALS.
        setUpWebViewAndPolls()
        setUpLiveArticles()
        // PORTALS
        list.add(NewsDetailController(NewsDetailViewType.PORTALS))

        // ISPOD VIJESTI BANNER
        list.add(NewsDetailController(NewsDetailViewType.ADS).apply {
            adsType = AdsType.ANDROID_ISPOD_VIJESTI
        })
        // NEXT - PREVIOUS
        list.add(NewsDetailController(NewsDetailViewType.NEXT_PREVIOUS))

        if (!itemNews.isExclude_comments) {
            list.add(NewsDetailController(NewsDetailViewType.COMMENT_ADD_NEW))
        }

        // TAG
        itemNews.related_tags.forEachIndexed { index, data ->
            if (index == 0) {
                // The header is added only before the first tag, so an empty related_tags list
                // adds no header.
                list.add(NewsDetailController(NewsDetailViewType.TAG_HEADER).apply {
                    title = "Povezano"
                })
            }
            list.add(NewsDetailController(NewsDetailViewType.TAG_ITEM).apply {
                tag = data
            })

        }
        // RELATED ARTICLES
        itemNews.related_articles.forEachIndexed { index, data ->
            if (index == 0) {
                // As with tags, the header appears only when there is at least one related
                // article.
                list.add(NewsDetailController(NewsDetailViewType.RELATED_ARTICLES_HEADER).apply {
                    title = "Ranije objavljeno na istu temu"
                })
            }
            list.add(NewsDetailController(NewsDetailViewType.RELATED_ARTICLES_ITEM).apply {
                relatedArticle = data
            })

        }
        // TABOOLA
        list.add(NewsDetailController(NewsDetailViewType.TABOOLA))
        // FOOTER
        list.add(NewsDetailController(NewsDetailViewType.FOOTER))
        //COMMENT - if exclude_comments is not true
        if (!itemNews.isExclude_comments) {
            // addComments places its rows right after NEXT_PREVIOUS, ahead of the add-comment row,
            // not at the end of the list.
            addComments(comments)
        }
        setNews()
        //EXCLUDE ADDs
        if (itemNews.isExcludeAds) {
            // Removes every ADS row, including the in-text ones added while splitting the body.
            list = list.filter { it.type != NewsDetailViewType.ADS }.toMutableList()
        }
        list.forEach {
            it.news = itemNews
        }
    }

    private fun setUpLiveArticles() {
        // Sorts the News object's own list in place, so later findAll calls see it in this order.
        itemNews.liveArticles?.sortByDescending { it.dateCreated.convertToDate() }
        itemNews.liveArticles?.take(5)?.forEach {
            list.add(constructLiveArticle(it))
        }


        // For example, 8 live articles give 5 LIVE_ARTICLE rows plus a LIVE_SHOW_ALL row with size
        // 8; exactly 5 give no show-all row.
        if (itemNews.liveArticles?.size ?: 0 > 5) {
            NewsDetailController(NewsDetailViewType.LIVE_SHOW_ALL).apply {
                liveArticlesSize = itemNews.liveArticles?.size ?: 0
                list.add(this)
            }
        }

    }

    /**
     * Returns rows for stored live articles whose id isn't among the visible ones; a null list
     * gives an empty result. These rows are not passed through setNews.
     */
    fun findAllHiddenLiveArticles(visibleLiveArticles: List<LiveArticles>): List<NewsDetailController> {
        val liveArticles = itemNews.liveArticles ?: return listOf()
        val ids = visibleLiveArticles.map { it.id }
        val hiddenArticles = liveArticles
            .toMutableList()
            .filter { it.id !in ids }

        return hiddenArticles.map { constructLiveArticle(it) }
    }

    /**
     * When liveArticles is null, the check short-circuits before the !! and nothing is added.
     * Accepted articles are appended unsorted, so repeating the call with the same articles
     * returns nothing.
     */
    fun findAllNewsArticles(newLiveArticles: List<LiveArticles>): List<NewsDetailController> {
        val added = newLiveArticles.filter { article ->
            val ids = itemNews.liveArticles?.map { it.id }
            itemNews.liveArticles != null && article.id !in ids!!
        }
        itemNews.liveArticles?.addAll(added)
        return added.map { constructLiveArticle(it) }
    }

    private fun constructLiveArticle(liveArticles: LiveArticles): NewsDetailController {
        // A null text stays null on the copy.
        val liveArticle = NewsDetailController(NewsDetailViewType.LIVE_ARTICLE)
        // The wrapped text goes on a copy, so the article's own text is wrapped once per build.
        liveArticle.liveArticle = liveArticles.copy(text = liveArticles.text?.let { constructHtmlForLiveArticles(it) })
        return liveArticle
    }

    private fun addComments(comments: List<Comment>) {
        val newList = mutableListOf<NewsDetailController>()
        // COMMENT HEADER
        newList.add(
            NewsDetailController(NewsDetailViewType.COMMENT_HEADER).apply {
                // The count covers all comments, though only two are shown. For example, 5
                // comments give "Komentari (5)", two items and a show-all row with commentSize 5,
                // while none give the header alone.
                title = "Komentari (${comments.size})"
            }
        )
        // COMMENTS
        comments.take(2).forEach { comment ->
            newList.add(
                NewsDetailController(NewsDetailViewType.COMMENT_ITEM).apply {
                    this.comment = comment
                }
            )
        }
        // SEE ALL COMMENT BUTTON
        if (comments.isNotEmpty()) {
            newList.add(
                NewsDetailController(NewsDetailViewType.COMMENT_SHOW_ALL).apply {
                    commentSize = comments.size
                }
            )
        }

        val index = list.indexOfFirst { it.type == NewsDetailViewType.NEXT_PREVIOUS }
        list.addAll(index + 1, newList)
        // Needed so the inserted comment rows also get the colour and activity.
        setNews()
    }

    private fun setNews() {
        list.forEach {
            it.news = itemNews
            it.categoryColor = categoryColor
            it.activity = mActivity
        }
    }

    private fun setUpWebViewAndPolls() {
        // Without body text, no web-view, poll or in-text ad rows are added.
        val data = itemNews.text ?: return
        val treeMapKeys = listOf(
            AD_INTEXT_VERTICAL,
            AD_INTEXT_PARAGRAPH,
            AD_INTEXT_PARAGRAPH_2,
            AD_INTEXT_PARAGRAPH_3,
            AD_INTEXT_PARAGRAPH_4,
            POLL_START_TAG,
            POLL_END_TAG
        )
        // tags found in the text, ordered by their position
        val treeMap = treeMapKeys
            .map { it to data.indexOf(it) }
            .filter { it.second != -1 }
            .sortedBy { it.second }
        // indexOf finds only the first occurrence, so each marker appears here at most once while
        // split cuts at every occurrence. Segment i is paired with inTextTags[i]. For example,
        // "A[ad_intext_paragraf]B[poll]<url>12[/poll]C" gives A plus a paragraph ad, then B, then
        // poll 12, then C with no ad.
        val inTextTags = treeMap.map { it.first }
        val result = data.split(
            AD_INTEXT_VERTICAL,
            AD_INTEXT_PARAGRAPH,
            AD_INTEXT_PARAGRAPH_2,
            AD_INTEXT_PARAGRAPH_3,
            AD_INTEXT_PARAGRAPH_4,
            POLL_START_TAG,
            POLL_END_TAG
        )

        // An exception stops the remaining segments silently, and rows already added stay in the
        // list.
        try {
            result.forEachIndexed { index, s ->
                val string = s.trim()
                // The untrimmed segment is tested, so the poll URL must follow the [poll] marker
                // directly. The last path piece must parse as an Int, or the segment adds no row
                // at all.
                if (s.startsWith(POLL_START_URL)) {
                    val pollId = s.split("/").lastOrNull()
                    pollId?.toIntOrNull()?.let {
                        list.add(NewsDetailController(NewsDetailViewType.POLL).apply {
                            this.pollId = it
                        })
                    }
                } else if (string.trim().isEmpty()) {
                    // Blank segments are skipped but still use up their index in inTextTags.
                    return@forEachIndexed
                } else {
                    list.add(NewsDetailController(NewsDetailViewType.WEB_VIEW).apply {
                        html = constructHtmlForWebView(s)
                    })
                    if (index < inTextTags.size) {
                        val adsType = getAdsByInTextParagraph(inTextTags[index])
                        adsType?.let {
                            list.add(NewsDetailController(NewsDetailViewType.ADS).apply {
                                this.adsType = it
                            })
                        }
                    }
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * Wraps a fragment between the article's htmlTop and htmlBottom, with CSS that clears the body
     * margin and keeps images within the view width.
     */
    private fun constructHtmlForWebView(html: String) = """
            ${itemNews.htmlTop}
            
            <style>body{margin:0px ! important;}</style>
            <style>img{display: inline;height: auto;max-width: 100%;}</style> 
        
            $html
            ${itemNews.htmlBottom}
        """.trimIndent()

    /**
     * Uses the same CSS as the web-view wrapper but without htmlTop and htmlBottom.
     */
    private fun constructHtmlForLiveArticles(html: String) = """
            
            <style>body{margin:0px ! important;}</style>
            <style>img{display: inline;height: auto;max-width: 100%;}</style> 
        
            $html
        """.trimIndent()
}
