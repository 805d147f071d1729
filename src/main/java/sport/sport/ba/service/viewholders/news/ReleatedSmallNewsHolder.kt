/*
 * A SmallNewsHolder for related news that can show or hide a "related" header above the item.
 */
package sport.sport.ba.service.viewholders.news

import android.view.View
import android.widget.TextView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.AdapterCategoryNewsListener

class ReleatedSmallNewsHolder(itemView: View,
                              listener: AdapterCategoryNewsListener,
                              categoryColor: Int) :
    SmallNewsHolder(itemView, listener, categoryColor) {



    /**
     * Set header visibility
     *
     * @param isHeaderVisible je typa Boolean
     */
    fun setHeaderVisibility(isHeaderVisible: Boolean) {
        // GONE removes the header's space entirely, not just its content.
        itemView.findViewById<TextView>(R.id.news_read_header_related).visibility =
            if (isHeaderVisible) View.VISIBLE else View.GONE
        // The header text is set from the string resource on every call, whether or not the header
        // is shown.
        itemView.findViewById<TextView>(R.id.news_read_header_related).text =
            itemView.context.getString(R.string.news__related)
    }
}
