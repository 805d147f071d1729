/*
 * Lets a user rework their fantasy squad before confirming transfers. On start it fetches the
 * team, the profile, the round info and the current players, but only the pieces not yet loaded.
 * It keeps a deep-copied snapshot of the players as a baseline. ChooseTeamAdapter draws the screen
 * by calling back into the listener methods here, which read the shared `players` list. Edits mark
 * players inactive, swap in a pick returned from ChoosePlayerFantasyActivity, fill empty slots
 * through auto-pick, or restore the snapshot. Finishing calls checkTransfers and shows a dialog;
 * its confirmation sends updateTransfers and notifies the parent.
 */
package sport.sport.ba.ui.fantasy.team.transfers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyPlayer
import sport.sport.ba.model.fantasy.FantasyPlayerPositionType
import sport.sport.ba.model.fantasy.FantasyPlayerTag
import sport.sport.ba.model.fantasy.FantasyProfile
import sport.sport.ba.model.fantasy.FantasyRound
import sport.sport.ba.model.fantasy.FantasyTeam
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.startPlayer
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.fantasy.choose_player.ChoosePlayerFantasyActivity
import sport.sport.ba.ui.fantasy.choose_team.ChooseTeamAdapter
import sport.sport.ba.ui.fantasy.choose_team.ChooseTeamListener
import sport.sport.ba.ui.fantasy.choose_team.ChooseTeamVHType
import sport.sport.ba.ui.fantasy.dialogs.ActionPlayerDialog
import sport.sport.ba.ui.fantasy.dialogs.ActionPlayerListener
import sport.sport.ba.ui.fantasy.dialogs.PlayerTransferListener
import sport.sport.ba.ui.fantasy.dialogs.PlayerTransfersDialog
import sport.sport.ba.ui.fantasy.team.ITeamListener
import sport.sport.ba.ui.fantasy.util.findPlayer
import sport.sport.ba.ui.fantasy.util.getPlayerNamesForBackend
import sport.sport.ba.service.utils.FANTASY_PLAYER_FOR_RESULT
import sport.sport.ba.service.utils.ASPECT_RATIO_FANTASY_GROUND_IMAGE

class FragmentFantasyTransfers : FragmentBase(), ChooseTeamListener, PlayerTransferListener, ActionPlayerListener {

    override val layoutResId: Int = R.layout.fragment_choose_team

    private var recyclerView: RecyclerView? = null
    /**
     * Set in initView from the parent fragment; it stays null when the parent does not implement
     * ITeamListener, and then a completed transfer is not reported upward.
     */
    var teamListener: ITeamListener? = null
    private var fantasyTeam: FantasyTeam? = null
    private var fantasyProfile: FantasyProfile? = null
    private var roundInfo: FantasyRound? = null

    var adapter: ChooseTeamAdapter<ChooseTeamListener>? = null
    /**
     * The working squad that the adapter reads through these callbacks. Entries are changed in
     * place (isActive) or replaced, and the whole list is reassigned on load and reset.
     */
    var players: MutableList<FantasyPlayer> = mutableListOf()

