/*
 * RecyclerView row for one forum topic: bind fills the time and title views and sets a click
 * handler that builds the topic URL from a string resource and passes it to the listener. With a
 * null item, the title is set to null and taps do nothing.
 */
package sport.sport.ba.model.data

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R
import sport.sport.ba.service.listeners.AdapterHeadlineNewsListener
import sport.sport.ba.service.utils.formatDate

/**
 * ViewHolder class displaying forums topic of opened forum
 */

class ForumItemVH(itemView: View, val listener: AdapterHeadlineNewsListener) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: ForumTopic?) {
        itemView.apply {
            findViewById<TextView>(R.id.forum_time).text = formatDate(item?.lastPostTime)
            findViewById<TextView>(R.id.forum_title).text = item?.title

            setOnClickListener {
                item?.let {
                    // The URL needs the forum id, topic id and last post id, so a tap is ignored
                    // if any of them is null; the last post id fills two format slots.
                    if (it.forumId != null && it.id != null && it.lastPostId != null)
                        listener.onForumTopicSelected(context.getString(R.string.url_forum_topic, it.forumId.toString(), it.id.toString(), it.lastPostId.toString(), it.lastPostId.toString()))
                }
            }
        }
    }
}
