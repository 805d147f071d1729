/*
 * Shows small news rows in a RecyclerView with sticky day headers. One list drives both the rows,
 * all of a single view type, and the headers, which are grouped by the id getHeaderId derives from
 * each item's date.
 */
package sport.sport.ba.service.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import java.text.SimpleDateFormat
import java.util.Calendar

import sport.sport.ba.R
import sport.sport.ba.model.data.News
import sport.sport.ba.service.listeners.AdapterCategoryNewsListener
import sport.sport.ba.service.viewholders.news.SmallNewsHolder
import sport.sport.ba.service.viewholders.news.SplitNewsViewHolder

class AdapterRecyclerNews(private val listener: AdapterCategoryNewsListener, private val categoryColor: Int, private val arrayDays: Array<String>) : RecyclerView.Adapter<SmallNewsHolder>(), StickyRecyclerHeadersAdapter<SplitNewsViewHolder> {
    /**
     * setListOfNews may store the caller's list or null; getItemCount treats null as empty.
     */
    private var listOfNews: MutableList<News>? = ArrayList()
    /**
     * Reused by every getHeaderId call rather than created per row.
     */
    private val calendarNews: Calendar = Calendar.getInstance()
    //region Public methods

    fun setListOfNews(listOfNews: MutableList<News>?) {
        this.listOfNews?.clear()
        // Held as passed, not copied, so addListOfNews later appends into the caller's list.
        this.listOfNews = listOfNews
        notifyDataSetChanged()
    }

    fun addListOfNews(listOfNews: List<News>) {
        // Throws through !! if setListOfNews last stored null.
        this.listOfNews!!.addAll(listOfNews)
        notifyDataSetChanged()
    }

    //endregion

    //region StickyRecyclerHeadersAdapter implementations
    override fun getHeaderId(position: Int): Long {
        try {
            // The id is the day of year, so news at 08:00 and 21:00 on the same day share one
            // header; the year plays no part.
            calendarNews.time = dateFormat.parse(listOfNews!![position].date_time!!)
            return calendarNews.get(Calendar.DAY_OF_YEAR).toLong()
        } catch (ignored: Exception) {
        }
        // A null or unparsable date ends here with -1.
        return -1
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): SplitNewsViewHolder {
        return SplitNewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_header_for_small_news, parent, false), Calendar.getInstance(), categoryColor, arrayDays)
    }

    override fun onBindHeaderViewHolder(viewHolder: SplitNewsViewHolder, position: Int) {
        viewHolder.bind(listOfNews?.get(position))
    }
    //endregion

    //region implements methods RecyclerView.Adapter

    override fun getItemCount(): Int {
        return if (listOfNews != null) listOfNews!!.size else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmallNewsHolder {
        return SmallNewsHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_news_small, parent, false), listener, categoryColor)
    }

    override fun onBindViewHolder(viewHolder: SmallNewsHolder, position: Int) {
        viewHolder.bind(listOfNews?.get(position))
    }

    override fun getItemViewType(position: Int): Int {
        return 1
    }

    companion object {
        /**
         * Shared by all instances and parses in the device's default time zone.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    //endregion
}
