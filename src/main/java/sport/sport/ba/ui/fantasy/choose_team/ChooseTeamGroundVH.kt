/*
 * Binds the football-pitch row of a team screen. It sizes the ground from a height the listener
 * computes, fills two sponsor banners with the main sponsor, and then walks every position type.
 * For each type it sizes the five player slots of its row and binds that row's players by tag. The
 * listener supplies the height, row weight sums, players, value text and remove icon. Taps go back
 * either by tag to a ChooseTeamListener or by player to a MyTeamListener, so one layout serves
 * both screens.
 */
package sport.sport.ba.ui.fantasy.choose_team

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import kotlin.math.roundToInt

import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyPlayerPositionType
import sport.sport.ba.model.fantasy.FantasyPlayerTag
import sport.sport.ba.service.listeners.BaseVHListener
import sport.sport.ba.service.utils.fantasyPlayerShirt
import sport.sport.ba.service.utils.fantasyPlayerShirtBlank
import sport.sport.ba.service.utils.getDrawable
import sport.sport.ba.service.utils.openDefaultBrowserUrl
import sport.sport.ba.service.utils.ASPECT_RATIO_FANTASY_DRESS_IMAGE
import sport.sport.ba.ui.fantasy.sponsor.SponsorsVH
import sport.sport.ba.ui.fantasy.team.my_team.MyTeamListener

/**
 * The generic T keeps the concrete listener type, so bind can test it against ChooseTeamListener
 * and MyTeamListener when routing clicks.
 */
