/*
 * Loads the clubs for the competition id passed in its arguments and lists them with logo and
 * name. initView reads the id, sets up the recycler and starts the request. On a result, the list
 * is replaced and a new adapter is attached. Tapping a row opens the competitor screen, while the
 * players icon reports the club and competition id to the parent fragment through ClubsListener.
 */
package sport.sport.ba.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import sport.sport.ba.R
import sport.sport.ba.model.data.Club
import sport.sport.ba.service.utils.clubLogoCompetitorsUrl
import sport.sport.ba.service.utils.setRecyclerDivider
import sport.sport.ba.service.utils.startCompetitor
import sport.sport.ba.ui.FragmentBase

class FragmentClubs : FragmentBase() {

    override val layoutResId = R.layout.layout_recycler_progress

    private var listener: ClubsListener? = null
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private var list = mutableListOf<Club>()
    /**
     * Stays -1 when no argument was given, and that value is then used in the request.
     */
    private var competitionid: Int = -1

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        // A detached fragment returns here before any view or request is set up.
        context ?: return
        contentView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.windowBackground))
        // A null parent gives a null listener, but a parent of any other type fails at this cast.
        listener = parentFragment as ClubsListener?
        competitionid = arguments?.getInt(ARG_COMPETITION_CODE) ?: -1
        progressBar = contentView.findViewById(R.id.progress)
        recyclerView = contentView.findViewById<View>(R.id.recycler) as RecyclerView
        recyclerView?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        context.setRecyclerDivider(recyclerView)
        getCompetitors()
    }

    private fun getCompetitors() {
        makeRequest(service?.getCompetitors(competitionid), progressBar) { onClubsGet(it) }
    }

    private fun onClubsGet(list: List<Club>?) {
        // A null result leaves the current list and adapter as they were.
        list ?: return
        this.list = list.toMutableList()
        // The adapter reads the list field, so a new adapter is attached on every load instead of
        // notifying a change.
        recyclerView?.adapter = AdapterClubes()
    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(club: Club?) {
            // Null entries bind nothing and keep whatever the row showed before.
            club ?: return
            Picasso.with(itemView.context).load(club.logo.clubLogoCompetitorsUrl())
                .into(itemView.findViewById<CircleImageView>(R.id.club_logo))
            itemView.findViewById<TextView>(R.id.club_name).text = club.name
            itemView.findViewById<RelativeLayout>(R.id.club_container).setOnClickListener { itemView.context.startCompetitor(club.id, club.name) }
            // Sends the competition id this fragment loaded with, not an id taken from the club.
            itemView.findViewById<ImageView>(R.id.club_players).setOnClickListener { listener?.onFindClubPlayerSelected(club, competitionid) }
        }

    }

    /**
     * Reads the outer fragment's list field directly, so it always sees the latest assigned list.
     */
    private inner class AdapterClubes : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount() = list.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_club, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(list[position])
        }

    }

    /**
     * The parent fragment implements this interface. This class itself calls only
     * onFindClubPlayerSelected.
     */
    interface ClubsListener {
        fun onClubSelected(club: Club)
        fun onFindClubPlayerSelected(club: Club, competitionid: Int)
    }

    companion object {
        val TAG = "FragmentClubs"

        private val ARG_COMPETITION_CODE = "argsCompetitionCode"

        /**
         * Stores the given id under ARG_COMPETITION_CODE, which initView reads back as
         * competitionid.
         */
        fun newInstance(countryId: Int) = FragmentClubs().apply {
            arguments = Bundle().apply {
                putInt(ARG_COMPETITION_CODE, countryId)
            }
        }
    }

}
