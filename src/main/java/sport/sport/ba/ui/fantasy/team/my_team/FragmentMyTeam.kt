/*
 * Shows the user's own fantasy team as one vertical list whose rows follow `vhTypes` and lets the
 * user pick a captain and vice-captain, swap starters with bench players and save the lineup.
 * `onStart` requests only the data still missing (team and profile, round, players, leagues), and
 * each response refreshes the whole adapter. The adapter gets this fragment as its callback
 * object, so every row reads its state through the listener getters below. A swap takes two
 * `onChange` calls: the first marks a player and narrows the eligible ones, and the second applies
 * the swap and records it in `substitutions`. `onActionDone` sends the result, then reloads the
 * players, which clears all local edit state.
 */
package sport.sport.ba.ui.fantasy.team.my_team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.DecimalFormat

import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyLeague
import sport.sport.ba.model.fantasy.FantasyLeagueType
import sport.sport.ba.model.fantasy.FantasyPlayer
import sport.sport.ba.model.fantasy.FantasyPlayerPositionType
import sport.sport.ba.model.fantasy.FantasyPlayerTag
import sport.sport.ba.model.fantasy.FantasyProfile
import sport.sport.ba.model.fantasy.FantasyRound
import sport.sport.ba.model.fantasy.FantasyTeam
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.startLeagueTeam
import sport.sport.ba.service.utils.startPlayer
import sport.sport.ba.service.utils.ASPECT_RATIO_FANTASY_GROUND_IMAGE
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.fantasy.choose_team.ChooseTeamAdapter
import sport.sport.ba.ui.fantasy.choose_team.ChooseTeamVHType
import sport.sport.ba.ui.fantasy.dialogs.MyTeamPlayerDialog
import sport.sport.ba.ui.fantasy.dialogs.MyTeamPlayerListener
import sport.sport.ba.ui.fantasy.team.leagues.action_leagues.FantasyTeamLeagueListener
import sport.sport.ba.ui.fantasy.util.getAllSubstitutions
import sport.sport.ba.ui.fantasy.util.getSubstitution

class FragmentMyTeam : FragmentBase(), MyTeamListener, MyTeamPlayerListener, FantasyTeamLeagueListener {

