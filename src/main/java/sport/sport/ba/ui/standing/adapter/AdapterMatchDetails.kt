/*
 * Shows a match's details as one RecyclerView list of sectioned rows under sticky headers. addList
 * replaces all rows at once. Each row's type ordinal is its view type, which onCreateViewHolder
 * maps back to a holder and layout. onBindViewHolder then dispatches on the holder's class to pass
 * the fields that holder needs. Rows sharing a headerId share one header; its holder starts as an
 * empty container, and a titled layout is added only for formation and matches sections.
 */
package sport.sport.ba.ui.standing.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import sport.sport.ba.R
import sport.sport.ba.model.standing.MatchDetailsSectioned
import sport.sport.ba.model.standing.MatchDetailsSectionedType
import sport.sport.ba.service.listeners.MatchDetailsView
import sport.sport.ba.service.viewholders.standing.ContainerEmptyHeaderVH
import sport.sport.ba.service.viewholders.standing.match.MatchDetailsCompetitorsVH
import sport.sport.ba.service.viewholders.standing.match.MatchDetailsFormationVH
import sport.sport.ba.service.viewholders.standing.match.MatchDetailsMatchVH
import sport.sport.ba.service.viewholders.standing.match.MatchDetailsTournamentVH

/**
 * listener and screenWidth are passed only to the competitors holder; every other holder gets just
 * its inflated view.
 */
class AdapterMatchDetails(
    private val layoutInflater: LayoutInflater,
    private val listener: MatchDetailsView,
    private val screenWidth: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyRecyclerHeadersAdapter<ContainerEmptyHeaderVH> {

    /**
     * Backing rows read by every position-based method; addList clears and refills this list in
     * place rather than reassigning it.
     */
    val list = mutableListOf<MatchDetailsSectioned>()

    fun addList(list: List<MatchDetailsSectioned>) {
        this.list.clear()
        this.list.addAll(list)
        // Full reload: every visible row and sticky header is rebound against the new contents.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (MatchDetailsSectionedType.values()[viewType]) {
            MatchDetailsSectionedType.TOURNAMENT_DETAIL -> MatchDetailsTournamentVH(
                layoutInflater.inflate(R.layout.item_match_details, parent, false)
            )
            MatchDetailsSectionedType.MATCH_DETAIL -> MatchDetailsCompetitorsVH(
                layoutInflater.inflate(R.layout.item_match_details_competitors, parent, false),
                layoutInflater,
                listener,
                screenWidth
            )
            // Home and away share one holder and layout; the side is told apart only by item.type,
            // passed at bind time.
            MatchDetailsSectionedType.HOME_FORMATION, MatchDetailsSectionedType.AWAY_FORMATION -> MatchDetailsFormationVH(
                layoutInflater.inflate(R.layout.match_formation_child, parent, false)
            )
            MatchDetailsSectionedType.HOME_MATCHES, MatchDetailsSectionedType.AWAY_MATCHES -> MatchDetailsMatchVH(
                layoutInflater.inflate(R.layout.match_matches_child, parent, false)
            )
        }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = list[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        // Each holder class is created only for its own row types, so the fields read from item
        // here belong to that kind of row.
        when (holder) {
            is MatchDetailsTournamentVH -> holder.bind(item.tournament, item.match)
            is MatchDetailsCompetitorsVH -> holder.bind(item)
            is MatchDetailsFormationVH -> holder.bind(
                item.player,
                item.tag,
                item.type,
                item.isLast,
                item.manager
            )
            is MatchDetailsMatchVH -> holder.bind(item.match)
        }
    }

    /**
     * Adjacent rows with equal headerId are grouped under one sticky header.
     */
    override fun getHeaderId(position: Int) = list[position].headerId

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): ContainerEmptyHeaderVH {
        return ContainerEmptyHeaderVH(layoutInflater.inflate(R.layout.container_empty_header, parent, false))
    }

    override fun onBindHeaderViewHolder(holder: ContainerEmptyHeaderVH?, position: Int) {
        val item = list[position]

        // Tournament and match detail rows fall to null and return early, so their header
        // container stays empty.
        val layoutRes = when(item.type) {
            MatchDetailsSectionedType.HOME_FORMATION, MatchDetailsSectionedType.AWAY_FORMATION -> R.layout.match_formation_header
            MatchDetailsSectionedType.HOME_MATCHES, MatchDetailsSectionedType.AWAY_MATCHES -> R.layout.match_matches_header
            else -> null
        } ?: return

        // Inflated without a parent, then added to the holder's container; if holder is null the
        // view is still built and titled but not shown.
        val view = LayoutInflater.from(layoutInflater.context).inflate(layoutRes, null)
        holder?.container?.addView(view)
        view.findViewById<TextView>(R.id.title).text = item.title
    }

}
