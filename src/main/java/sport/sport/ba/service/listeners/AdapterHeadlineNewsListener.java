/*
 * Callback for a headline news list, reporting which tapped item was live match, news article,
 * forum topic or live cast.
 */
package sport.sport.ba.service.listeners;

import android.view.View;

import sport.sport.ba.model.data.CategoryItem;
import sport.sport.ba.model.data.LiveCast;
import sport.sport.ba.model.data.LiveMatch;
import sport.sport.ba.model.data.News;

public interface AdapterHeadlineNewsListener {
    void onLiveMatchSelected(LiveMatch match);
    void onNewsSelected(View imageView, News news, CategoryItem categoryItem, boolean firstTime);
    void onForumTopicSelected(String forumIdentifier);
    void onLiveCastSelected(LiveCast liveCast);
}
