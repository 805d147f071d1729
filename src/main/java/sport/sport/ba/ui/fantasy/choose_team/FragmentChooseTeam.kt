/*
 * Lets the user build a fantasy squad on a list whose six rows are fixed by getVHTypes. Picked
 * players live in one mutable list that the adapter callbacks read, and that automatic pick,
 * reset, manual picking through a result activity, removal and activation all rewrite before
 * redrawing the adapter. On setup the parent becomes the listener and the list is bound. Team,
 * profile and round info then load asynchronously, and each response redraws only its own row.
 * Activation needs exactly 15 active players, and the remaining budget is the profile amount minus
 * the summed values of all picked players.
 */
package sport.sport.ba.ui.fantasy.choose_team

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
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.service.utils.startPlayer
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.fantasy.FragmentFantasyListener
import sport.sport.ba.ui.fantasy.choose_player.ChoosePlayerFantasyActivity
import sport.sport.ba.ui.fantasy.dialogs.ActionPlayerDialog
import sport.sport.ba.ui.fantasy.dialogs.ActionPlayerListener
import sport.sport.ba.ui.fantasy.team.FragmentFantasyTeam
import sport.sport.ba.ui.fantasy.util.findPlayer
import sport.sport.ba.ui.fantasy.util.getPlayerNamesForBackend
import sport.sport.ba.service.utils.FANTASY_PLAYER_FOR_RESULT
import sport.sport.ba.service.utils.ASPECT_RATIO_FANTASY_GROUND_IMAGE

class FragmentChooseTeam : FragmentBase(), ChooseTeamListener, ActionPlayerListener {
    override val layoutResId = R.layout.fragment_choose_team
    private var recyclerView: RecyclerView? = null
    private var adapter: ChooseTeamAdapter<ChooseTeamListener>? = null
    private var fantasyTeam: FantasyTeam? = null
    private var fantasyProfile: FantasyProfile? = null
    var fantasyListener: FragmentFantasyListener? = null
    private var roundInfo: FantasyRound? = null
    /**
     * Picked players, each identified by position description and order. Deactivated players stay
     * in this list, so they still count against the budget and keep canPerformReset true.
     */
    private val players = mutableListOf<FantasyPlayer>()

