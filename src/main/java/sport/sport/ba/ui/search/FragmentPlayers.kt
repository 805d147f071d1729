/*
 * Loads the lineup of a club within a tournament and shows it as a list of photos and names, or a
 * no-data message when the lineup is missing or empty. initView reads the club and tournament ids
 * from the arguments, binds the views and starts the request in getPlayers. The response's lineups
 * go to onPlayersGet, which toggles the no-data container and, when there are players, stores a
 * copy and installs a new adapter. Tapping a row opens the player screen directly through
 * startPlayer instead of calling the parent listener.
 */
package sport.sport.ba.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import sport.sport.ba.R
import sport.sport.ba.model.standing.StandingPlayer
import sport.sport.ba.service.utils.playerSmallUrl
import sport.sport.ba.service.utils.setRecyclerDivider
import sport.sport.ba.service.utils.startPlayer
import sport.sport.ba.ui.FragmentBase

class FragmentPlayers : FragmentBase() {

    private var listener: PlayerListener? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var clubId: Int = 0
    private var tournamentId = 0
    private var list: List<StandingPlayer> = ArrayList()
    private var containerNoData: LinearLayout? = null
    private var msgNoData: TextView? = null

    override val layoutResId: Int = R.layout.fragment_player_list

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        // When the fragment has no context, nothing is set up and no request is made.
        val context = context ?: return
        contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.windowBackground))
        // The cast throws if a non-null parent does not implement PlayerListener.
        listener = parentFragment as PlayerListener?

        clubId = arguments?.getInt(ARG_CLUBE_ID) ?: 0
        tournamentId = arguments?.getInt(ARG_TOURNAMENT_ID) ?: 0
        progressBar = contentView.findViewById(R.id.progressBar)
        containerNoData = contentView.findViewById(R.id.container_no_data)
        msgNoData = contentView.findViewById(R.id.no_data)
        msgNoData?.text = getString(R.string.no_data_players_list)

        recyclerView = contentView.findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        context.setRecyclerDivider(recyclerView)

        getPlayers()
    }

    private fun getPlayers() {
        val response = getService()?.getStandingMatches(clubId, null, tournamentId)
        // A null response makes the lineups null, which onPlayersGet shows as no data.
        makeRequest(response, progressBar) { competitor -> onPlayersGet(competitor?.lineups) }
    }

    private fun onPlayersGet(list: List<StandingPlayer>?) {
        // An empty or null lineup only shows the no-data container and leaves any adapter already
        // set untouched.
        if (list == null || list.isEmpty()) {
            containerNoData?.visibility = View.VISIBLE
            return
        }
        containerNoData?.visibility = View.GONE

        // Keeps a copy in the field that the adapter reads, before the adapter is attached on the
        // next line.
        this.list = list.toMutableList()
        recyclerView?.adapter = AdapterPlayers()
    }

    private inner class AdapterPlayers : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_player_list, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(list[position])
        }
    }

    private inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(p: StandingPlayer?) {
            if (p == null) return

            val logo = itemView.findViewById<CircleImageView>(R.id.player_logo)
            // The photo URL is built by playerSmallUrl and loaded into the circular image view by
            // Picasso.
            Picasso.with(itemView.context).load(playerSmallUrl(p.photo)).into(logo)

            itemView.findViewById<TextView>(R.id.player_name).text = p.name

            // Opens the player screen using the player's id, name and tag.
            itemView.setOnClickListener { startPlayer(itemView.context, p.id, p.name, p.tag) }
        }
    }

    interface PlayerListener {
        fun onPlayerSelected(player: StandingPlayer)
    }

    companion object {
        val TAG = "FragmentPlayers"
        private const val ARG_CLUBE_ID = "argClubeId"
        private const val ARG_TOURNAMENT_ID = "argsTournamentId"

        fun newInstance(clubeId: Int, tournamentId: Int): FragmentPlayers {
            val fragment = FragmentPlayers()
            val args = Bundle()
            args.putInt(ARG_CLUBE_ID, clubeId)
            args.putInt(ARG_TOURNAMENT_ID, tournamentId)
            fragment.arguments = args
            return fragment
        }
    }
}
