/*
 * Shows the countries for one sport in a vertical list and tells the parent fragment which one was
 * tapped. newInstance stores the sport id and the TablesType ordinal in the arguments. initView
 * reads them back, sets up the list and starts one of two service requests, chosen by that type.
 * makeRequest hands the result to onStatesGet, which replaces the shared list and installs a new
 * AdapterStates. Its ViewHolder shows each country's flag and name and passes clicks on with
 * sportId.
 */
package sport.sport.ba.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import sport.sport.ba.R
import sport.sport.ba.model.data.Country
import sport.sport.ba.model.type.TablesType
import sport.sport.ba.service.utils.categorySmallUrl
import sport.sport.ba.service.utils.setRecyclerDivider
import sport.sport.ba.ui.FragmentBase

class FragmentStates : FragmentBase() {

    private var listener: StatesListener? = null
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null

    private var initialisedFrom: TablesType = TablesType.tables
    private var sportId = 1
    private var list = mutableListOf<Country>()

    override val layoutResId: Int = R.layout.layout_recycler_progress

    /**
     * With no context it returns before loading anything. getExtras must run before getStates so
     * the request uses the passed sport and type rather than the defaults.
     */
    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        if (context == null) return
        getExtras()
        // If there is no parent fragment, listener is null and clicks do nothing. A parent that
        // does not implement StatesListener makes this cast throw ClassCastException.
        listener = parentFragment as StatesListener?
        progressBar = contentView.findViewById(R.id.progress)
        recyclerView = contentView.findViewById<View>(R.id.recycler) as RecyclerView
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        context.setRecyclerDivider(recyclerView)
        getStates()
    }

    private fun getStates() {
        // Only allLeagues uses the category request; every other type, including the default
        // tables, uses the standings request. If service is null, a null deferred is passed on.
        val deferred = if (initialisedFrom == TablesType.allLeagues) { service?.getStatesCategory(sportId) } else { service?.getStatesStanding(sportId) }
        makeRequest(deferred, progressBar, ::onStatesGet)
    }

    private fun getExtras() {
        arguments?.let {
            if (it.containsKey(ARG_SPORT)) {
                sportId = it.getInt(ARG_SPORT)
                // ARG_INIT is read only when ARG_SPORT is present. The stored ordinal must still
                // index the current TablesType values, or this lookup throws.
                initialisedFrom = TablesType.values()[it.getInt(ARG_INIT)]
            }
        }
    }

    private fun onStatesGet(list: List<Country>?) {
        // A null result keeps the previous list and adapter on screen.
        if (list == null) return
        this.list = list.toMutableList()
        recyclerView?.adapter = AdapterStates()
    }

    private inner class AdapterStates : RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount(): Int = list.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_state, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(list[position])
        }

    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(c: Country?) {
            if (c == null) return
            Picasso.with(itemView.context).load(categorySmallUrl(c.logo)).into(itemView.findViewById<ImageView>(R.id.state_flag))
            itemView.findViewById<TextView>(R.id.state_name).text = c.name

            itemView.setOnClickListener {
                // The click reports the country bound to this holder together with the fragment's
                // current sportId.
                listener?.onStatesSelected(c, sportId)
            }
        }
    }

    interface StatesListener {
        fun onStatesSelected(state: Country, sportId: Int)
    }

    companion object {
        val TAG = "FragmentStates"
        fun newInstance(sportId: Int, initialisedFrom: TablesType): FragmentStates {
            val fragment = FragmentStates()
            val args = Bundle()
            args.putInt(ARG_SPORT, sportId)
            args.putInt(ARG_INIT, initialisedFrom.ordinal)
            fragment.arguments = args
            return fragment
        }

        private const val ARG_SPORT = "argSport"
        private const val ARG_INIT = "argInit"
    }
}