    override fun initView(
        inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?
    ) {
        // Null when the parent does not implement the listener; the navigation after activation in
        // onActionDone then does nothing.
        fantasyListener = parentFragment as? FragmentFantasyListener
        bindViews(contentView)
        getFantasyUser()
        initRoundInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // FANTASY_PLAYER_FOR_RESULT is the request code used when picking a player
        if (resultCode == Activity.RESULT_OK && requestCode == FANTASY_PLAYER_FOR_RESULT && data != null) {
            (data.getSerializableExtra("fantasyPlayerObject") as FantasyPlayer?)?.let {
                // A returned player without a position description is ignored. Otherwise the
                // player findPlayer returns for the same tag (order defaulting to 0) is removed
                // and the new one is appended, so the pick replaces whoever held that slot.
                it.positionDescription?.let { positionDescription ->
                    val oldFantasyPlayer = players.findPlayer(
                        FantasyPlayerTag(
                            positionDescription,
                            it.order ?: 0
                        )
                    )
                    players.remove(oldFantasyPlayer)
                    players.add(it)
                    adapter?.notifyDataSetChanged()
                }
            }

        }
        // Called for every result, so requests other than FANTASY_PLAYER_FOR_RESULT still reach the base class.
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun bindViews(v: View) {
        recyclerView = v.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = ChooseTeamAdapter(layoutInflater, this)
        recyclerView?.adapter = adapter
    }

    /**
     * Team and profile are both stored before row 0 is redrawn, so the user row shows them
     * together.
     */
    private fun getFantasyUser() {
        makeParallelRequest(
            service?.getFantasyTeam(), service?.getFantasyProfile()
        ) {
            fantasyTeam = it.first
            fantasyProfile = it.second
            // user row is the first item
            adapter?.notifyItemChanged(0)
        }
    }

    private fun initRoundInfo() {
        makeRequest(service?.getRoundInfo()) {
            roundInfo = it
            // round info row is the second item
            adapter?.notifyItemChanged(1)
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

    override fun fantasyTeam() = fantasyTeam

    override fun fantasyProfile() = fantasyProfile

    override fun getRoundInfo() = roundInfo

    override fun onAutomaticChoose() {
        makeRequest(service?.autoPickFantasyPlayers()) {
            // A null response leaves the current players and amount untouched. Otherwise the
            // amount becomes the response total (0 if missing) and the whole list is swapped for
            // the returned players.
            if (it == null) return@makeRequest
            fantasyProfile?.amount = it.amount?.total ?: 0
            players.clear()
            players.addAll(it.players?.fullList ?: emptyList())
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onReset() {
        // Only the local list is emptied and the profile amount is kept, so calculateCurrentValue
        // then returns the full amount.
        makeRequest(service?.resetPlayerTransfers()) {
            players.clear()
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onActionDone() {
        // a full team has 15 active players
        if (players.filter { it.isActive }.size != 15) {
            context.showMessageToast(getString(R.string.need_all_players), true)
            return
        }
        // The parent swaps in the team view only after the server accepts the activation.
        makeRequest(service?.activateFantasyTeam(players.getPlayerNamesForBackend())) {
            fantasyListener?.inflateFragment(FragmentFantasyTeam())
        }
    }

    override fun calculateCurrentValue(): Int {
        // Without a profile the budget is 0. Example: amount 100000 with players valued 30000 and
        // 25000 leaves 45000. The result goes negative if the picks cost more than the amount.
        val value = fantasyProfile?.amount ?: return 0
        val team = players.sumBy {
            it.value
        }
        return value - team
    }

    override fun canPerformActionDone() =
        players.filter { it.isActive }.size == 15
    override fun canPerformChooseAutomatic() = true
    override fun canPerformReset() = players.size > 0

    /**
     * Both position description and order must match; null means the slot is empty.
     */
    override fun findPlayerByTag(tag: FantasyPlayerTag) =
        players.firstOrNull { it.positionDescription == tag.type && it.order == tag.order }

    override fun calculateGroundHeight(): Int {
        // Height is device width times the ground image aspect ratio, e.g. a width of 1080 px and
        // a ratio of 1.2 give 1296.
        val widthDevice = AppUtils.getScreenWidth(activity)
        return (widthDevice * ASPECT_RATIO_FANTASY_GROUND_IMAGE).toInt()
    }

    /**
     * A position row's weight sum equals its player count, e.g. a row of 4 slots gets 4.0.
     */
    override fun getWeightSumForPlayerPositionType(type: FantasyPlayerPositionType)
            = type.playersCount.toFloat()

    /**
     * An empty slot opens the player picker for that tag. A filled slot opens the action dialog,
     * whose remove, activate, transfer and profile choices call back into this fragment.
     */
    override fun onPlayerSelected(tag: FantasyPlayerTag) {
        val player = players.findPlayer(tag)
        if (player == null) {
            startGetPlayerForResult(tag)
        } else {
            activity?.let {
                ActionPlayerDialog(
                    it, this,
                    player
                ).show()
            }
        }
    }

    override fun onRemoveSelected(tag: FantasyPlayerTag) {
        players.findPlayer(tag)?.let {
            // Marks the player inactive instead of removing it, so it keeps its slot and value.
            // onActionActivePlayer reverses this, and onActionRemovePlayer drops the player from
            // the list.
            it.isActive = false
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onInfoSelected(tag: FantasyPlayerTag) {
        players.findPlayer(tag)?.let {
            context?.startPlayer(it.id, it.name, it.tag)
        }
    }

    private fun startGetPlayerForResult(tag: FantasyPlayerTag) {
        val intent = Intent(context, ChoosePlayerFantasyActivity::class.java)
        intent.putExtra("fantasyPlayerTagObj", tag)
        // Ids of all current players go to the picker; players without an id are sent as -1.
        intent.putIntegerArrayListExtra(
            "fantasyPlayerSelected",
            ArrayList(players.map { it.id ?: -1 }.toList()))
        startActivityForResult(intent, FANTASY_PLAYER_FOR_RESULT)
    }

    override fun getTitleActionDone() = getString(R.string.activate_team)

    override fun onActionRemovePlayer(player: FantasyPlayer) {
        players.remove(player)
        adapter?.notifyDataSetChanged()
    }

    override fun onActionActivePlayer(player: FantasyPlayer) {
        player.isActive = true
        adapter?.notifyDataSetChanged()
    }

    override fun onChooseTransfer(player: FantasyPlayer) {
        // A transfer needs a known slot, so players missing a position or an order are ignored.
        if (player.positionDescription == null || player.order == null) return
        startGetPlayerForResult(
            FantasyPlayerTag(
                player.positionDescription,
                player.order ?: 0
            )
        )
    }

    override fun onShowProfile(player: FantasyPlayer) {
        context?.startPlayer(player.id, player.name, player.tag)
    }

    override fun getValueText(fantasyPlayer: FantasyPlayer?): String {
        // Empty text when the player or its value is null. Otherwise the value is grouped by
        // thousands with up to two decimals, e.g. 1234567 becomes 1,234,567 in an English locale.
        val value = fantasyPlayer?.value ?: return ""
        return DecimalFormat("#,###.##").format(value)
    }

    override fun getIconRemove() = R.drawable.ic_player_close
}
