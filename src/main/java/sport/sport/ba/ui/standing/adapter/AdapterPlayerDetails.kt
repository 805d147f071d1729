/*
 * Shows a player's details as a RecyclerView of sectioned rows under sticky headers. addList
 * replaces the rows and stores a competitor id before asking for a full rebind. Each row type's
 * ordinal serves as its view type, and onCreateViewHolder maps it back to one of five holders.
 * Binding dispatches on the holder's class, and previous-match holders receive mCompetitorId both
 * when created and on every bind. Header holders start as an empty container; only statistic,
 * next-match and previous-match sections get a titled layout added.
 */
package sport.sport.ba.ui.standing.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import sport.sport.ba.R
import sport.sport.ba.model.standing.PlayerDetailsSectioned
import sport.sport.ba.model.standing.PlayerDetailsSectionedType
import sport.sport.ba.service.listeners.PlayerDetailsView
import sport.sport.ba.service.viewholders.player_details.PlayerDetailsNextMatchVH
import sport.sport.ba.service.viewholders.player_details.PlayerDetailsPrevMatchVH
import sport.sport.ba.service.viewholders.player_details.PlayerDetailsSpinnerVH
import sport.sport.ba.service.viewholders.player_details.PlayerDetailsStatisticVH
import sport.sport.ba.service.viewholders.player_details.PlayerDetailsVH
import sport.sport.ba.service.viewholders.standing.ContainerEmptyHeaderVH

/**
 * Only the spinner holder receives the listener; the others get just their inflated view.
 */
class AdapterPlayerDetails(
    private val layoutInflater: LayoutInflater,
    private val listener: PlayerDetailsView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyRecyclerHeadersAdapter<ContainerEmptyHeaderVH> {

    /**
     * Rows read by position in every adapter method; addList clears and refills this list in
     * place.
     */
    var list: MutableList<PlayerDetailsSectioned> = mutableListOf()
    /**
     * Handed to each previous-match holder as it is bound, so reused holders get the id of the
     * latest addList.
     */
    var mCompetitorId: Int? = null

    /**
     * An empty list leaves zero items and no headers; a null mCompetitorId is stored and passed on
     * as-is.
     */
    fun addList(list: List<PlayerDetailsSectioned>, mCompetitorId: Int?) {
        this.list.clear()
        this.list.addAll(list)

        // Set before notifyDataSetChanged so that holders bound during the following layout get
        // the new id.
        this.mCompetitorId = mCompetitorId

        notifyDataSetChanged()
    }

    /**
     * viewType is the type ordinal from getItemViewType, so values()[viewType] recovers the row's
     * type; the when has no else, so every type yields a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (PlayerDetailsSectionedType.values()[viewType]) {
            PlayerDetailsSectionedType.PLAYER -> PlayerDetailsVH(
                layoutInflater.inflate(R.layout.item_player_details, parent, false)
            )
            PlayerDetailsSectionedType.SPINNER -> PlayerDetailsSpinnerVH(
                layoutInflater.inflate(R.layout.item_spinner, parent, false),
                listener
            )
            PlayerDetailsSectionedType.STATISTIC -> PlayerDetailsStatisticVH(
                layoutInflater.inflate(R.layout.item_player_statistic, parent, false)
            )
            PlayerDetailsSectionedType.MATCHES_NEXT -> PlayerDetailsNextMatchVH(
                layoutInflater.inflate(R.layout.item_player_details_next_match_child, parent, false)
            )
            // This constructor argument holds only the id current at creation time.
            PlayerDetailsSectionedType.MATCHES_PREV -> PlayerDetailsPrevMatchVH(
                layoutInflater.inflate(R.layout.item_player_details_prev_match_child, parent, false),
                mCompetitorId
            )
        }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = list[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]

        // The spinner holder binds with no row data, the player holder gets the whole row, and the
        // others read a single field.
        when (holder) {
            is PlayerDetailsVH -> holder.bind(item)
            is PlayerDetailsSpinnerVH -> holder.bind()
            is PlayerDetailsStatisticVH -> holder.bind(item.statistic)
            is PlayerDetailsNextMatchVH -> holder.bind(item.match)
            is PlayerDetailsPrevMatchVH -> {
                // Assigned before bind so that bind sees this list's id rather than the one the
                // holder kept from creation or from an earlier bind.
                holder.competitorId = mCompetitorId
                holder.bind(item.match)
            }
        }
    }

    /**
     * Consecutive rows with the same headerId share one sticky header.
     */
    override fun getHeaderId(position: Int) = list[position].headerId

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): ContainerEmptyHeaderVH {
        return ContainerEmptyHeaderVH(layoutInflater.inflate(R.layout.container_empty_header, parent, false))
    }

    override fun onBindHeaderViewHolder(holder: ContainerEmptyHeaderVH?, position: Int) {
        val item = list[position]

        // PLAYER and SPINNER rows fall to null and return, leaving their header container empty.
        val layoutRes = when(item.type) {
            PlayerDetailsSectionedType.STATISTIC -> R.layout.item_header_player_details_statistic
            PlayerDetailsSectionedType.MATCHES_NEXT -> R.layout.item_player_details_next_match_header
            PlayerDetailsSectionedType.MATCHES_PREV -> R.layout.item_player_details_prev_match_header
            else -> null
        } ?: return

        // Built with no parent, then added into the holder's container; each header layout must
        // hold a TextView with id title, which receives the row's title.
        val view = LayoutInflater.from(layoutInflater.context).inflate(layoutRes, null)
        holder?.container?.addView(view)
        view.findViewById<TextView>(R.id.title).text = item.title
    }

}
