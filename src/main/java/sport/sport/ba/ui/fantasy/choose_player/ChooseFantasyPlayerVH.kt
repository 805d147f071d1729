/*
 * Fills one row of the choose-player list from a FantasyPlayer: name with first initial, club logo
 * and short name, points, value, photo and an alternating background colour. Picasso loads the two
 * images into CircleImageViews, and only the photo falls back to a placeholder drawable. A click
 * on the row hands the bound player to the shared ChoosePlayerListener, which the adapter passes
 * in when it creates the holder.
 */
package sport.sport.ba.ui.fantasy.choose_player

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyPlayer
import sport.sport.ba.service.utils.clubLogoCompetitorsUrl
import sport.sport.ba.service.utils.playerBigUrl
import sport.sport.ba.service.utils.doubleToStringNoDecimal

class ChooseFantasyPlayerVH(itemView: View, val listener: ChoosePlayerListener) :
    RecyclerView.ViewHolder(itemView) {

    fun bind(player: FantasyPlayer) {

        // Last name, then the first-name initial and a period when there is one.
        val initial = player.firstName?.firstOrNull()
        // For lastName "Doe" and firstName "John" this shows "Doe J."; a null or empty firstName
        // gives just "Doe".
        itemView.findViewById<TextView>(R.id.name_surname).text =
            if (initial != null) "${player.lastName} $initial." else "${player.lastName}"

        Picasso.with(itemView.context)
            .load(clubLogoCompetitorsUrl(player.fantasyPlayerCompetitor?.logo))
            .into(itemView.findViewById<CircleImageView>(R.id.competitor_image))

        // A null competitor sets null text, which leaves the team label empty.
        itemView.findViewById<TextView>(R.id.team).text = player.fantasyPlayerCompetitor?.shortName

        itemView.findViewById<TextView>(R.id.points).text = player.points?.toString()

        // value is converted to Double first because doubleToStringNoDecimal takes a Double.
        itemView.findViewById<TextView>(R.id.value).text = doubleToStringNoDecimal(player.value.toDouble())

        Picasso.with(itemView.context)
            .load(playerBigUrl(player.photo))
            .placeholder(R.drawable.ic_person_no_image_rounded)
            .into(itemView.findViewById<CircleImageView>(R.id.player_image))

        // Alternate row background colours
        itemView.findViewById<LinearLayout>(R.id.container)
            .setBackgroundColor(
                itemView.resources
                    .getColor(
                        if (absoluteAdapterPosition % 2 == 0)
                            R.color.colorGrayItemMatch
                        else R.color.windowBackground
                    )
            )

        // The listener is set again on each bind, so a recycled row reports the player it
        // currently shows rather than an earlier one.
        itemView.setOnClickListener {
            listener.onPlayerSelected(player)
        }

    }

}