    override val layoutResId = R.layout.fragment_choose_team

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        bindViews(contentView)
    }

    override fun onStart() {
        super.onStart()
        // Fields survive stop and start, so coming back to the screen fetches only what is still
        // null or empty.
        if (fantasyTeam == null || fantasyProfile == null) initFantasyUser()
        if (roundInfo == null) initRoundInfo()
        if (players.isEmpty()) initPlayers()
        if (leagues.isEmpty()) initLeagues()
    }

    private var fantasyTeam: FantasyTeam? = null
    private var fantasyProfile: FantasyProfile? = null
    private var roundInfo: FantasyRound? = null
    private var players: MutableList<FantasyPlayer> = mutableListOf()
    /**
     * Entries built by `getSubstitution` for each completed swap since the last load. They are
     * cleared when players reload and sent on save.
     */
    private var substitutions: MutableList<String> = mutableListOf()
    private var leagues: List<FantasyLeague> = emptyList()
    /**
     * Any captain, vice-captain or swap change sets this to true. Only a fresh player load sets it
     * back to false.
     */
    private var canPerformActionDone = false

    private var recyclerView: RecyclerView? = null
    private var adapter: ChooseTeamAdapter<MyTeamListener>? = null

    /**
     * The fixed rows come first; `initLeagues` appends league rows after `ACTION_DONE`.
     */
    private val vhTypes = mutableListOf(
        ChooseTeamVHType.USER,
        ChooseTeamVHType.ROUND_INFO,
        ChooseTeamVHType.GROUND,
        ChooseTeamVHType.SPONSORS,
        ChooseTeamVHType.SUBSTITUTES,
        ChooseTeamVHType.ACTION_DONE
    )

    private fun bindViews(v: View) {
        recyclerView = v.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // This fragment is passed in both callback arguments, so the adapter's row events and data
        // lookups all land here.
        adapter = ChooseTeamAdapter(layoutInflater, this, this)
        recyclerView?.adapter = adapter
    }

    private fun initFantasyUser() {
        // The pair arrives in argument order: first the team, then the profile.
        makeParallelRequest(service?.getFantasyTeam(), service?.getFantasyProfile()) {
            fantasyTeam = it.first
            fantasyProfile = it.second
            adapter?.notifyDataSetChanged()
        }
    }

    private fun initRoundInfo() {
        makeRequest(service?.getRoundInfo()) {
            roundInfo = it
            adapter?.notifyDataSetChanged()
        }
    }

    private fun initPlayers() {
        makeRequest(service?.getMyFantasyPlayers()) {
            // Fresh server data replaces every local edit, so pending swaps and the save button's
            // enabled state are dropped as well.
            canPerformActionDone = false
            substitutions.clear()
            players.clear()
            players = it.data
            adapter?.notifyDataSetChanged()
        }
    }

    private fun initLeagues() {
        makeRequest(service?.getMyLeagues()) {
            // A null or empty response leaves `leagues` empty, so the next `onStart` asks again.
            if (it != null && it.data.size > 0) {
                leagues = it.data

                val publicLeagues = leagues.filter { league -> league.type == FantasyLeagueType.public_ }
                val privateLeagues = leagues.filter { league -> league.type == FantasyLeagueType.private_ }

                if (privateLeagues.isNotEmpty()) {
                    // Private leagues come before public ones, with one `LEAGUES` row per league.
                    // For example, 2 private and 1 public append `MY_LEAGUES_HEADER`, `LEAGUES`,
                    // `LEAGUES`, `LEAGUES_HEADER`, `LEAGUES`.
                    vhTypes.add(ChooseTeamVHType.MY_LEAGUES_HEADER)
                    privateLeagues.forEach { _ ->
                        vhTypes.add(ChooseTeamVHType.LEAGUES)
                    }
                }

                if (publicLeagues.isNotEmpty()) {
                    vhTypes.add(ChooseTeamVHType.LEAGUES_HEADER)
                    publicLeagues.forEach { _ ->
                        vhTypes.add(ChooseTeamVHType.LEAGUES)
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Options, automatic choice and reset are turned off on this screen, which is why their
     * callbacks below do nothing.
     */
    override fun areOptionsVisible(): Boolean {
        return false
    }

    override fun getPlayers(): List<FantasyPlayer> {
        return players
    }

    override fun getVHTypes(): List<ChooseTeamVHType> {
        return vhTypes
    }

    override fun fantasyTeam(): FantasyTeam? {
        return fantasyTeam
    }

    override fun fantasyProfile(): FantasyProfile? {
        return fantasyProfile
    }

    override fun canPerformChooseAutomatic(): Boolean {
        return false
    }

    override fun getPublicLeagues(): List<FantasyLeague> {
        return leagues.filter { league -> league.type == FantasyLeagueType.public_ }
    }

    override fun getPrivateLeagues(): List<FantasyLeague> {
        return leagues.filter { league -> league.type == FantasyLeagueType.private_ }
    }

    override fun getIconRemove(): Int {
        return R.drawable.ic_substitute
    }

    override fun calculateCurrentValue(): Int {
        var value = 0
        // Every player counts, so the sum stays the same while a substitution selection greys
        // players out.
        players.forEach { player ->
            value += player.value
        }
        return value
    }

    override fun calculateGroundHeight(): Int {
        val screenWidth = AppUtils.getScreenWidth(activity)
        // The ground row is as wide as the screen, and its height is width times the ratio,
        // truncated to an Int.
        return (screenWidth * ASPECT_RATIO_FANTASY_GROUND_IMAGE).toInt()
    }

    override fun getRoundInfo(): FantasyRound? {
        return roundInfo
    }

    /**
     * Returns the number of starters in that position; bench players are not counted. Four
     * defenders on the pitch give 4f.
     */
    override fun getWeightSumForPlayerPositionType(type: FantasyPlayerPositionType): Float {
        return players.filter { player ->
            !player.isSubstitute && player.positionDescription == type
        }.count().toFloat()
    }

    override fun canPerformActionDone(): Boolean {
        return canPerformActionDone
    }

    override fun getTitleActionDone(): String {
        return getString(R.string.save_your_team)
    }

    override fun findPlayerByTag(tag: FantasyPlayerTag): FantasyPlayer? {
        // `tag.order` is 1-based within one position's starters, sorted by `order`. With three
        // midfielders, order 2 returns the second one, and order 4 returns null.
        val players = players.filter { player ->
            !player.isSubstitute && player.positionDescription == tag.type
        }.sortedBy { it.order }

        if (players.isNotEmpty() && tag.order <= players.size) {
            return players[tag.order - 1]
        }
        return null
    }

    override fun onPlayerSelected(player: FantasyPlayer) {
        // Players greyed out during a swap selection ignore taps.
        if (!player.isActive) return
        activity?.let { MyTeamPlayerDialog(it, this, player, players).show() }
    }

    override fun onRemoveSelected(player: FantasyPlayer) {
        if (!player.isActive) return

        // Tapping the player already marked cancels the selection and restores every player's
        // flags.
        if (player.isSelectedForSubstitution) {
            players.forEach {
                it.isSelectedForSubstitution = false
                it.isActive = true
                it.isEligibleForSubstitution = false
            }
            adapter?.notifyDataSetChanged()
            return
        }

        selectPlayerAsSubstituteAndShowEligibleForSubstitution(player)
    }

    override fun onInfoSelected(player: FantasyPlayer) {
        if (!player.isActive) return
        onShowProfile(player)
    }

    override fun onActionDone() {
        // Captain and vice-captain ids are taken only from starters and are null if none is set.
        // Substitutions are sent only when at least one swap was made. Success reloads the
        // players.
        makeRequest(service?.updateMyPlayers(
            players.firstOrNull { player -> player.isCaptain && !player.isSubstitute }?.id,
            players.firstOrNull { player -> player.isViceCaptain && !player.isSubstitute }?.id,
            if (substitutions.isNotEmpty()) {
                getAllSubstitutions(substitutions)
            } else {
                null
            }
        )) {
            initPlayers()
        }
    }

    override fun findSubstituteByOrder(order: Int): FantasyPlayer? {
        return players.firstOrNull { player ->
            player.orderSubstitute == order && player.isSubstitute
        }
    }

    private fun selectPlayerAsSubstituteAndShowEligibleForSubstitution(player: FantasyPlayer) {
        // The player is marked first so that the loop below keeps it active.
        player.isSelectedForSubstitution = true
        val eligibleSubstitutions = findEligibleSubstitutions(player)
        players.forEach {
            val find = eligibleSubstitutions.firstOrNull { eligible -> it.id == eligible.id }
            if (find != null) {
                it.isEligibleForSubstitution = true
            } else {
                // Anyone neither eligible nor selected becomes inactive, so their taps are ignored
                // until the selection ends.
                if (!it.isSelectedForSubstitution) it.isActive = false
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun performSubstitution(currentPlayer: FantasyPlayer, playerBecomeSubstitution: FantasyPlayer?) {
        if (playerBecomeSubstitution == null) return

        // `currentPlayer` is the second player picked and `playerBecomeSubstitution` the one
        // marked first. Two bench players only trade bench order.
        if (currentPlayer.isSubstitute && playerBecomeSubstitution.isSubstitute) {
            // substitute swaps
            val order = currentPlayer.orderSubstitute
            currentPlayer.orderSubstitute = playerBecomeSubstitution.orderSubstitute
            playerBecomeSubstitution.orderSubstitute = order
        } else if (currentPlayer.isSubstitute) {
            // SUB -> MAIN
            playerBecomeSubstitution.orderSubstitute = currentPlayer.orderSubstitute
            // Starters carry bench order 0. The starter takes over the incoming player's bench
            // slot.
            currentPlayer.orderSubstitute = 0
            playerBecomeSubstitution.is_substitute = true
            currentPlayer.is_substitute = false
            // The captain and vice-captain flags move from the outgoing starter to the incoming
            // player.
            currentPlayer.is_captain = playerBecomeSubstitution.is_captain
            currentPlayer.is_vice_captain = playerBecomeSubstitution.is_vice_captain
            playerBecomeSubstitution.is_captain = false
            playerBecomeSubstitution.is_vice_captain = false

            // Within one position the pitch order is also swapped, so `findPlayerByTag` finds the
            // new player in the old slot. Across positions the player keeps their own order.
            if (currentPlayer.positionDescription == playerBecomeSubstitution.positionDescription) {
                val order = currentPlayer.order
                currentPlayer.order = playerBecomeSubstitution.order
                playerBecomeSubstitution.order = order
            }
        } else if (!currentPlayer.isSubstitute) {
            // A starter picked second changes nothing, and no substitution is recorded.
            return
        }

        // The swap is recorded after the flags change, then `onRevert` clears the selection state.
        substitutions.add(getSubstitution(currentPlayer, playerBecomeSubstitution))
        onRevert()
        adapter?.notifyDataSetChanged()
    }

    private fun findEligibleSubstitutions(player: FantasyPlayer): List<FantasyPlayer> {
        // A bench player may swap only with another unmarked bench player who is not a goalkeeper.
        if (player.isSubstitute) {
            return players.filter { substitute ->
                // other substitutes that are not selected, goalkeepers excluded
                substitute.isSubstitute && !substitute.isSelectedForSubstitution &&
                        substitute.positionDescription != FantasyPlayerPositionType.GK
            }
        } else if (player.positionDescription == FantasyPlayerPositionType.GK) {
            // A starting goalkeeper may only be replaced by a bench goalkeeper.
            return players.filter { substitute ->
                substitute.isSubstitute && substitute.positionDescription == FantasyPlayerPositionType.GK
            }
        } else {
            // With no position there is no minimum to check, so no one is eligible.
            val minCount = player.positionDescription?.minPlayersOnGround ?: return emptyList()
            val count = players.filter { tmp ->
                !tmp.isSubstitute && tmp.positionDescription == player.positionDescription
            }.count()

            val substitutes: List<FantasyPlayer>

            // If a position is at its minimum, only a bench player of that position may come in.
            // For example, with a minimum of 3 and 3 defenders starting, only bench defenders
            // qualify; with 4 starting, any bench player except a goalkeeper does.
            substitutes = if (minCount == count) {
                players.filter { tmp ->
                    tmp.isSubstitute && tmp.positionDescription == player.positionDescription
                            && tmp.positionDescription != FantasyPlayerPositionType.GK
                }
            } else {
                players.filter { tmp -> tmp.isSubstitute && tmp.positionDescription != FantasyPlayerPositionType.GK }
            }

            return substitutes
        }
    }

    /**
     * Even a call that ends up changing nothing enables the save button.
     */
    override fun onChange(fantasyPlayer: FantasyPlayer) {
        canPerformActionDone = true
        if (players.none { it.isSelectedForSubstitution }) {
            selectPlayerAsSubstituteAndShowEligibleForSubstitution(fantasyPlayer)
        } else {
            // Tapping the marked player again finds no partner, so `performSubstitution` returns
            // at once.
            val substituteSelected = players.firstOrNull { it.isSelectedForSubstitution && it.id != fantasyPlayer.id }
            performSubstitution(fantasyPlayer, substituteSelected)
        }
    }

    override fun onSetCaptain(fantasyPlayer: FantasyPlayer) {
        canPerformActionDone = true
        // The old captain takes the new captain's vice flag. Promoting the vice-captain therefore
        // makes the old captain vice-captain, which keeps exactly one of each.
        val captain = players.firstOrNull { it.isCaptain }
        captain?.let {
            it.is_captain = false
            it.is_vice_captain = fantasyPlayer.is_vice_captain
        }
        fantasyPlayer.is_captain = true
        fantasyPlayer.is_vice_captain = false
        adapter?.notifyDataSetChanged()
    }

    override fun onSetViceCaptain(fantasyPlayer: FantasyPlayer) {
        canPerformActionDone = true
        // The same exchange in reverse: if the captain is made vice-captain, the old vice-captain
        // becomes captain.
        val viceCaptain = players.firstOrNull { it.isViceCaptain }
        viceCaptain?.let {
            it.is_vice_captain = false
            it.is_captain = fantasyPlayer.is_captain
        }
        fantasyPlayer.is_vice_captain = true
        fantasyPlayer.is_captain = false
        adapter?.notifyDataSetChanged()
    }

    override fun onRevert() {
        players.forEach {
            it.isSelectedForSubstitution = false
            it.isEligibleForSubstitution = false
            it.isActive = true
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onShowProfile(fantasyPlayer: FantasyPlayer) {
        context?.startPlayer(fantasyPlayer.id, fantasyPlayer.name, fantasyPlayer.tag)
    }

    override fun onAutomaticChoose() {
        // empty
    }

    override fun onReset() {
        // empty
    }

    override fun getValueText(fantasyPlayer: FantasyPlayer?): String {
        // A null player gives an empty string. The pattern groups thousands using the default
        // locale's symbols, so 1234567 becomes "1,234,567" in an English locale.
        val value = fantasyPlayer?.value ?: return ""
        return DecimalFormat("#,###.##").format(value).toString()
    }

    override fun onLeagueSelected(league: FantasyLeague) {
        // Leagues without an id cannot be opened and are ignored.
        if (league.id == null) return
        context?.startLeagueTeam(league.id)
    }

    override fun canPerformReset(): Boolean {
        return false
    }

    override fun onLeagueOptions(league: FantasyLeague) {
        // empty
    }
}
