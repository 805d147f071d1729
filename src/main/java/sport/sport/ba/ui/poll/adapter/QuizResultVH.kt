/*
 * Fills one quiz result row with its rank, username, formatted time and points.
 */
package sport.sport.ba.ui.poll.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.poll.QuizResultData

class QuizResultVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(data: QuizResultData) {
        // Shading alternates by adapter position: position 0 is light gray, 1 is white and 2 is
        // gray again.
        itemView.findViewById<LinearLayout>(R.id.container_quiz_result).setBackgroundColor(itemView.context.resources.getColor(if (absoluteAdapterPosition % 2 == 0) R.color.colorGrayLightbg else R.color.colorWhite))
        // The rank comes from the row's position, not from the data. Position 0 shows "1.", so the
        // order of the list decides each rank.
        itemView.findViewById<TextView>(R.id.position).text = "${absoluteAdapterPosition + 1}."
        itemView.findViewById<TextView>(R.id.user).text = data.username
        itemView.findViewById<TextView>(R.id.time).text = data.getTimeFormatted()
        itemView.findViewById<TextView>(R.id.points).text = data.points
    }

}
