/*
 * Shows two spinner-like labels in a standing row, one for the season and one for the tournament,
 * and opens a simple list dialog when either label is tapped. bind stores the view in mView, and
 * both dialog methods return early while mView is null. Each pick goes to the listener, and a pick
 * with a name is also written into its label.
 */
package sport.sport.ba.service.viewholders.standing

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import sport.sport.ba.R
import sport.sport.ba.service.listeners.StandingPlayersView
import sport.sport.ba.service.utils.showDialogSimpleList

class StandingSpinnerPlayerVH(val view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, private val listener: StandingPlayersView) : FlexibleViewHolder(view, adapter) {
    /**
     * Set in bind, so bind must run before either dialog can open.
     */
    var mView: View? = null

    fun bind() {
        mView = view
        view.findViewById<View>(R.id.spinner_all_seasons)?.findViewById<TextView>(R.id.spinner_text)?.text = listener.selectedSeasonName
        mView?.findViewById<View>(R.id.spinner_all_seasons)?.findViewById<TextView>(R.id.spinner_text)?.setOnClickListener { showListSeasons() }
        // If no tournament is selected, or the selected one has no name, the label shows the
        // all-tournaments string.
        mView?.findViewById<View>(R.id.spinner_all_leagues)?.findViewById<TextView>(R.id.spinner_text)?.text = listener.selectedTournament?.name
                ?: mView?.context?.getString(R.string.all_tournaments)
        mView?.findViewById<View>(R.id.spinner_all_leagues)?.findViewById<TextView>(R.id.spinner_text)?.setOnClickListener { showListTournaments() }
    }

    private fun showListSeasons() {
        if (mView == null) return
        mView!!.context.showDialogSimpleList(R.string.select_season, listener.seasonList?.mapNotNull { it.name }) {
            // The dialog returns an index into the names built with mapNotNull, so the same list
            // is rebuilt to look up the name. Seasons with null names are left out of both lists,
            // so the indexes match.
            val selectedSeasonName = listener.seasonList?.mapNotNull { it.name }?.get(it)
            mView?.findViewById<View>(R.id.spinner_all_seasons)?.findViewById<TextView>(R.id.spinner_text)?.text = selectedSeasonName
            listener.onSelectedSeason(selectedSeasonName)
        }
    }

    private fun showListTournaments() {
        if (mView == null) return
        // The first entry stands for "all tournaments", so tournament indices are shifted by one
        val items = listener.tournamentsList?.mapNotNull { it.name }?.toMutableList()?.apply {
            add(0, mView!!.context.getString(R.string.all_tournaments))
        }
        // Entry 0 is reported to the listener as a null tournament. Other positions index a list
        // filtered on non-null names, the same set that mapNotNull used to build the items.
        mView!!.context.showDialogSimpleList(R.string.select_tournament, items) { position ->
            if (position == 0) {
                listener.onSelectedTournament(null)
            } else {
                // Undo the one-entry shift: dialog position 3 maps to the third named tournament.
                val selectedModel = listener.tournamentsList?.filter { it.name != null }?.get(position - 1)
                mView?.findViewById<View>(R.id.spinner_all_leagues)?.findViewById<TextView>(R.id.spinner_text)?.text = selectedModel?.name
                listener.onSelectedTournament(selectedModel)
            }
        }
    }
}
