/*
 * Fills one row of a per-tournament standings statistics table from a StandingStats, or a bold
 * total row when isTotal is set. Landscape shows the full tournament and season names, and
 * portrait shows the short names. Ordinary rows alternate their background by adapter position,
 * while the total row uses its own header color.
 */
package sport.sport.ba.service.viewholders.standing

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.standing.StandingStats
import sport.sport.ba.service.utils.isLandScape

class StandingStatisticVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(statistic: StandingStats?, isTotal: Boolean) {
        val isLandScape = itemView.context.isLandScape()
        // Even positions are gray and odd ones plain: 0 and 2 are gray, 1 is plain. NO_POSITION
        // (-1) gives -1 % 2 == -1, so it gets the plain background.
        itemView.findViewById<LinearLayout>(R.id.container_statistic_child).setBackgroundColor(itemView.resources.getColor(if (isTotal) R.color.colorGrayHeadMatch else
            if (adapterPosition % 2 == 0) R.color.colorGrayItemMatch else R.color.windowBackground))
        itemView.findViewById<TextView>(R.id.contest).text = if (isTotal) itemView.context.getString(R.string.total) else
            if (isLandScape) statistic?.tournament?.name else statistic?.tournament?.shortName

        itemView.findViewById<TextView>(R.id.contest).setTypeface(null, if (isTotal) Typeface.BOLD else Typeface.NORMAL)
        itemView.findViewById<TextView>(R.id.season).text = if (isLandScape) statistic?.season?.name else statistic?.season?.shortName
        // Both a rank of 0 and a missing rank show "-". Rank 3 shows "3".
        itemView.findViewById<TextView>(R.id.position).text = if (statistic?.rank == 0) "-" else statistic?.rank?.toString() ?: "-"
        itemView.findViewById<TextView>(R.id.games).text = statistic?.played?.toString()
        itemView.findViewById<TextView>(R.id.winner).text = statistic?.win?.toString()
        itemView.findViewById<TextView>(R.id.draw).text = statistic?.draw?.toString()
        itemView.findViewById<TextView>(R.id.lost).text = statistic?.lost?.toString()
        itemView.findViewById<TextView>(R.id.goal_diff).text = statistic?.scoreDiff?.toString()
        // These four views use safe calls, so a layout without them is skipped. The views above
        // are used directly, so they must exist in the layout.
        itemView.findViewById<TextView>(R.id.yellow_cards)?.text = statistic?.yellowCard?.toString()
        itemView.findViewById<TextView>(R.id.red_card)?.text = statistic?.redCard?.toString()
        itemView.findViewById<TextView>(R.id.goals_plus)?.text = statistic?.scoreFor?.toString()
        itemView.findViewById<TextView>(R.id.goals_minus)?.text = statistic?.scoreAgainst?.toString()
    }
}