    /**
     * Deep copies of the players as loaded. They serve as the baseline for reset and for spotting
     * new player ids, so in-place edits to `players` never reach them.
     */
    private var originalList: MutableList<FantasyPlayer> = mutableListOf()

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        teamListener = parentFragment as? ITeamListener
        bindViews(contentView)
    }

    override fun onStart() {
        super.onStart()
        // Each load runs only when its data is missing, so coming back from the player chooser
        // does not refetch and wipe pending edits.
        if (fantasyTeam == null || fantasyProfile == null) initFantasyUser()
        if (roundInfo == null) initRoundInfo()
        if (players.isEmpty()) initPlayers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // FANTASY_PLAYER_FOR_RESULT must match the request code passed to startActivityForResult in
        // startGetPlayerForResult.
        if (resultCode == Activity.RESULT_OK && requestCode == FANTASY_PLAYER_FOR_RESULT && data != null) {
            (data.getSerializableExtra("fantasyPlayerObject") as FantasyPlayer?)?.let { player ->
                player.positionDescription?.let {
                    // Finds the slot being filled from the returned player's position and order (a
                    // null order counts as 0), drops the entry found there and appends the new
                    // player. The adapter looks players up by tag, so their list position does not
                    // matter.
                    val stubTag = FantasyPlayerTag(type = it, order = player.order ?: 0)
                    val oldPlayer = findPlayer(players, stubTag)
                    players.remove(oldPlayer)
                    players.add(player)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun bindViews(v: View) {
        recyclerView = v.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = ChooseTeamAdapter(layoutInflater, this)
        recyclerView?.adapter = adapter
    }

    private fun initFantasyUser() {
        // Both results arrive together, and the adapter refreshes once after team and profile are
        // both stored.
        makeParallelRequest(
            service?.getFantasyTeam(),
            service?.getFantasyProfile()
        ) { (team, profile) ->
            fantasyTeam = team
            fantasyProfile = profile
            adapter?.notifyDataSetChanged()
        }
    }

    private fun initRoundInfo() {
        makeRequest(service?.getRoundInfo()) { roundInfo = it; adapter?.notifyDataSetChanged() }
    }

    private fun initPlayers() {
        makeRequest(service?.getMyFantasyPlayers()) {
            players = it.data
            // Deep copies keep later isActive changes on `players` from altering the baseline.
            originalList = players.map { fantasyPlayer ->
                fantasyPlayer.deepCopy()
            }.toMutableList()
            adapter?.notifyDataSetChanged()
        }
    }

    override fun getVHTypes(): List<ChooseTeamVHType> = listOf(
        ChooseTeamVHType.USER,
        ChooseTeamVHType.ROUND_INFO,
        ChooseTeamVHType.AUTOMATIC_RESET,
        ChooseTeamVHType.GROUND,
        ChooseTeamVHType.SPONSORS,
        ChooseTeamVHType.ACTION_DONE
    )

    override fun fantasyTeam(): FantasyTeam? = fantasyTeam
    override fun fantasyProfile(): FantasyProfile? = fantasyProfile
    override fun getRoundInfo(): FantasyRound? = roundInfo
    /**
     * Groups thousands and keeps at most two decimals; for example 1234567.5 becomes "1,234,567.5"
     * with English symbols. A null player gives an empty string.
     */
    override fun getValueText(fantasyPlayer: FantasyPlayer?): String = fantasyPlayer?.let { DecimalFormat("#,###.##").format(it.value) } ?: ""
    override fun getIconRemove(): Int = R.drawable.ic_player_close
    /**
     * Only active players count toward the squad value.
     */
    override fun calculateCurrentValue(): Int = players.filter { it.isActive }.sumOf { it.value }
    /**
     * Ground height is the screen width times the aspect-ratio constant, truncated; e.g. a width
     * of 1080 with a ratio of 0.75 gives 810.
     */
    override fun calculateGroundHeight(): Int = (AppUtils.getScreenWidth(activity) * ASPECT_RATIO_FANTASY_GROUND_IMAGE).toInt()

    override fun getWeightSumForPlayerPositionType(type: FantasyPlayerPositionType): Float =
        type.playersCount.toFloat()

    override fun onAutomaticChoose() {
        // Inactive players are the slots to refill, and their names are sent as the replacement
        // list.
        val playersToChange = players.filter { !it.isActive }
        makeRequest(service?.autoPickFantasyPlayers(replacement = getPlayerNamesForBackend(playersToChange))) {
            if (it?.players == null) return@makeRequest
            for (player in playersToChange) {
                if (player.positionDescription == null) continue
                // Replacing at the same index keeps list order. A match in the response's fullList
                // needs the same position description and order, and slots with no match stay
                // inactive.
                val index = players.indexOf(player)
                if (index == -1) continue
                val newPlayer =
                    it.players!!.fullList.firstOrNull { p -> p.positionDescription == player.positionDescription && p.order == player.order }
                if (newPlayer != null) {
                    players.removeAt(index)
                    players.add(index, newPlayer)
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onReset() {
        players.clear()
        // Reassigns to fresh copies rather than the snapshot itself, so later edits cannot change
        // originalList and a second reset still works.
        players = originalList
            .map { fantasyPlayer -> fantasyPlayer.deepCopy() }
            .toMutableList()
        adapter?.notifyDataSetChanged()
    }

    // A full squad is needed and at least one player must be new to the original team
    override fun canPerformActionDone(): Boolean {
        val activePlayerSize = players.filter { it.isActive }.size
        // Exactly 15 active players are required; with 14 active, or 15 all from the original ids,
        // the button stays disabled.
        if (activePlayerSize != 15) return false
        return players.any { player -> originalList.none { it.id == player.id } }
    }

    override fun canPerformChooseAutomatic(): Boolean {
        val activePlayerSize = players.filter { it.isActive }.size
        // Auto-pick is offered only while at least one of the 15 slots is inactive.
        return activePlayerSize < 15
    }

    override fun canPerformReset(): Boolean {
        val activePlayerSize = players.filter { it.isActive }.size
        // Reset is enabled when any slot is emptied or any player id is missing from originalList;
        // 15 active players with only original ids gives false.
        if (activePlayerSize < 15) return true
        return players.any { player -> originalList.none { it.id == player.id } }
    }

    override fun getTitleActionDone(): String {
        return getString(R.string.perform_transfers)
    }

    override fun findPlayerByTag(tag: FantasyPlayerTag): FantasyPlayer? =
        players.firstOrNull { it.positionDescription == tag.type && it.order == tag.order }

    override fun onPlayerSelected(tag: FantasyPlayerTag) {
        if (activity == null) return
        val player = findPlayer(players, tag) ?: return
        // The dialog reports back through onActionRemovePlayer, onActionActivePlayer,
        // onChooseTransfer or onShowProfile.
        ActionPlayerDialog(activity!!, this, player).show()
    }

    override fun onRemoveSelected(tag: FantasyPlayerTag) {
        // Removal only deactivates, so the player stays in its slot until it is replaced or
        // reactivated.
        findPlayer(players, tag)?.let { it.isActive = false }
        adapter?.notifyDataSetChanged()
    }

    override fun onInfoSelected(tag: FantasyPlayerTag) {
        findPlayer(players, tag)?.let {
            if (context == null) return
            startPlayer(context!!, it.id, it.name, it.tag)
        }
    }

    override fun onActionDone() {
        // The names are built from the full list, inactive entries included, and the server
        // response goes into PlayerTransfersDialog.
        makeRequest(service?.checkTransfers(currentPlayers = getPlayerNamesForBackend(players))) {
            if (it == null || activity == null) return@makeRequest
            PlayerTransfersDialog(activity!!, it, this).show()
        }
    }

    override fun onTransferComplete() {
        // Called back from PlayerTransfersDialog on confirmation; the parent is notified once the
        // update request completes.
        makeRequest(service?.updateTransfers(currentPlayers = getPlayerNamesForBackend(players))) {
            teamListener?.onTransferUpdated()
        }
    }

    override fun onActionRemovePlayer(player: FantasyPlayer) {
        player.isActive = false
        adapter?.notifyDataSetChanged()
    }

    override fun onActionActivePlayer(player: FantasyPlayer) {
        player.isActive = true
        adapter?.notifyDataSetChanged()
    }

    override fun onChooseTransfer(player: FantasyPlayer) {
        if (player.positionDescription == null) return
        if (player.order == null) return
        // Order has already been checked for null, so the fallback to 0 is never used here.
        startGetPlayerForResult(FantasyPlayerTag(type = player.positionDescription, order = player.order ?: 0))
    }

    private fun startGetPlayerForResult(tag: FantasyPlayerTag) {
        val intent = Intent(context, ChoosePlayerFantasyActivity::class.java)
        intent.putExtra("fantasyPlayerTagObj", tag)
        // Passes the id of every player in the working list, inactive ones included, with a null
        // id sent as -1.
        intent.putIntegerArrayListExtra(
            "fantasyPlayerSelected",
            players.map { it.id ?: -1 }.let { ArrayList(it) })
        startActivityForResult(intent, FANTASY_PLAYER_FOR_RESULT)
    }

    override fun onShowProfile(player: FantasyPlayer) {
        if (context == null) return
        startPlayer(context!!, player.id, player.name, player.tag)
    }
}
