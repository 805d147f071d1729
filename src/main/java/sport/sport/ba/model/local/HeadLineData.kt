/*
 * Holds one headline list row: a HIT kind plus optional payloads such as news, a live cast, a
 * category or a forum topic.
 */
package sport.sport.ba.model.local

import sport.sport.ba.model.data.CategoryItem
import sport.sport.ba.model.data.ForumTopic
import sport.sport.ba.model.data.LiveCast
import sport.sport.ba.model.data.News

/**
 * Every field except type has a default, so a row can set only what it needs; newsLatest starts as
 * an empty list, not null.
 */
data class HeadLineData(
    var type: HIT,
    var section: HEADLINE_CATEGORY_SECTION? = null,
    var news: News? = null,
    var liveCast: LiveCast? = null,
    var itemCategory: CategoryItem? = null,
    var forumTopics: ForumTopic? = null,
    var title:String? = null,
    var isWithHeader: Boolean = false,
    var newsLatest: MutableList<News>? = mutableListOf()
)
