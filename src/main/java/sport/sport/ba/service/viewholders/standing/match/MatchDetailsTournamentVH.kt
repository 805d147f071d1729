/*
 * Fills a tournament header row with the category logo, loaded by Picasso from categorySmallUrl,
 * plus the tournament name and the match date. The date is formatted with an explicit pattern that
 * includes the time, unlike the match row, which calls reformatDate without one.
 */
package sport.sport.ba.service.viewholders.standing.match

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import sport.sport.ba.R
import sport.sport.ba.model.data.ScheduleMatchData
import sport.sport.ba.model.standing.Tournament
import sport.sport.ba.service.utils.categorySmallUrl
import sport.sport.ba.service.utils.reformatDate

class MatchDetailsTournamentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(t: Tournament?, m: ScheduleMatchData?) {
        Picasso.with(itemView.context).load(categorySmallUrl(t?.categoryLogo))
                .into(itemView.findViewById<ImageView>(R.id.match_flag))
        itemView.findViewById<TextView>(R.id.full_name).text = t?.name
        // The date comes from the match rather than the tournament, so a null m leaves only the
        // logo and name filled from t.
        itemView.findViewById<TextView>(R.id.match_date).text = reformatDate(m?.dateTime, "dd.MM.yy (HH:mm)")
    }
}
