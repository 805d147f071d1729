/*
 * Binds a button that shows how many live articles there are and, when tapped, asks the
 * ILiveArticles listener to show them all.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R

class ShowAllLiveArticlesVH(itemView:View, private val listener:ILiveArticles):RecyclerView.ViewHolder(itemView){

    fun bind(livesCount:Int?):ShowAllLiveArticlesVH{
        // A null count is shown as "0" in the show_all_lives string.
        itemView.findViewById<Button>(R.id.show_all_lives).text = itemView.context.getString(R.string.show_all_lives,livesCount?.toString()?:"0")
        itemView.findViewById<Button>(R.id.show_all_lives).setOnClickListener {
            listener.onShowAllLiveArticles()
        }
        return this
    }

}
