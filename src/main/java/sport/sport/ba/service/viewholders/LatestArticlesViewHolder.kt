/*
 * Fills one row that shows two news cards side by side from a HeadLineData. bind takes the first
 * two items of newsLatest and hands each one, with its card layout, to setView. setView works out
 * one accent colour for the card, fills in the title, image and badges, and sends taps back
 * through the listener passed to the constructor.
 */
package sport.sport.ba.service.viewholders

import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import sport.sport.ba.R
import sport.sport.ba.model.data.News
import sport.sport.ba.model.local.HEADLINE_CATEGORY_SECTION
import sport.sport.ba.model.local.HeadLineData
import sport.sport.ba.service.listeners.AdapterHeadlineNewsListener
import sport.sport.ba.service.utils.parseColor

class LatestArticlesViewHolder : RecyclerView.ViewHolder {

    constructor(itemView : View,listener : AdapterHeadlineNewsListener) : super(itemView){
        this.listener = listener
    }

    val listener : AdapterHeadlineNewsListener

    fun bind(d : HeadLineData) {
        // Expects newsLatest to hold at least two items, one for each card. A null list gives null
        // news to both cards.
        setView(itemView.findViewById<RelativeLayout>(R.id.item_latest_one),d,d.newsLatest?.get(0))
        setView(itemView.findViewById<RelativeLayout>(R.id.item_latest_two),d,d.newsLatest?.get(1))
    }

    private fun setView(itemView : RelativeLayout, d : HeadLineData, itemNews: News?) : RelativeLayout{

        val resources = itemView.context.resources

        // Headline sections take the colour from the article itself. Other sections take it from
        // the item's category.
        val categoryColor = when (d.section) {
            HEADLINE_CATEGORY_SECTION.HEADLINE->  parseColor(itemNews?.category_color)
            else-> {
                d.itemCategory.let {itC->
                    when {
                        // A category with id -1 parses the article's own colour through that
                        // category. Any other category uses its parsed colour, and a missing
                        // category gives transparent.
                        itC != null && itC.id == -1 -> itC.parseColor(itemNews?.category_color)
                        else-> itC?.parsedColor ?: Color.TRANSPARENT
                    }
                }
            }
        }

        with(itemView) {
            setBackgroundColor(Color.WHITE)

            findViewById<TextView>(R.id.item_news_title).text = Html.fromHtml(itemNews?.title ?: "")
            findViewById<TextView>(R.id.item_news_title).setTextColor(resources.getColor(R.color.textPrimary))
            // Joins the photo path and the big photo name with a slash. A null news item puts the
            // text "null" into both parts.
            Picasso.with(context).load( "${itemNews?.photo_path}/${itemNews?.big_photo}")
                .into(findViewById<ImageView>(R.id.item_news_image))

            findViewById<TextView>(R.id.textDescription).visibility = View.GONE

            // A gallery id or video flag above zero shows its badge. A null value counts as 0, so
            // the badge is hidden.
            findViewById<ImageView>(R.id.item_image_gallery).visibility =  if((itemNews?.gallery_id ?: 0) > 0)
                 View.VISIBLE
            else
                View.GONE

            findViewById<ImageView>(R.id.item_image_live).visibility =  if((itemNews?.is_video ?: 0) > 0)  View.VISIBLE else  View.GONE

            findViewById<TextView>(R.id.item_news_more_tv).let {
                // Only a positive status shows the status text, painted in the category colour.
                if ((itemNews?.status ?: 0) <= 0) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    it.text = itemNews?.status_desc
                    it.setBackgroundColor(categoryColor)
                }
            }
            findViewById<ImageView>(R.id.item_image_gallery).setBackgroundColor(categoryColor)
            findViewById<ImageView>(R.id.item_image_live).setBackgroundColor(categoryColor)

            // The final true flag goes to the listener together with the card view, the news item
            // and the category.
            setOnClickListener {
                listener.onNewsSelected(this, itemNews, d.itemCategory, true)
            }
        }
        return itemView
    }
}
