/*
 * Fills a card with either the join-league or the create-league title, description and button
 * text, depending on whether the holder is at adapter position 0. The button's click goes to the
 * matching listener callback.
 */
package sport.sport.ba.ui.fantasy.team.leagues.action_leagues

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener

class ActionLeagueVH(itemView: View, val listener: FantasyActionLeagueListener)
    : RecyclerView.ViewHolder(itemView), BaseVHListener {
    override fun bind() {
        val context: Context = itemView.context
        // Only position 0 counts as the join card, so any other position shows the create texts,
        // even a second ACTION_LEAGUE row.
        val isJoinLeague: Boolean = adapterPosition == 0
        itemView.findViewById<TextView>(R.id.title).text = context.getString(if (isJoinLeague)
            R.string.join_league_title
        else
            R.string.create_league_title)

        itemView.findViewById<TextView>(R.id.description).text = context.getString(if (isJoinLeague)
            R.string.join_league_description
        else
            R.string.create_league_description)

        itemView.findViewById<Button>(R.id.action).text = context.getString(if (isJoinLeague)
            R.string.join_league_action
        else
            R.string.create_league_action)

        // isJoinLeague is captured when bind runs, so a click calls the callback chosen at that
        // time even if the holder has moved since.
        itemView.findViewById<Button>(R.id.action).setOnClickListener {
            if (isJoinLeague) listener.onJoinToLeague() else listener.onCreateLeague()
        }
    }
}
