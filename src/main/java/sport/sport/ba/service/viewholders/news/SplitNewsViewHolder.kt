/*
 * Renders a date divider between news rows, with its text in the category colour. The item's
 * date_time becomes a short "today" or "yesterday" label, or otherwise a weekday name followed by
 * a dd.MM.yyyy. date.
 */
package sport.sport.ba.service.viewholders.news

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import sport.sport.ba.R
import sport.sport.ba.model.data.News

class SplitNewsViewHolder(itemView: View, private val calendar: Calendar, private val categoryColor: Int, private val arrayDay: Array<String>) : RecyclerView.ViewHolder(itemView) {

    companion object {
        val dateFormatOut = SimpleDateFormat("dd.MM.yyyy.")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    fun bind(n: News?) {
        // dateFormat.parse throws ParseException on text that does not match yyyy-MM-dd HH:mm:ss.
        // A null date_time gives a null date.
        val date = n?.date_time?.let { dateFormat.parse(it) }
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. arrayDay is read at
        // dayWeek - 1, so it needs seven names starting with Sunday.
        val dayWeek = if (date == null) 1 else {
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar.get(Calendar.DAY_OF_WEEK)
        }

        val headline =
            if (date.isToday()) itemView.context.getString(R.string.time_today_short)
            else if (date.isYesterday()) itemView.context.getString(R.string.time_yesterday_short)
            else "${arrayDay[dayWeek - 1]}, ${date?.let { dateFormatOut.format(it) } ?: ""}"

        itemView.findViewById<TextView>(R.id.textHeadline).text = headline

        itemView.findViewById<TextView>(R.id.textHeadline).setTextColor(categoryColor)
    }


    /**
     * Moving the date forward one day and asking whether that lands on today tells whether the
     * date was yesterday.
     */
    private fun Date?.isYesterday(): Boolean = DateUtils.isToday((this?.time
            ?: 0) + DateUtils.DAY_IN_MILLIS);

    private fun Date?.isToday(): Boolean = DateUtils.isToday(this?.time ?: 0);

}
