/*
 * Binds one row of a player's per-club statistics. Picasso loads the club logo and the tournament
 * flag into their image views. The text views get the club name, the tournament name and counts
 * for matches, starts, cards, assists and goals. A null statistic or field leaves the text empty
 * through the safe calls.
 */
package sport.sport.ba.service.viewholders.player_details

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import sport.sport.ba.R
import sport.sport.ba.model.standing.PlayerStatistic
import sport.sport.ba.service.utils.categorySmallUrl
import sport.sport.ba.service.utils.clubLogoCompetitorsUrlBig

class PlayerDetailsStatisticVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(s : PlayerStatistic?) {
        Picasso.with(itemView.context).load(clubLogoCompetitorsUrlBig(s?.competitor?.logo))
            .into(itemView.findViewById<ImageView>(R.id.club_logo))
        itemView.findViewById<TextView>(R.id.club_name).text = s?.competitor?.name

        Picasso.with(itemView.context).load(categorySmallUrl(s?.tournament?.logo))
            .into(itemView.findViewById<ImageView>(R.id.country_flag))
        // The name is read through the competitor's season. The flag above comes from the
        // statistic's own tournament logo.
        itemView.findViewById<TextView>(R.id.tournament_name).text = s?.competitor?.season?.tournament?.name

        itemView.findViewById<TextView>(R.id.matches_played).text = s?.matches?.toString()
        // like_starter shows the number of starts.
        itemView.findViewById<TextView>(R.id.like_starter).text = s?.starter?.toString()
        itemView.findViewById<TextView>(R.id.yellow_cards).text = s?.yellowCards?.toString()
        itemView.findViewById<TextView>(R.id.red_cards).text = s?.redCards?.toString()
        itemView.findViewById<TextView>(R.id.assistance).text = s?.assistances?.toString()
        itemView.findViewById<TextView>(R.id.goals).text = s?.goals?.toString()

    }

}
