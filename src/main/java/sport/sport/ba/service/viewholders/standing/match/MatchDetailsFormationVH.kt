/*
 * Fills one row of a match lineup list from a MatchPlayer, or the coach row when isLast is true.
 * The row background depends on two things: whether the row falls on an alternating position,
 * which flips between the home section and the other section, and whether the player started.
 * Substitution, card and goal markers are read from the player's events lists. The photo, event
 * markers and name click still use p even on the coach row; only the position and name texts
 * switch to the coach label and manager.
 */
package sport.sport.ba.service.viewholders.standing.match

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import sport.sport.ba.R
import sport.sport.ba.model.standing.CompetitorManager
import sport.sport.ba.model.standing.MatchDetailsSectionedType
import sport.sport.ba.model.standing.MatchPlayer
import sport.sport.ba.model.type.MatchEventType
import sport.sport.ba.service.utils.playerSmallUrl
import sport.sport.ba.service.utils.startPlayer

class MatchDetailsFormationVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(p: MatchPlayer?, tag: String?, type: MatchDetailsSectionedType, isLast: Boolean, manager: CompetitorManager?) {
        val layout = itemView.findViewById<LinearLayout>(R.id.container_formation_child)

        // The parity is inverted per section. For example, adapter position 3 counts as alternate
        // in HOME_FORMATION (3 % 2 != 0) but not in any other section type.
        val isAlternate = when (type) {
            MatchDetailsSectionedType.HOME_FORMATION -> {
                adapterPosition % 2 != 0
            }
            else -> {
                adapterPosition % 2 == 0
            }
        }

        // A null player counts as a starter, so an empty or coach row gets the starter shades.
        val isStarter = p?.isStarter ?: true

        // There are four possible shades. Alternate rows use gray for starters and the dark
        // non-starter color otherwise. Other rows use windowBackground for starters and the light
        // non-starter color otherwise.
        val color = when {
            isAlternate -> {
                when {
                    isStarter -> R.color.colorGrayItemMatch
                    else -> R.color.colorPlayerStarterNotStarterDark
                }
            }

            else -> {
                when {
                    isStarter -> R.color.windowBackground
                    else -> R.color.colorPlayerStarterNotStarterLight
                }
            }
        }

        layout.setBackgroundColor(itemView.resources.getColor(color))

        // INVISIBLE keeps the photo's space in the layout, so the text columns stay aligned
        // whether or not a photo exists.
        itemView.findViewById<CircleImageView>(R.id.player_image).visibility =
                if (p?.playerPhoto == null) View.INVISIBLE else View.VISIBLE
        Picasso.with(itemView.context).load(playerSmallUrl(p?.playerPhoto))
                .into(itemView.findViewById<ImageView>(R.id.player_image))
        // On the last row the position slot shows the coach label and the name slot shows
        // manager?.name instead of the player's own values.
        itemView.findViewById<TextView>(R.id.player_position).text =
                if (isLast) itemView.context.getString(R.string.coach_p) else p?.positionDescription
        itemView.findViewById<TextView>(R.id.player_full_name).text = if (isLast) manager?.name else p?.name

        // The swap icon and minute are shown only when there is at least one substitution. The
        // minute comes from the first entry with an apostrophe appended, so minute 67 shows as
        // 67'.
        val visibility = if (p?.events?.substitutes.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        itemView.findViewById<ImageView>(R.id.change_icon).visibility = visibility
        itemView.findViewById<TextView>(R.id.change_minute).visibility = visibility
        itemView.findViewById<TextView>(R.id.change_minute).text = StringBuilder().append(p?.events?.substitutes?.getOrNull(0)?.minute).append('\'').toString()
        // ic_win is chosen when any substitution lists this player's name as playerInName;
        // otherwise ic_lost is used.
        itemView.findViewById<ImageView>(R.id.change_icon).setImageResource(if (p?.events?.substitutes?.firstOrNull { it.playerInName == p?.name } == null) R.drawable.ic_lost else R.drawable.ic_win)

        // The cards use GONE rather than INVISIBLE, so a missing card frees its space instead of
        // leaving a gap.
        itemView.findViewById<ImageView>(R.id.card_yellow).visibility = if (p?.events?.cards?.filter { it.type == MatchEventType.yellow_card }.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemView.findViewById<ImageView>(R.id.card_red).visibility = if (p?.events?.cards?.filter { it.type == MatchEventType.red_card }.isNullOrEmpty()) View.GONE else View.VISIBLE

        val visibilityGoal = if (p?.events?.goals.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        itemView.findViewById<ImageView>(R.id.goals_icon).visibility = visibilityGoal
        itemView.findViewById<TextView>(R.id.goals_number).visibility = visibilityGoal
        // The text is the goal count prefixed with x, so two goal events display as x2.
        itemView.findViewById<TextView>(R.id.goals_number).text = StringBuilder().append("x").append(p?.events?.goals?.size).toString()

        // The listener captures this bind call's p and tag, so a recycled row opens whichever
        // player was bound last.
        itemView.findViewById<TextView>(R.id.player_full_name).setOnClickListener {
            itemView.context.startPlayer(p?.id, p?.name, tag)
        }
    }
}
