/*
 * Shows the user's fantasy leagues in a RecyclerView and handles every league action that comes
 * from its adapter and dialogs. The fragment fetches the user's leagues, rebuilds a list of row
 * types that the adapter reads through getVHTypes, and then asks the adapter to redraw. Dialogs
 * opened here call back into this same fragment. For join, create, leave and edit, the handler
 * sends a request and then fetches the leagues again so the rows match the server. A successful
 * team deactivation instead asks the parent fragment to inflate its content again.
 */
package sport.sport.ba.ui.fantasy.team.leagues.action_leagues

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyLeague
import sport.sport.ba.model.fantasy.FantasyLeagueType
import sport.sport.ba.model.fantasy.FantasyLeaguesData
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.showAlertDialogMessage
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.service.utils.startLeagueTeam
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.fantasy.dialogs.DialogEditFantasyLeague
import sport.sport.ba.ui.fantasy.dialogs.DialogInviteFantasyTeam
import sport.sport.ba.ui.fantasy.dialogs.DialogLeagueOptions
import sport.sport.ba.ui.fantasy.dialogs.DialogLeagueOptionsListener
import sport.sport.ba.ui.fantasy.dialogs.EditFantasyLeagueListener
import sport.sport.ba.ui.fantasy.dialogs.InviteFantasyTeamListener
import sport.sport.ba.ui.fantasy.dialogs.JoinCreateFantasyLeagueDialog
import sport.sport.ba.ui.fantasy.dialogs.JoinCreateFantasyLeagueListener
import sport.sport.ba.ui.fantasy.team.IFragmentFantastTeam

