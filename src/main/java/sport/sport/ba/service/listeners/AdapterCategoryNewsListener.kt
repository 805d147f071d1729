/*
 * Callback for a tapped news item, passing the tapped view, the item and whether its image is
 * wide.
 */
package sport.sport.ba.service.listeners

import android.view.View

import sport.sport.ba.model.data.News

interface AdapterCategoryNewsListener {
    fun onNewsSelected(view: View, itemNews: News,isWideImage:Boolean)
}
