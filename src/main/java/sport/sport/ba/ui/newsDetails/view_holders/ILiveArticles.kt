/*
 * Declares a single no-argument callback for showing all live articles.
 */
package sport.sport.ba.ui.newsDetails.view_holders

interface ILiveArticles {

    fun onShowAllLiveArticles()

}
