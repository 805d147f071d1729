/*
 * Shows a flat list of TableSportSectioned rows as league or sport items under sticky section
 * headers. addData replaces the whole list and redraws it. getItemViewType returns each row's
 * TableSportType ordinal, which onCreateViewHolder turns back into a type to pick the layout and
 * holder. onBindViewHolder then binds the league or sport field that matches that holder. Rows
 * with the same headerId share a header that shows the row's title.
 */
package sport.sport.ba.ui.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import sport.sport.ba.R
import sport.sport.ba.service.listeners.TableMainListener
import sport.sport.ba.service.viewholders.SportVH
import sport.sport.ba.service.viewholders.TableLeagueVH
import sport.sport.ba.service.viewholders.TitleSimpleVH

class SportsAdapter(private val layoutInflater: LayoutInflater, private val listener: TableMainListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyRecyclerHeadersAdapter<TitleSimpleVH> {

    val list = mutableListOf<TableSportSectioned>()

    fun addData(list: List<TableSportSectioned>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType as an ordinal, so both ends rely on the same enum
        // order.
        val type = TableSportType.values()[viewType]

        return when (type) {
            TableSportType.ITEM_LEAGUE -> {
                val view = layoutInflater.inflate(R.layout.item_table_league, parent, false)
                TableLeagueVH(view, listener)
            }
            TableSportType.ITEM_SPORT -> {
                val view = layoutInflater.inflate(R.layout.item_sport, parent, false)
                SportVH(view, listener)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sectioned = list[position]

        // A row's league or sport is passed as is, even when null, and any other holder type is
        // left unbound.
        when (holder) {
            is TableLeagueVH -> holder.bind(sectioned.league)
            is SportVH -> holder.bind(sectioned.sport)
        }
    }

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int {
        return list[position].type.ordinal
    }

    /**
     * Positions with equal ids are drawn under one sticky header.
     */
    override fun getHeaderId(position: Int): Long {
        return list[position].headerId
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): TitleSimpleVH {
        val view = layoutInflater.inflate(R.layout.item_header_title, parent, false)
        return TitleSimpleVH(view)
    }

    override fun onBindHeaderViewHolder(holder: TitleSimpleVH?, position: Int) {
        val sectioned = list[position]
        // League sections get the second window background colour and sport sections white; the
        // title may be null.
        holder?.bind(
            sectioned.title,
            if (sectioned.type == TableSportType.ITEM_LEAGUE)
                R.color.windowBackgroundSecond
            else
                R.color.colorWhite
        )
    }
}
