/*
 * Shows a vertical list of leagues and passes the tapped league to the parent fragment, which must
 * implement LeaguesListener or be null. The leagues come either ready-made through the fragment
 * arguments or, if none arrived, from the service by country code. initView sets up the views,
 * getExtras reads the arguments, getLeagues fetches only when the list is still empty, and
 * onLeaguesGet copies the result into mList and installs a new adapter. The adapter and the view
 * holder read mList, so it must be set before the adapter is attached.
 */
package sport.sport.ba.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.data.League
import sport.sport.ba.model.type.TablesType
import sport.sport.ba.service.utils.setRecyclerDivider
import sport.sport.ba.ui.FragmentBase

class FragmentLeagues : FragmentBase() {

    private var listener: LeaguesListener? = null
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Starts as an empty list, so with no list argument the check in initView still sees it as
     * empty and triggers a fetch.
     */
    private var list: ArrayList<League>? = ArrayList()
    private var mList: List<League> = ArrayList()
    private var countryCode = 0
    private var initialisedFrom : TablesType = TablesType.tables

    override val layoutResId: Int = R.layout.layout_recycler_progress

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        // The cast throws if a non-null parent does not implement LeaguesListener.
        listener = parentFragment as LeaguesListener?
        progressBar = contentView.findViewById(R.id.progressBar)
        recyclerView = contentView.findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        context.setRecyclerDivider(recyclerView)

        getExtras()
        // Fetches only when the arguments did not carry a non-empty league list, so a fragment
        // built from a list never calls the service.
        if (list == null || list!!.isEmpty()) getLeagues()
    }

    private fun getExtras() {
        if (arguments?.containsKey(ARG_LIST_LEAGUE) == true) {
            list = arguments!!.getParcelableArrayList(ARG_LIST_LEAGUE)
            if (list != null) {
                if (list!!.size > 0) {
                    onLeaguesGet(list)
                    progressBar?.visibility = View.GONE
                }
            }
        }
        // Bundle.getInt returns 0 for a missing key, so a fragment built from a list gets country
        // code 0.
        countryCode = arguments?.getInt(ARG_COUNTRY_CODE) ?: 0
        if (arguments == null) return
        // Decodes the ordinal written by newInstance; when the key is absent getInt returns 0,
        // which selects the first TablesType constant.
        initialisedFrom = TablesType.values()[arguments!!.getInt(ARG_INIT_CODE)]
    }

    private fun getLeagues() {
        // Only allLeagues uses the category endpoint, and every other TablesType value loads
        // standings for the same country code.
        val response = if(initialisedFrom == TablesType.allLeagues){
            getService()?.getTournamentsCategory(countryCode)
        }else
        getService()?.getTournamentsStanding(countryCode)

        makeRequest(response, progressBar) { onLeaguesGet(it) }
    }

    private fun onLeaguesGet(list: List<League>?) {
        if (list == null) return
        // Stores a copy, so the adapter does not share the caller's list object.
        mList = list.toMutableList()
        // A fresh adapter replaces any previous one, so the list is redrawn from mList without
        // notify calls.
        recyclerView?.adapter = AdapterLeagues()
    }

    private inner class AdapterLeagues : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_league, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(mList[position])
        }
    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(l: League?) {
            if (l == null) return
            val market = itemView.findViewById<TextView>(R.id.league_name)
            market.text = l.name

            // With no listener attached, a tap does nothing.
            itemView.setOnClickListener { listener?.onLeagueSelected(l) }
        }
    }

    interface LeaguesListener {
        fun onLeagueSelected(state: League)
    }

    companion object {
        val TAG = "FragmentLeagues"
        private const val ARG_INIT_CODE = "argsInitCode"
        private const val ARG_COUNTRY_CODE = "argsCountryCode"
        private const val ARG_SPORT_CODE = "argsSportCode"
        private const val ARG_LIST_LEAGUE = "arglistleague"

        @JvmStatic
        fun newInstance(countryId: Int, sportId : Int , initialisedFrom : TablesType): FragmentLeagues {
            val fragment = FragmentLeagues()
            val args = Bundle()
            // The enum is stored by position, so reordering TablesType changes which value
            // getExtras reads back.
            args.putInt(ARG_INIT_CODE, initialisedFrom.ordinal)
            args.putInt(ARG_COUNTRY_CODE, countryId)
            args.putInt(ARG_SPORT_CODE, sportId)

            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(list: List<League>): FragmentLeagues {
            val fragment = FragmentLeagues()
            val args = Bundle()
            @Suppress("UNCHECKED_CAST")
            args.putParcelableArrayList(ARG_LIST_LEAGUE, list as ArrayList<League>)
            fragment.arguments = args
            return fragment
        }
    }

}
