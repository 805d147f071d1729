/*
 * Binds the player header. It loads the photo with Picasso and shows the name, birth date,
 * computed age and country code. It then takes the position from the first season and adds one
 * inflated logo-and-name item for each distinct competitor across the player's seasons.
 */
package sport.sport.ba.service.viewholders.player_details

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashSet

import sport.sport.ba.R
import sport.sport.ba.model.standing.PlayerDetailsSectioned
import sport.sport.ba.service.utils.calculateAge
import sport.sport.ba.service.utils.clubLogoCompetitorsUrl
import sport.sport.ba.service.utils.playerBigUrl
import sport.sport.ba.service.utils.reformatDatePlayerBirts

class PlayerDetailsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(pDS : PlayerDetailsSectioned?) {

        val player = pDS?.player
        Picasso.with(itemView.context).load(playerBigUrl(player?.photo))
            .into(itemView.findViewById<CircleImageView>(R.id.profile_image))

        itemView.findViewById<TextView>(R.id.full_name).text = player?.name

        itemView.findViewById<TextView>(R.id.date_birth).text =
            player?.dob.reformatDatePlayerBirts("dd.MM.yyyy")

        itemView.findViewById<TextView>(R.id.years).text =
            "${player?.dob.calculateAge()} ${itemView.context.getString(R.string.years_dim)}"

        itemView.findViewById<TextView>(R.id.country_dr).text = player?.country?.code

        var ps = pDS?.playerSeasons
        // With no seasons, the method returns here, before the position and competitor list are
        // set.
        if(ps.isNullOrEmpty()) return

        itemView.findViewById<TextView>(R.id.position).text = ps[0].positionDescription

        // remove previous competitors logo and name
        itemView.findViewById<LinearLayout>(R.id.container_competitors).removeAllViews()

        val previouslySeen = HashSet<String?>()
        // HashSet.add returns false for a name already seen, so only the first season for each
        // competitor name is kept, in order. For example, names A, B, A become A, B, and all null
        // names collapse to one.
        ps = ps.filter { previouslySeen.add(it.competitorName) }

        // add competitors logo into layout view
        ps.forEach {
            // Each competitor gets its own inflated item. The item is attached to the container,
            // then its logo and name are filled.
            val competitorItem = LayoutInflater.from(itemView.context)
                .inflate(R.layout.item_player_competitors, null)

            //add competitors logo and name into main layout
             itemView.findViewById<LinearLayout>(R.id.container_competitors).addView(competitorItem)

            // load competitor logo in view item
            Picasso.with(itemView.context).load(clubLogoCompetitorsUrl(it.competitorLogo))
                .into(competitorItem.findViewById<ImageView>(R.id.club_logo))

            // load competitor name in view item
            competitorItem.findViewById<TextView>(R.id.club_name).text = it.competitorName
        }
    }


}
