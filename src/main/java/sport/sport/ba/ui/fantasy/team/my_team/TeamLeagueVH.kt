/*
 * Binds one league row. It sets the name and rank text, picks an icon from the sign of the rank
 * difference, and adds click handlers to the row and its options area. Both handlers pass the
 * league to the optional listener. With a null league, only the two texts are set (to null) and
 * the method returns early, so the icon, click handlers and options visibility keep the state a
 * recycled view already had.
 */
package sport.sport.ba.ui.fantasy.team.my_team

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyLeague
import sport.sport.ba.ui.fantasy.team.leagues.action_leagues.FantasyTeamLeagueListener

class TeamLeagueVH(itemView: View, val listener: FantasyTeamLeagueListener?) : RecyclerView.ViewHolder(itemView) {
    fun bind(league: FantasyLeague?) {
        // league name
        itemView.findViewById<TextView>(R.id.league_name).text = league?.name
        // league rank
        itemView.findViewById<TextView>(R.id.league_rank_val).text = league?.rankVal

        //check ranking compared to previous rank - positive means rank is better than it was, negative means rank is lower than before
        var rankDraw = 0
        //if not set, return
        if (league == null) {
            return
        }

        // For example, rankDifference -2 gives ic_lost, 3 gives ic_win and 0 gives ic_draw.
        rankDraw = if (league.rankDifference < 0){
            R.drawable.ic_lost}
        else if (league.rankDifference > 0){
            R.drawable.ic_win}
        else{
            R.drawable.ic_draw
        }
        // league rank
        itemView.findViewById<TextView>(R.id.league_rank_val)
                .setCompoundDrawablesWithIntrinsicBounds(rankDraw, 0, 0, 0)
        // select league
        itemView.setOnClickListener {
            if(league != null) {
                listener?.onLeagueSelected(league)
            }
        }
        // The options area is shown only when a listener exists and its areOptionsVisible()
        // returns true.
        itemView.findViewById<RelativeLayout>(R.id.league_options).visibility = if(listener != null && listener.areOptionsVisible()) View.VISIBLE else View.GONE
        // options
        itemView.findViewById<RelativeLayout>(R.id.league_options).setOnClickListener {
            if(league != null ){
                listener?.onLeagueOptions(league)
            }
        }
    }
}