class FragmentFantasyActionLeagues : FragmentBase(), FantasyActionLeagueListener,
        FantasyTeamLeagueListener,
        JoinCreateFantasyLeagueListener, DialogLeagueOptionsListener, InviteFantasyTeamListener,
        EditFantasyLeagueListener {
    /**
     * Set in initView from parentFragment and stays null if the parent does not implement
     * IFragmentFantastTeam; a deactivation then still succeeds but nothing is inflated afterwards.
     */
    var fantasyListener: IFragmentFantastTeam? = null

    override val layoutResId: Int = R.layout.fragment_choose_team

    private var leagues: List<FantasyLeague> =  listOf()
    private var adapter: FantasyActionLeagueAdapter? = null

    /**
     * Starts as two action rows followed by the deactivate row, which is exactly what an empty
     * league list shows.
     */
    private var mVHTypes = getOriginalVHTypes()

    /**
     * Builds a new list on each call so that a rebuild never keeps rows from an earlier response.
     */
    private fun getOriginalVHTypes() = mutableListOf(
        FantasyActionLeagueAdapter.ActionLeagueVHType.ACTION_LEAGUE
            , FantasyActionLeagueAdapter.ActionLeagueVHType.ACTION_LEAGUE
            , FantasyActionLeagueAdapter.ActionLeagueVHType.DEACTIVATE_TEAM)

    private var recyclerView: RecyclerView? = null


    /**
     * The adapter receives this fragment as both of its listeners, and the first notify draws the
     * three default rows before the league request returns.
     */
    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        fantasyListener = (parentFragment as? IFragmentFantastTeam)
        recyclerView = contentView.findViewById(R.id.recycler_view)
        adapter = FantasyActionLeagueAdapter(layoutInflater, this, this)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        adapter?.notifyDataSetChanged()
        initLeagues()
    }

    private fun initLeagues() {
        // Rows are rebuilt only for a non-null response; with null data the previous rows stay as
        // they are.
        makeRequest(service?.getMyLeagues()) { data: FantasyLeaguesData? ->
            data?.let { response ->
                leagues =  listOf()
                mVHTypes = getOriginalVHTypes()
                leagues = response.data
                // Rows: action rows, private leagues, public leagues, then the deactivate row last
                if(leagues.isNotEmpty()){
                    // The deactivate row is removed here and added again at the end so it stays
                    // last. Example: one private league and two public leagues give ACTION_LEAGUE,
                    // ACTION_LEAGUE, MY_LEAGUES_HEADER, LEAGUES, LEAGUES_HEADER, LEAGUES, LEAGUES,
                    // DEACTIVATE_TEAM, which is eight rows. Leagues of any other type get no row.
                    mVHTypes.remove(FantasyActionLeagueAdapter.ActionLeagueVHType.DEACTIVATE_TEAM)
                    val publicLeagues = leagues.filter {   it.type == FantasyLeagueType.public_ }
                    val privateLeagues = leagues.filter {   it.type == FantasyLeagueType.private_ }
                    if(privateLeagues.isNotEmpty()) {
                        mVHTypes.add(FantasyActionLeagueAdapter.ActionLeagueVHType.MY_LEAGUES_HEADER)
                        privateLeagues.forEach {
                            mVHTypes.add(FantasyActionLeagueAdapter.ActionLeagueVHType.LEAGUES)
                        }
                    }
                    if(publicLeagues.isNotEmpty()) {
                        mVHTypes.add(FantasyActionLeagueAdapter.ActionLeagueVHType.LEAGUES_HEADER)
                        publicLeagues.forEach {
                            mVHTypes.add(FantasyActionLeagueAdapter.ActionLeagueVHType.LEAGUES)
                        }
                    }
                    mVHTypes.add(FantasyActionLeagueAdapter.ActionLeagueVHType.DEACTIVATE_TEAM)
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun areOptionsVisible(): Boolean {
        return true
    }

    /**
     * Returns the field itself, so a later rebuild followed by notify is seen by the adapter.
     */
    override fun getVHTypes(): MutableList<FantasyActionLeagueAdapter.ActionLeagueVHType> {
        return mVHTypes
    }

    /**
     * Filtered again on each call, in response order, so the count matches the LEAGUES rows added
     * after LEAGUES_HEADER.
     */
    override fun getPublicLeagues(): List<FantasyLeague> {
        return leagues.filter { it.type == FantasyLeagueType.public_ }
    }

    /**
     * Its count matches the LEAGUES rows added after MY_LEAGUES_HEADER.
     */
    override fun getPrivateLeagues(): List<FantasyLeague> {
        return leagues.filter { it.type == FantasyLeagueType.private_ }
    }

    override fun onLeagueSelected(league: FantasyLeague) {
        // A league without an id is ignored.
        if(league.id != null) {
            context?.startLeagueTeam(league.id)
        }
    }

    override fun onLeagueOptions(league: FantasyLeague) {
        activity?.let {
            DialogLeagueOptions(it, this, league).show()
        }
    }

    override fun onJoinToLeague() {
        activity?.let {
            // Passes true here and false in onCreateLeague; that flag is the only difference
            // between the two dialogs opened.
            JoinCreateFantasyLeagueDialog(true, it, this).show()
        }
    }

    override fun onCreateLeague() {
        activity?.let {
            JoinCreateFantasyLeagueDialog(false, it, this).show()
        }
    }

    override fun onDeactivateTeam() {
        // The deactivate request is sent only after the user confirms; when it succeeds, the
        // parent listener inflates its fragment.
        context.showAlertDialogMessage(getString(R.string.confirm), getString(R.string.deactivate_team_message)){ dialog ->
            dialog.dismiss()
            makeRequest(service?.deactivateTeam()){
                fantasyListener?.inflateFragment()
            }
        }

    }

    override fun onJoinLeagueDialog(input: String) {
            // The user id is read from shared preferences under a fixed key. On success, a toast
            // is shown and the leagues are reloaded.
            makeRequest(service?.joinFantasyLeague(input, PrefUtils.getStringSP(context, "currentuserloggedid"))) { root: Any? ->
                context.showMessageToast(getString(R.string.success_join_league))
                initLeagues()
            }
    }

    override fun onCreateLeagueDialog(input: String) {
        makeRequest(service?.createFantasyLeague(input)) { root: Any? ->
            initLeagues()
        }
    }

    override fun onLeagueResults(league: FantasyLeague) {
        // League results open the same screen as selecting the league.
        onLeagueSelected(league)
    }

    override fun onInviteFriend(league: FantasyLeague) {
        activity?.let {
            // The invite dialog opens only when the league has a token; without one, the tap does
            // nothing.
            if(league.token != null) {
                DialogInviteFantasyTeam(it, this, league.token, league).show()
            }
        }
    }

    override fun onEditLeague(league: FantasyLeague) {
        activity?.let {
            DialogEditFantasyLeague(it, this, league).show()
        }
    }

    override fun onLeaveLeague(league: FantasyLeague) {
        if(league.id != null) {
            // The leave request is sent only for a league with an id, and the list is reloaded
            // afterwards.
            makeRequest(service?.leaveFantasyLeague(league.id!!)) { root: Any? ->
                initLeagues()
            }
        }
    }

    override fun onSendInviteToEmail(email: String, league: FantasyLeague) {
        // A missing league id is sent as -1 rather than skipping the request.
        makeRequest(service?.inviteFantasyLeague(league.id?:-1, email)) { root: Any? ->
            context.showMessageToast(getString(R.string.success_send_invite_fantasy))
        }
    }

    /**
     * Called back from the edit dialog with the new name; the list is reloaded so the renamed
     * league shows.
     */
    override fun onEditLeague(name: String, league: FantasyLeague) {
        if(league.id != null) {
            makeRequest(service?.editFantasyLeague(league.id!!, name)) { root: Any? ->
                initLeagues()
            }
        }
    }
}
