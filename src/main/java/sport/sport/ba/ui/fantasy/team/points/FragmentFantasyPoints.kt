/*
 * Shows one fantasy team's lineup and points for a single round in a list, and acts as the data
 * source and listener for FantasyTeamAdapter. Loading runs as a chain: startGet resolves the team
 * id when needed, initAdapter installs a fresh adapter, initTeam fetches the round once, and
 * getFantasyTeam loads the team or dream team for that round and refreshes the list. The adapter
 * reads players, profile, resume and round back through the getters. Changing round clears the
 * cached data and reruns the chain, while every editing callback is empty or reports the action as
 * unavailable.
 */
package sport.sport.ba.ui.fantasy.team.points

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyPlayer
import sport.sport.ba.model.fantasy.FantasyPlayerPositionType
import sport.sport.ba.model.fantasy.FantasyPlayerTag
import sport.sport.ba.model.fantasy.FantasyProfile
import sport.sport.ba.model.fantasy.FantasyResume
import sport.sport.ba.model.fantasy.FantasyRound
import sport.sport.ba.model.fantasy.FantasyTeam
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.service.utils.startPlayer
import sport.sport.ba.service.utils.ASPECT_RATIO_FANTASY_GROUND_IMAGE
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.fantasy.choose_team.ChooseTeamVHType
import sport.sport.ba.ui.fantasy.dialogs.DialogPointsListener
import sport.sport.ba.ui.fantasy.dialogs.PlayerPointsDialog
import sport.sport.ba.ui.fantasy.other_teams.FantasyTeamAdapter
import sport.sport.ba.ui.fantasy.other_teams.FantasyTeamListener
import sport.sport.ba.ui.fantasy.team.my_team.MyTeamListener

