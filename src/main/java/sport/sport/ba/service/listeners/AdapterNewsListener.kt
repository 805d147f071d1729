/*
 * News callback that adds tag taps and an anotherNews call carrying a goBack flag to news
 * selection.
 */
package sport.sport.ba.service.listeners

import sport.sport.ba.model.data.TagData

interface AdapterNewsListener : AdapterCategoryNewsListener {
    fun onTagSelected(itemTag: TagData)
    fun anotherNews(goBack: Boolean)
}
