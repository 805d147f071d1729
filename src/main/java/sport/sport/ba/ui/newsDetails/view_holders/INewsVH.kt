/*
 * Declares one method that binds a holder from a NewsDetailController.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import sport.sport.ba.ui.newsDetails.service.NewsDetailController

interface INewsVH {

    fun bind(controller: NewsDetailController)
}
