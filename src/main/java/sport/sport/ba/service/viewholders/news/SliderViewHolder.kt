/*
 * Builds a horizontal strip of news cards once, when the holder is created, since there is no bind
 * step. The init block inflates one item_news_slider layout for each entry of newsList and sizes
 * it from the screen width. It fills the card through setView and appends it to the newsSlider
 * layout inside the container, which also serves as the holder's item view. Each card's click goes
 * to the headline listener, together with a CategoryItem assembled from that news item's category
 * fields.
 */
package sport.sport.ba.service.viewholders.news

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import sport.sport.ba.R
import sport.sport.ba.model.data.CategoryItem
import sport.sport.ba.model.data.News
import sport.sport.ba.service.listeners.AdapterHeadlineNewsListener
import sport.sport.ba.service.utils.DynamicImageView
import sport.sport.ba.service.utils.TimeBeforeTextView

class SliderViewHolder(container: ViewGroup, newsList: MutableList<News?>?, private val listener: AdapterHeadlineNewsListener, private val isAutoMoto: Boolean) : RecyclerView.ViewHolder(container) {


    private fun setView(itemView: LinearLayout, itemNews: News?, categoryItem: CategoryItem, context: Context): LinearLayout {
        val resources = itemView.context.resources
        // An empty or null category_color gives a transparent card. Auto-moto cards use the full
        // colour. Other sections keep the colour at alpha 40 out of 255, about 16% opacity. A
        // string that Color.parseColor cannot read makes it throw.
        val color: Int =
                if (itemNews?.category_color.isNullOrEmpty()) {
                    Color.TRANSPARENT
                } else if (isAutoMoto) {
                    Color.parseColor(itemNews?.category_color)
                } else {
                    ColorUtils.setAlphaComponent(Color.parseColor(itemNews?.category_color), 40)
                }



        // The same colour is reused below as the background of the status label and of the photo
        // and video badges.
        itemView.setBackgroundColor(color)

        itemView.findViewById<TextView>(R.id.textTitle).text = Html.fromHtml(itemNews?.title ?: "")
        // Auto-moto titles are white to stand out on their opaque category background. Other
        // titles use the primary text colour.
        itemView.findViewById<TextView>(R.id.textTitle).setTextColor(resources.getColor(if (isAutoMoto) R.color.colorWhite else R.color.textPrimary))

        Picasso.with(context).load("${itemNews?.photo_path}/${itemNews?.big_photo}").into(itemView.findViewById<DynamicImageView>(R.id.imgNews))

        // The publication time is always hidden on slider cards.
        itemView.findViewById<TimeBeforeTextView>(R.id.textDate).visibility = View.GONE

        // The Elvis operator binds before the comparison, so a null gallery_id or is_video counts
        // as 0 and hides the badge.
        itemView.findViewById<ImageView>(R.id.viewPhoto).visibility = if ((itemNews?.gallery_id ?: 0 > 0)) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.viewVideo).visibility = if ((itemNews?.is_video ?: 0 > 0)) View.VISIBLE else View.GONE

        // A null or non-positive status hides the status label.
        if ((itemNews?.status ?: 0) <= 0) {
            itemView.findViewById<TextView>(R.id.textStatus).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.textStatus).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.textStatus).text = itemNews?.status_desc
            itemView.findViewById<TextView>(R.id.textStatus).setBackgroundColor(color)
        }

        itemView.findViewById<ImageView>(R.id.viewPhoto).setBackgroundColor(color)
        itemView.findViewById<ImageView>(R.id.viewVideo).setBackgroundColor(color)

        // The last argument to onNewsSelected is true here, while the category rows pass false.
        itemView.setOnClickListener { v -> listener.onNewsSelected(v, itemNews, categoryItem, true) }
        return itemView
    }

    init {
        val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A null newsList adds no cards. Inflating against the container without attaching still
        // gives each layout parameters whose width can be set.
        newsList?.forEach { news ->
            val layout = inflater.inflate(R.layout.item_news_slider, container, false) as LinearLayout
            // Each slider item takes 40% of the screen width
            layout.layoutParams.width = (0.4 * layout.context.getScreenWidth()).toInt()
            container.findViewById<LinearLayout>(R.id.newsSlider).addView(setView(layout, news, CategoryItem(news?.categoryId ?: 0, news?.category_name, news?.category_color), container.context))
        }

    }

    /**
     * Returns the display width in pixels. A null context, or a missing window manager, yields 0.
     * For example, a 1080-pixel screen gives 432-pixel cards, while 0 gives zero-width cards.
     */
    private fun Context?.getScreenWidth(): Int {
        return if (this != null) {
            val wm = this.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            val display = wm?.defaultDisplay
            val size = Point()
            display?.getSize(size)
            size.x
        } else 0
    }
}