class ChooseTeamGroundVH<T : BaseTeamListener>(itemView: View, val listener: T) :
    RecyclerView.ViewHolder(itemView), BaseVHListener {

    override fun bind() {
        val context = itemView.context
        val resources = context.resources
        val groundHeight = listener.calculateGroundHeight()
        val groundRoot = itemView.findViewById<RelativeLayout>(R.id.ground_container)
        // Every other height in this bind is derived from groundHeight, so the ground, the ads
        // strip and the player slots scale together.
        groundRoot.layoutParams.height = groundHeight
        val groundImage = itemView.findViewById<ImageView>(R.id.image_ground)
        groundImage.requestLayout()
        val adsRoot = itemView.findViewById<LinearLayout>(R.id.container_ground_ads)
        // The ads strip takes 9% of the ground height, for example 1200 px gives 108 px.
        adsRoot.layoutParams.height = (groundHeight * 0.09).roundToInt()
        // ADS
        val adsImageFirst = itemView.findViewWithTag<ImageView>(resources.getString(R.string.first_ads_tag))
        val adsImageSecond = itemView.findViewWithTag<ImageView>(resources.getString(R.string.second_ads_tag))
        val sponsor = SponsorsVH.getSponsors(context)?.mainSponsor
        Picasso.with(context).load(sponsor?.imageUrl).into(adsImageFirst)
        Picasso.with(context).load(sponsor?.imageUrl).into(adsImageSecond)
        adsImageFirst.setOnClickListener { openDefaultBrowserUrl(context, sponsor?.selectedUrl) }
        adsImageSecond.setOnClickListener { openDefaultBrowserUrl(context, sponsor?.selectedUrl) }
        for (type in FantasyPlayerPositionType.values()) {
            val groupName = type.name.lowercase()
            // The row is looked up by the resource name "container_" plus the lowercased enum
            // name. The layout must therefore hold one such id for every FantasyPlayerPositionType
            // constant.
            val rowContainerId = resources.getIdentifier("container_$groupName", "id", context.packageName)
            val rowContainer = itemView.findViewById<LinearLayout>(rowContainerId)
            rowContainer.weightSum = listener.getWeightSumForPlayerPositionType(type)
            // Size all five slots of the row, then bind the players once the last slot is sized
            for (i in 0 until 5) {
                // This uses integer division, so 1200 px gives 1200/4/3 = 100 px per slot and 200
                // px for the shirt. 1000 px gives 83 px because the remainders are dropped.
                val rowSlotHeight = groundHeight / 4 / 3
                val playerViewHeight = rowSlotHeight * 2
                val playerView = rowContainer.getChildAt(i)
                val playerImage = playerView.findViewWithTag<ImageView>(resources.getString(R.string.tag_fantasy_player_dress))
                val playerContainer = playerView.findViewWithTag<LinearLayout>(resources.getString(R.string.tag_second_container))
                playerImage.layoutParams.height = playerViewHeight
                playerContainer.layoutParams.height = rowSlotHeight
                // The shirt width follows from its height through the fixed dress aspect ratio,
                // truncated to whole pixels.
                playerImage.layoutParams.width = (playerViewHeight * ASPECT_RATIO_FANTASY_DRESS_IMAGE).toInt()
                if (i < 4) continue
                // Only the first playersCount slots get a tag and data. Any remaining slots of the
                // five are sized but keep whatever state the layout gives them.
                for (j in 0 until type.playersCount) {
                    val slotView = rowContainer.getChildAt(j)
                    val tag = getTag(type, j)
                    // The tag is stored on the slot view because the click handlers read it back
                    // from there when the tap happens.
                    slotView.tag = tag

                    if (type == FantasyPlayerPositionType.GK) {
                        val layout = slotView as LinearLayout
                        // With a weight sum of 1.0 the single keeper is centred with no padding.
                        // Otherwise the first slot hugs its end edge and later slots hug their
                        // start edge, with 15 px side padding, so the keepers sit towards each
                        // other.
                        layout.gravity = if (listener.getWeightSumForPlayerPositionType(type) == 1.0f) {
                            slotView.setPadding(0, 0, 0, 0)
                            Gravity.CENTER
                        } else {
                            slotView.setPadding(15, 0, 15, 0)
                            if (j == 0) Gravity.END or Gravity.CENTER_VERTICAL
                            else Gravity.START or Gravity.CENTER_VERTICAL
                        }
                    }

                    val firstSlotContainer = slotView.findViewWithTag<LinearLayout>(resources.getString(R.string.tag_first_container))
                    val removePlayer = slotView.findViewWithTag<TextView>(resources.getString(R.string.tag_fantasy_player_remove))
                    val playerInfo = slotView.findViewWithTag<TextView>(resources.getString(R.string.tag_fantasy_player_info))
                    val playerCaptainRoot = slotView.findViewWithTag<TextView>(resources.getString(R.string.tag_fantasy_player_captain_vice))
                    val playerImage = slotView.findViewWithTag<ImageView>(resources.getString(R.string.tag_fantasy_player_dress))
                    val playerName = slotView.findViewWithTag<TextView>(resources.getString(R.string.tag_player_name))
                    val playerValue = slotView.findViewWithTag<TextView>(resources.getString(R.string.tag_player_value))
                    val player = listener.findPlayerByTag(tag)

                    // Being selected for substitution takes priority over being eligible, so a
                    // player that is both gets the yellow border.
                    val bg = when {
                        player == null -> R.drawable.no_bg
                        player.isSelectedForSubstitution -> R.drawable.bg_yellow_border
                        player.isEligibleForSubstitution -> R.drawable.bg_orange_border
                        else -> R.drawable.no_bg
                    }
                    firstSlotContainer.background = getDrawable(context, bg)

                    // The captain icon wins over vice captain. Empty slots and ordinary players
                    // get no_bg.
                    val icon = when {
                        player == null -> R.drawable.no_bg
                        player.isCaptain -> R.drawable.ic_captain
                        player.isViceCaptain -> R.drawable.ic_vice_captain
                        else -> R.drawable.no_bg
                    }
                    playerCaptainRoot.background = getDrawable(context, icon)

                    removePlayer.visibility = if (player != null) View.VISIBLE else View.GONE
                    playerInfo.visibility = if (player != null) View.VISIBLE else View.GONE
                    removePlayer.setBackgroundResource(listener.getIconRemove())
                    // The keeper shirt is chosen from the player's own positionDescription, not
                    // from the row being bound.
                    val shirt = if (player == null) fantasyPlayerShirtBlank()
                    else {
                        if (player.positionDescription == FantasyPlayerPositionType.GK) {
                            fantasyPlayerShirt(player.fantasyPlayerCompetitor?.shirtGK)
                        } else fantasyPlayerShirt(player.fantasyPlayerCompetitor?.shirt)
                    }
                    Picasso.with(itemView.context).load(shirt).into(playerImage)
                    val emptyValue = resources.getString(R.string.empty_value_name)
                    playerName.text = player?.lastName ?: emptyValue
                    playerValue.text = if (player == null) emptyValue else listener.getValueText(player)

                    // Only an existing inactive player is dimmed to 40%. Empty slots and active
                    // players stay fully opaque.
                    val alpha = if (player != null && !player.isActive) 0.4f else 1.0f
                    removePlayer.alpha = alpha
                    playerInfo.alpha = alpha
                    playerImage.alpha = alpha
                    playerName.alpha = alpha
                    playerValue.alpha = alpha

                    // The player is captured at bind time, but the tag is read from the view at
                    // tap time. Both instanceof checks run independently, so a listener
                    // implementing both interfaces gets both calls. The MyTeamListener call is
                    // skipped for empty slots.
                    playerImage.setOnClickListener {
                        if (listener is ChooseTeamListener) {
                            listener.onPlayerSelected(slotView.tag as FantasyPlayerTag)
                        }
                        if (listener is MyTeamListener && player != null) listener.onPlayerSelected(player)
                    }
                    playerName.setOnClickListener {
                        if (listener is ChooseTeamListener) {
                            listener.onPlayerSelected(slotView.tag as FantasyPlayerTag)
                        }
                        if (listener is MyTeamListener && player != null) listener.onPlayerSelected(player)
                    }
                    playerValue.setOnClickListener {
                        if (listener is ChooseTeamListener) {
                            listener.onPlayerSelected(slotView.tag as FantasyPlayerTag)
                        }
                        if (listener is MyTeamListener && player != null) listener.onPlayerSelected(player)
                    }
                    removePlayer.setOnClickListener {
                        if (listener is ChooseTeamListener) {
                            listener.onRemoveSelected(slotView.tag as FantasyPlayerTag)
                        }
                        if (listener is MyTeamListener && player != null) listener.onRemoveSelected(player)
                    }
                    playerInfo.setOnClickListener {
                        if (listener is ChooseTeamListener) {
                            listener.onInfoSelected(slotView.tag as FantasyPlayerTag)
                        }
                        // For the MyTeamListener, info is not opened while the player is selected
                        // for substitution.
                        if (listener is MyTeamListener && player != null && !player.isSelectedForSubstitution) {
                            listener.onInfoSelected(
                                player
                            )
                        }
                    }
                }
                // After the fifth slot is sized and the players are bound, the loop leaves this
                // row.
                break
            }
        }
    }

    private fun getTag(type: FantasyPlayerPositionType, order: Int): FantasyPlayerTag {
        // Tag orders are 1-based, so slot index 0 becomes order 1.
        return FantasyPlayerTag(type, order + 1)
    }

}
