/*
 * Holds the data for one row of the news detail list. The view type is fixed when the row is
 * built, and only the fields that row needs are filled in afterwards. The others stay null or
 * zero.
 */
package sport.sport.ba.ui.newsDetails.service

import android.app.Activity

import sport.sport.ba.model.data.LiveArticles
import sport.sport.ba.model.data.News
import sport.sport.ba.model.data.TagData
import sport.sport.ba.model.data.comment.Comment
import sport.sport.ba.service.ads.AdsType

/**
 * Only type is in the constructor, so equals, hashCode and copy ignore every body property.
 */
data class NewsDetailController(
    val type: NewsDetailViewType
) {
    var html: String? = null
    var news: News? = null
    var tag: TagData? = null
    var comment: Comment? = null
    var commentSize: Int = 0
    var relatedArticle: News? = null
    var pollId: Int? = null
    var liveArticle: LiveArticles? = null
    var liveArticlesSize: Int = 0
    var categoryColor: Int? = null
    var title: String? = null
    var adsType: AdsType? = null
    var activity: Activity? = null
}
