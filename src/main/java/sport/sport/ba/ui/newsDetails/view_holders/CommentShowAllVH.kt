/*
 * Binds the show-all-comments button. Its label carries the controller's comment count, a tap
 * opens ActivityComments with the category color, news id and title as extras, and its background
 * takes the news category color.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R
import sport.sport.ba.ui.comment.ActivityComments
import sport.sport.ba.ui.newsDetails.service.NewsDetailController

class CommentShowAllVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(controller: NewsDetailController): CommentShowAllVH {
        itemView.findViewById<Button>(R.id.show_all_comments).text =
            itemView.context.getString(R.string.show_comments, controller.commentSize.toString())
        itemView.findViewById<Button>(R.id.show_all_comments).setOnClickListener {
            val intent = Intent(itemView.context, ActivityComments::class.java)
            intent.putExtra("categoryColor", controller.categoryColor)
            intent.putExtra("newsId", controller.news?.id)

            intent.putExtra("newstitle", controller.news?.title)
            itemView.context.startActivity(intent)
        }

        // Color.parseColor throws on an unrecognized color string, and any exception here leaves
        // the button's background unchanged.
        try {
            itemView.findViewById<Button>(R.id.show_all_comments).setBackgroundColor(Color.parseColor(controller.news?.category_color))
        }catch (e:Exception){}
        return this
    }
}
