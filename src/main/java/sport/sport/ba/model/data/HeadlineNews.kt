/*
 * Gson target for the main-page payload, where each field maps one JSON key to a nullable value,
 * so a key missing from the response leaves its field null. Articles are grouped by section
 * (football, basket, magazin, auto-moto, other sports), each with latest, top and plain lists,
 * next to highlighted articles, live casts and forum topics.
 */
package sport.sport.ba.model.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * News that are meant to be displayed on main page
 */

class HeadlineNews {
    @SerializedName("highlighted_articles") var articlesOnMainPositions: List<News>? = null
    @Expose var focus: Focus? = null
    @SerializedName("highlighted_position_articles") var focusArticles: List<News>? = null
    /**
     * Live casts and the plain per-section lists are MutableList, so callers can change them in
     * place, while the latest and top lists are read-only.
     */
    @SerializedName("lives") var livecasts: MutableList<LiveCast>? = null

    @SerializedName("football_latest_articles") var footballLatestArticles: List<News>? = null
    @SerializedName("football_top_articles") var footballTopArticles: List<News>? = null
    @SerializedName("football_articles") var footballArticles: MutableList<News>? = null

    @SerializedName("basket_latest_articles") var basketLatestArticles: List<News>? = null
    @SerializedName("basket_top_articles") var basketTopArticles: List<News>? = null
    @SerializedName("basket_articles") var basketArticles: MutableList<News>? = null

    @SerializedName("magazin_latest_articles") var magazinLatestArticles: List<News>? = null
    @SerializedName("magazin_top_articles") var magazinTopArticles: List<News>? = null
    @SerializedName("magazin_articles") var magazinArticles: MutableList<News>? = null

    @SerializedName("automoto_latest_articles") var autoMotoLatestArticles: List<News>? = null
    @SerializedName("automoto_top_articles") var autoMotoTopArticles: List<News>? = null
    @SerializedName("automoto_articles") var autoMotoArticles: MutableList<News>? = null

    @SerializedName("other_sports_latest_articles") var otherSportsLatestArticles: List<News>? = null
    @SerializedName("other_sports_top_articles") var otherSportsTopArticles: List<News>? = null
    @SerializedName("other_sports_articles") var otherSportsArticles: MutableList<News>? = null

    @SerializedName("forum_topics") var forumTopics: List<ForumTopic>? = null
}