class FragmentFantasyPoints : FragmentBase(), FantasyTeamListener, MyTeamListener,
    DialogPointsListener {

    private var adapter: FantasyTeamAdapter? = null
    private var contentView: View? = null
    private var fantasyTeam: FantasyTeam? = null
    /**
     * Read from the arguments; gates both the team id lookup in startGet and the resume returned
     * by getFantasyResume.
     */
    private var isMyTeam: Boolean = false
    private var mFantasyResume: FantasyResume? = null
    /**
     * Switches getFantasyTeam to the dream team call; it is reset to false each time the fragment
     * becomes visible.
     */
    private var mIsDreamTeam: Boolean = false
    private var mPlayers: List<FantasyPlayer>? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Overwritten by the round in each team response, so previous_2 and next_2 always come from
     * the latest load.
     */
    private var roundInfo: FantasyRound? = null
    private var userProfile: FantasyProfile? = null
    /**
     * -1 means no team id is known yet.
     */
    private var teamId: Int = -1
    override val layoutResId: Int
        get() = R.layout.fragment_choose_team

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Skips loading before the fragment is attached; otherwise every reveal reloads the normal
        // team from scratch.
        if (isVisibleToUser && context != null) {
            mIsDreamTeam = false
            startGet()
        }
    }

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        this.contentView = contentView
        getExtras()
        startGet()
    }

    private fun startGet() {
        // Own team without a known id: fetch it first to resolve the team id
        if (teamId == -1 && isMyTeam) makeRequest(
            service?.getFantasyTeam()
        ) { fantasyTeam ->
            teamId = fantasyTeam?.teamId?.toString()?.toDoubleOrNull()?.toInt() ?: -1
            // The id goes through a string and a double, so 12 or 12.0 both give 12; an unparsable
            // id leaves -1, which is then passed to getFantasyTeam.
            initAdapter()
            initTeam()
        } else {
            initAdapter()
            initTeam()
        }
    }

    private fun getExtras() {
        // newInstance omits this key when teamId is null, so a null id arrives here as -1.
        teamId = arguments?.getInt("fantasyLeagueTeamId", -1) ?: -1
        isMyTeam = arguments?.getBoolean("fantasyLeagueTeamIsMy") ?: false
    }

    /**
     * Empties the list while the next round loads; roundInfo and fantasyTeam are kept so the new
     * request knows which round to fetch.
     */
    private fun deInitAndNotify() {
        mFantasyResume = null
        mPlayers = null
        userProfile = null
        adapter?.updateList()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Builds a new adapter on every call, replacing the previous one; this fragment serves as both
     * of its listeners.
     */
    private fun initAdapter() {
        recyclerView = contentView?.findViewById(R.id.recycler_view)
        adapter = FantasyTeamAdapter(layoutInflater, this, this)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
    }

    private fun initTeam() {
        // The round is requested only while roundInfo is null; later loads reuse whatever the last
        // response or onChangeRound left there.
        if (roundInfo == null) makeRequest(
            service?.getFantasyRound()
        ) { fantasyRound ->
            roundInfo = fantasyRound
            getFantasyTeam()
        } else getFantasyTeam()
    }

    private fun getFantasyTeam() {
        // The dream team request uses only the round id and ignores teamId.
        val call = if (mIsDreamTeam) service?.getMyFantasyDreamTeam(roundInfo?.id) else service?.getFantasyTeam(
            teamId,
            roundInfo?.id
        )
        // Missing player data becomes an empty list, so getPlayers is non-null after any load.
        makeRequest(call) { fantasyTeam ->
            mPlayers = fantasyTeam?.scopes?.players?.data ?: ArrayList()
            userProfile = fantasyTeam?.widgets?.profile
            // If the response has no round widget this sets roundInfo to null, which makes
            // onChangeRound and onPlayerSelected do nothing until a round is fetched again.
            roundInfo = fantasyTeam?.widgets?.round
            mFantasyResume = fantasyTeam?.widgets?.resume
            this.fantasyTeam = fantasyTeam
            val fantasyTeamAdapter = adapter
            if (fantasyTeamAdapter != null) {
                fantasyTeamAdapter.updateList()
                fantasyTeamAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun isDreamTeam(): Boolean = mIsDreamTeam

    /**
     * Stays in dream team mode across round changes until visibility resets the flag.
     */
    override fun onShowDreamTeam() {
        mIsDreamTeam = true
        initTeam()
    }

    /**
     * The resume is exposed only for the user's own team and only once it carries an updatedAt
     * value.
     */
    override fun getFantasyResume(): FantasyResume? =
        if (isMyTeam && mFantasyResume?.updatedAt != null) mFantasyResume else null

    override fun getPlayers(): List<FantasyPlayer>? = mPlayers

    override fun getUserProfile(): FantasyProfile? = userProfile

    override fun onReset() {
    }

    override fun fantasyProfile(): FantasyProfile? = null

    override fun onActionDone() {
    }

    override fun onAutomaticChoose() = Unit

    override fun onChangeRound(isPrevious: Boolean) {
        roundInfo?.let {
            // A null neighbour means there is no round in that direction, so a toast is shown and
            // nothing reloads.
            val adjacentRound = if (isPrevious) it.previous_2 else it.next_2
            if (adjacentRound == null) {
                showMessageToast(
                    context,
                    getString(if (isPrevious) R.string.no_prev_rounds else R.string.no_next_rounds)
                )
                return
            }
            roundInfo = adjacentRound
            deInitAndNotify()
            initTeam()
        } ?: return
    }

    override fun getVHTypes(): List<ChooseTeamVHType> = listOf()

    override fun canPerformReset(): Boolean = false

    override fun getIconRemove(): Int = R.drawable.no_bg

    override fun canPerformChooseAutomatic(): Boolean = false

    override fun canPerformActionDone(): Boolean = false

    override fun getTitleActionDone(): String = ""

    override fun onRemoveSelected(fantasyPlayer: FantasyPlayer) = Unit

    override fun calculateCurrentValue(): Int = -1

    override fun fantasyTeam(): FantasyTeam? = this.fantasyTeam

    override fun getRoundInfo(): FantasyRound? = this.roundInfo

    override fun calculateGroundHeight(): Int {
        // Pitch height is a fixed ratio of the screen width
        return (ASPECT_RATIO_FANTASY_GROUND_IMAGE * AppUtils.getScreenWidth(activity)).toInt()
    }

    /**
     * Counts starters in the position, so four non-substitute defenders give 4f; no match gives
     * 0f, and 1f is used only when players are not loaded.
     */
    override fun getWeightSumForPlayerPositionType(fantasyPlayerPositionType: FantasyPlayerPositionType): Float {
        return mPlayers?.count {
            !it.isSubstitute && it.positionDescription == fantasyPlayerPositionType
        }?.toFloat() ?: 1f
    }

    /**
     * Tag order is 1-based within the position after sorting by order: defenders with orders 5, 2
     * and 9 and tag order 2 return the one with order 5; a tag order above the count returns null.
     */
    override fun findPlayerByTag(fantasyPlayerTag: FantasyPlayerTag): FantasyPlayer? {
        mPlayers?.filter {
            !it.isSubstitute && it.positionDescription == fantasyPlayerTag.type
        }?.sortedBy {
            it.order
        }?.let { newTagList ->
            if (newTagList.isNotEmpty() && fantasyPlayerTag.order <= newTagList.size)
                return newTagList[fantasyPlayerTag.order - 1]
        } ?: return null

        return null
    }

    override fun onShowProfile(fantasyPlayer: FantasyPlayer?) {
        fantasyPlayer?.let { onInfoSelected(it) }
    }

    override fun onInfoSelected(fantasyPlayer: FantasyPlayer) {
        context?.startPlayer(
            fantasyPlayer.id,
            fantasyPlayer.name,
            fantasyPlayer.tag
        )
    }

    /**
     * Substitutes are matched by orderSubstitute, not by order.
     */
    override fun findSubstituteByOrder(order: Int): FantasyPlayer? =
        mPlayers?.firstOrNull { it.orderSubstitute == order && it.isSubstitute }

    /**
     * A null player or missing points shows the empty value text.
     */
    override fun getValueText(fantasyPlayer: FantasyPlayer?): String? =
        fantasyPlayer?.points?.toString() ?: getString(R.string.empty_value_name)

    /**
     * Needs a loaded round, otherwise the tap is ignored; null ids are sent as 0 and the dialog
     * opens only for a non-null response.
     */
    override fun onPlayerSelected(fantasyPlayer: FantasyPlayer) {
        roundInfo?.let {
            makeRequest(
                service?.getPlayersPoints(
                    fantasyPlayer.id ?: 0,
                    it.id ?: 0
                )
            ) { response ->
                response?.let {
                    activity?.let { it1 -> PlayerPointsDialog(it1, response, this).show() }
                }
            }
        } ?: return
    }

    companion object {
        /**
         * The team id is optional here; isMyTeam is always stored.
         */
        fun newInstance(teamId: Int?, isMyTeam: Boolean): FragmentFantasyPoints {
            val fragment = FragmentFantasyPoints()
            val args = Bundle().apply {
                teamId?.let { putInt("fantasyLeagueTeamId", it) }
                putBoolean("fantasyLeagueTeamIsMy", isMyTeam)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
