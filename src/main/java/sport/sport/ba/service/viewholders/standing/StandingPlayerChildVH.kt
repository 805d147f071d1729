/*
 * Binds one player's season figures into a striped row. It loads the photo with Picasso when one
 * is present, shows counts with "-" for missing values, and opens the player screen on tap. The
 * birth year, starter count and minutes views are optional. They are filled only when the inflated
 * layout contains them, so the same holder serves layouts with and without those columns.
 */
package sport.sport.ba.service.viewholders.standing

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import sport.sport.ba.R
import sport.sport.ba.model.standing.StandingPlayer
import sport.sport.ba.service.utils.startPlayer
import sport.sport.ba.service.utils.playerSmallUrl
import sport.sport.ba.service.utils.reformatDatePlayerBirts

class StandingPlayerChildVH(itemView: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?) : FlexibleViewHolder(itemView,adapter)  {
    fun bind(p: StandingPlayer?) {
        // Even adapter positions get the gray background, and the colour is set on each bind
        // because holders are recycled.
        itemView.findViewById<LinearLayout>(R.id.player_container_child).setBackgroundColor(itemView.resources.getColor(if (adapterPosition % 2 == 0) R.color.colorGrayItemMatch else R.color.windowBackground))
        // When there is no photo the view is made invisible rather than gone, keeping the name
        // column aligned across rows.
        if (null != p?.photo) {
            itemView.findViewById<CircleImageView>(R.id.player_image).visibility = View.VISIBLE
            Picasso.with(itemView.context)
                    .load(p.photo!!.playerSmallUrl())
                    .into(itemView.findViewById<CircleImageView>(R.id.player_image))
        }else{
            itemView.findViewById<CircleImageView>(R.id.player_image).visibility = View.INVISIBLE
        }
        // Kotlin string templates print a null part as the text "null".
        itemView.findViewById<TextView>(R.id.full_name).text = "${p?.lastName} ${p?.firstName}"
        itemView.findViewById<TextView>(R.id.position).text = p?.positionDescritpion?:"-"
        itemView.findViewById<TextView>(R.id.games).text = p?.matches?.toString() ?: "-"
        itemView.findViewById<TextView>(R.id.yellow_cards).text = p?.yellowCards?.toString() ?: "-"
        itemView.findViewById<TextView>(R.id.red_cards).text = p?.redCards?.toString() ?: "-"
        itemView.findViewById<TextView>(R.id.goals).text = p?.goals?.toString() ?: "-"
        itemView.findViewById<TextView>(R.id.assistance).text = p?.assistances?.toString() ?: "-"
        // The listener is replaced on every bind and captures this p. A null player or player id
        // ends the click without navigating.
        itemView.setOnClickListener {
            val player = p?:return@setOnClickListener
            val id = player.id?:return@setOnClickListener
            startPlayer(itemView.context,id, player.name, player.tag)
        }
        // The birth date is passed through reformatDatePlayerBirts with the "yyyy" pattern, so
        // only the year is shown.
        itemView.findViewById<TextView?>(R.id.years)?.let { it.text = reformatDatePlayerBirts(p?.birthDate, "yyyy")}
        itemView.findViewById<TextView?>(R.id.seasons)?.let { it.text = p?.starter?.toString() ?: "-" }
        itemView.findViewById<TextView?>(R.id.minutes)?.let { it.text = p?.minutes?.toString() ?: "-" }
    }
}
