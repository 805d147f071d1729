/*
 * Fills the five substitute slots of a bench row, indices 0 to 4, asking the listener for the
 * substitute at each order. Each slot is a LinearLayout found through a resource id name built
 * from the index, and its child views are found by string tags. Without a listener nothing is
 * bound. For each slot, the tag records position and order for later drag and drop. Background,
 * opacity, shirt image and click behaviour follow the player's substitution and active flags.
 */
package sport.sport.ba.ui.fantasy.team.my_team

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyPlayer
import sport.sport.ba.model.fantasy.FantasyPlayerPositionType
import sport.sport.ba.model.fantasy.FantasyPlayerTag
import sport.sport.ba.service.listeners.BaseVHListener
import sport.sport.ba.service.utils.fantasyPlayerShirt
import sport.sport.ba.service.utils.getDrawable
import sport.sport.ba.service.utils.ASPECT_RATIO_FANTASY_DRESS_IMAGE

class TeamSubstituteVH(itemView: View, val listener: MyTeamListener?) : RecyclerView.ViewHolder(itemView), BaseVHListener{
    override fun bind() {
        if(listener == null)
            return
        val context = itemView.context
        val resources = context.resources

        // Slot 0 gets the goalkeeper position label, and slots 1 to 4 show their index as the
        // description.
        for(i in 0..4){
            //get substitutes by order
            val player = listener.findSubstituteByOrder(i)

            //find container for substitute
            val layout = itemView.findViewById<LinearLayout>(resources.getIdentifier("container_substitute_" + i, "id", context.packageName))
            // A slot whose substitute is missing or lacks a position or order is skipped and keeps
            // whatever it showed before.
            if (player == null || player.positionDescription == null || player.order == null)
                continue
            // save data required for later drag&drop operations
            layout.tag  = FantasyPlayerTag(player.positionDescription, player.order ?: 0)

            //find views of the substitute card
            val containerFirst = layout.findViewWithTag<LinearLayout>(resources.getString(R.string.tag_first_container))
            val infoView = layout.findViewWithTag<TextView>(resources.getString(R.string.tag_fantasy_player_info))
            val imgView = layout.findViewWithTag<ImageView>(resources.getString(R.string.tag_fantasy_player_dress))
            val playerName = layout.findViewWithTag<TextView>(resources.getString(R.string.tag_player_name))
            val playerVal = layout.findViewWithTag<TextView>(resources.getString(R.string.tag_player_value))
            val substituteDescription = layout.findViewWithTag<TextView>(resources.getString(R.string.tag_player_substitute_description))

            //get typical drawable
            var first_container_drawable_resource = R.drawable.no_bg
            //check if container is eligible for substitution
            if (player.isSelectedForSubstitution){
                // Selected-for-substitution takes precedence over eligible, so a player with both
                // flags gets the yellow border, and one with neither gets no_bg.
                first_container_drawable_resource = R.drawable.bg_yellow_border
            } else if (player.isEligibleForSubstitution){
                first_container_drawable_resource = R.drawable.bg_orange_border
            }
            containerFirst.background = getDrawable(context, first_container_drawable_resource)

            //set alpha relative to player state
            val alpha = if (player.isActive) 1.0f else 0.4f
            // Inactive players are drawn at 40% opacity, while the description text and container
            // keep full opacity.
            infoView.alpha = alpha
            imgView.alpha = alpha
            playerName.alpha = alpha
            playerVal.alpha = alpha

            //set image dimensions
            imgView.layoutParams.height = listener.calculateGroundHeight()/4/3*2-10
            // The height uses integer division on the ground height: for 1200, 1200/4=300, /3=100,
            // *2=200, minus 10 gives 190. The width then scales that height by the dress image
            // aspect ratio.
            imgView.layoutParams.width = (imgView.layoutParams.height.toDouble()*ASPECT_RATIO_FANTASY_DRESS_IMAGE).toInt()

            //load image from url
            val shirtThumbURL = if(player.positionDescription == FantasyPlayerPositionType.GK) fantasyPlayerShirt(player.fantasyPlayerCompetitor?.shirtGK) else fantasyPlayerShirt(player.fantasyPlayerCompetitor?.shirt)
            // Goalkeepers use the competitor's shirtGK, others its shirt, and a null competitor
            // passes null into fantasyPlayerShirt.
            Picasso.with(itemView.context).load(shirtThumbURL).into(imgView)
            // set player last name
            playerName.text = player.lastName
            // set fantasy value
            playerVal.text = listener.getValueText(player)
            // set player description
            substituteDescription.text = if(i == 0) FantasyPlayerPositionType.GK.toString() else i.toString()
            //set listeners
            infoView.setOnClickListener {
                // Clicks on inactive players do nothing. The info view opens info, while the
                // image, name and value views all select the player.
                if(player.isActive)
                    listener.onInfoSelected(player)
            }
            imgView.setOnClickListener {
                if(player.isActive)
                    listener.onPlayerSelected(player)
            }
            playerName.setOnClickListener {
                if(player.isActive)
                    listener.onPlayerSelected(player)
            }
            playerVal.setOnClickListener {
                if(player.isActive)
                    listener.onPlayerSelected(player)
            }
        }
    }
}
