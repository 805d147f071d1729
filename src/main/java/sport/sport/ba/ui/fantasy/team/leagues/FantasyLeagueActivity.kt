/*
 * Lists the teams of one fantasy league page by page, taking the league id from the launching
 * intent. onCreate binds the views, sets up the list and loads page 1. An endless scroll listener
 * then asks for further pages as long as the last response was a full page. Each response fills
 * the header with the league name and team count, shows the team container and appends teams to
 * the adapter. When the league carries a token, an invite button opens a dialog whose email is
 * sent to the server. Tapping a team opens that team.
 */
package sport.sport.ba.ui.fantasy.team.leagues

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyLeague
import sport.sport.ba.model.fantasy.FantasyTeam
import sport.sport.ba.service.utils.EndlessScrollListener
import sport.sport.ba.service.utils.SmoothScrollLinearLayoutManager
import sport.sport.ba.service.utils.setRecyclerDivider
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.service.utils.startTeam
import sport.sport.ba.ui.ActivityBase
import sport.sport.ba.ui.fantasy.dialogs.DialogInviteFantasyTeam
import sport.sport.ba.ui.fantasy.dialogs.InviteFantasyTeamListener

class FantasyLeagueActivity : ActivityBase(), FantasyLeagueTeamListener, InviteFantasyTeamListener {

    private var containerTeam: LinearLayout? = null
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: FantasyLeagueAdapter? = null
    private var layoutManager: SmoothScrollLinearLayoutManager? = null
    private var endlessScrollListener: EndlessScrollListener? = null
    private var leagueTeamName: TextView? = null
    private var invite: Button? = null

    /**
     * This stays -1 when the intent has no id, and it is sent to the request as it is.
     */
    private var leagueId = -1
    /**
     * The response callback writes this and the scroll listener reads it. Once a short page
     * arrives it turns false, and no further pages are requested.
     */
    private var needMore = true

    override val layoutResId: Int = R.layout.activity_league

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be set before getLeagueTeam, because the request reads leagueId.
        leagueId = intent.getIntExtra("fantasyLeagueTeamId", -1)
        bindViews()
        initRecyclerView()
        getLeagueTeam()
    }

    private fun bindViews() {
        containerTeam = findViewById(R.id.container_team)
        progressBar = findViewById(R.id.progress_bar)
        recyclerView = findViewById(R.id.recycler_view)
        leagueTeamName = findViewById(R.id.league_teams)
        invite = findViewById(R.id.invite_button)
    }

    private fun initRecyclerView() {
        adapter = FantasyLeagueAdapter(layoutInflater, this)
        setRecyclerDivider(recyclerView)
        layoutManager = SmoothScrollLinearLayoutManager(this)
        // layoutManager was assigned on the line above, so the non-null assertion holds here.
        endlessScrollListener = object : EndlessScrollListener(layoutManager!!, 20) {
            override fun showReturnToTop() = Unit

            override fun hideReturnToTop() = Unit

            override fun onLoadMore(currentPage: Int) {
                // The request asks for the page after currentPage, so 1 asks for page 2. A
                // currentPage of 0 never triggers a load.
                if (currentPage > 0 && needMore) {
                    getLeagueTeam(currentPage + 1)
                }
            }
        }

        recyclerView?.layoutManager = layoutManager
        endlessScrollListener?.let { recyclerView?.addOnScrollListener(it) }
        recyclerView?.adapter = adapter
    }

    private fun getLeagueTeam(currentPage: Int = 1) {
        makeRequest(
            getService()?.getLeagueTeam(leagueId, currentPage),
            progressBar
        ) { league ->
            leagueTeamName?.text =
                getString(R.string.league_team_name_count, league?.name, league?.teamsCount?.toString())
            containerTeam?.visibility = View.VISIBLE
            // a full page means more teams may follow
            needMore = league?.scopes?.fantasyTeams?.pagination?.perPage == league?.scopes?.fantasyTeams?.data?.size
            // New teams are appended rather than replacing the list, so pages pile up in the order
            // the responses arrive.
            adapter?.addList(league?.scopes?.fantasyTeams?.data ?: emptyList())
            // Without a token nothing changes here, and the invite button keeps its layout
            // visibility.
            league?.token?.let { showJoinTeam(it, league) }
        }
    }

    private fun showJoinTeam(token: String, league: FantasyLeague) {
        invite?.visibility = View.VISIBLE
        invite?.setOnClickListener {
            DialogInviteFantasyTeam(this, this, token, league).show()
        }
    }

    override fun onSendInviteToEmail(email: String, league: FantasyLeague) {
        makeRequest(
            getService()?.inviteFantasyLeague(league.id ?: -1, email)
        ) {
            showMessageToast(this, getString(R.string.success_send_invite_fantasy))
        }
    }

    override fun onTeamSelected(fantasyTeam: FantasyTeam) {
        // The id goes through a string and a double, so "12.0" becomes 12. A null or non-numeric
        // id returns without opening anything.
        startTeam(this, fantasyTeam.teamId?.toString()?.toDoubleOrNull()?.toInt() ?: return)
    }
}
