/*
 * Shows standing match rows and statistics as a sectioned RecyclerView with sticky headers.
 * setList stores the rows and the current competitor id, then asks for a full rebind. Each row's
 * StandingMatchesViewType ordinal is its view type, which is mapped back to a spinner, match or
 * statistic holder. Match holders receive the competitor id when created and again on every bind.
 * Every header gets a titled layout: MATCH rows get the match header, and all other rows get the
 * statistic header.
 */
package sport.sport.ba.ui.standing.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import sport.sport.ba.R
import sport.sport.ba.model.standing.StandingMatchesSectioned
import sport.sport.ba.model.standing.StandingMatchesViewType
import sport.sport.ba.service.listeners.ActivityNewsView
import sport.sport.ba.service.viewholders.standing.ContainerEmptyHeaderVH
import sport.sport.ba.service.viewholders.standing.StandingMatchChildVH
import sport.sport.ba.service.viewholders.standing.StandingSpinnerVH
import sport.sport.ba.service.viewholders.standing.StandingStatisticVH

/**
 * listener is passed only to the spinner holder.
 */
class AdapterStandingMatches(
    private val layoutInflater: LayoutInflater,
    private val listener: ActivityNewsView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyRecyclerHeadersAdapter<ContainerEmptyHeaderVH> {

    /**
     * Private, so setList is the only way to change the rows, and it always notifies afterwards.
     */
    private val sectionedList = mutableListOf<StandingMatchesSectioned>()
    /**
     * Null when setList was given no id; it is forwarded unchanged to match holders.
     */
    private var currentCompetitorId: Int? = null

    fun setList(
        sectionedList: List<StandingMatchesSectioned>,
        currentCompetitorId: Int?
    ) {
        // Assigned before the notify, and handed to each match holder as it is bound.
        this.currentCompetitorId = currentCompetitorId
        this.sectionedList.clear()
        this.sectionedList.addAll(sectionedList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal from getItemViewType, so values()[viewType] gives back the row's
        // type; the when covers every type, with no else.
        return when (StandingMatchesViewType.values()[viewType]) {
            StandingMatchesViewType.SPINNER -> StandingSpinnerVH(
                layoutInflater.inflate(R.layout.item_spinner, parent, false),
                listener
            )
            StandingMatchesViewType.MATCH -> StandingMatchChildVH(
                layoutInflater.inflate(R.layout.item_standing_match_child, parent, false),
                currentCompetitorId
            )
            StandingMatchesViewType.STATISTIC -> StandingStatisticVH(
                layoutInflater.inflate(R.layout.item_standing_statistic_child, parent, false)
            )
        }
    }

    override fun getItemCount() = sectionedList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sectionedList[position]
        // Statistic rows pass their isTotalStatisic flag along with the statistic itself.
        when (holder) {
            is StandingSpinnerVH -> holder.bind()
            is StandingMatchChildVH -> {
                // Overwrites the id a recycled holder was given at creation, so it follows the
                // latest setList.
                holder.currentCompetitorId = currentCompetitorId
                holder.bind(item.match)
            }
            is StandingStatisticVH -> holder.bind(item.statistic, item.isTotalStatisic)
        }
    }

    /**
     * Adjacent rows with equal idHeader are grouped under one sticky header.
     */
    override fun getHeaderId(position: Int) = sectionedList[position].idHeader

    override fun getItemViewType(position: Int) = sectionedList[position].standingMatchesViewType.ordinal

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): ContainerEmptyHeaderVH {
        return ContainerEmptyHeaderVH(layoutInflater.inflate(R.layout.container_empty_header, parent, false))
    }

    override fun onBindHeaderViewHolder(holder: ContainerEmptyHeaderVH?, position: Int) {
        val item = sectionedList[position]
        // No row type returns early here: MATCH picks the match header, while SPINNER and
        // STATISTIC both fall to the statistic header.
        val view = LayoutInflater.from(layoutInflater.context).inflate(
            if (item.standingMatchesViewType == StandingMatchesViewType.MATCH)
                R.layout.item_standing_match_header
            else R.layout.item_standing_statistic_header,
            null
        )

        holder?.container?.addView(view)
        // The title is set after the add, so the view is titled even when holder is null and
        // nothing is shown.
        view.findViewById<TextView>(R.id.title).text = item.title
    }

}
