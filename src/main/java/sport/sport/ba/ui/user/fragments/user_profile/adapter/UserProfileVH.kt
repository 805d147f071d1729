/*
 * Binds a profile info row made of two cells, left and right, each with an optional icon, a title
 * and a description. The public bind finds both sets of views and passes each section Triple of
 * the item to the private bind, together with isSocial. isSocial swaps which view gets the label
 * and which gets the value. The private bind also colours the comments count and, on the current
 * user's own profile, makes the follow and blocked titles open lists through UserProfileView.
 */
package sport.sport.ba.ui.user.fragments.user_profile.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.user.UserProfileItem
import sport.sport.ba.ui.user.fragments.user_profile.UserProfileView

class UserProfileVH(itemView: View,
                    private val listener: UserProfileView,
                    private val isCurrentUser: Boolean
) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: UserProfileItem) {
        val iconFirst = itemView.findViewById<ImageView>(R.id.icon)
        val titleFirst = itemView.findViewById<TextView>(R.id.title)
        val description = itemView.findViewById<TextView>(R.id.description)

        bind(
                iconFirst,
                titleFirst,
                description,
                item.firstSection,
                item.isSocial
        )

        val iconSecond = itemView.findViewById<ImageView>(R.id.icon_r)
        val titleSecond = itemView.findViewById<TextView>(R.id.title_r)
        val descriptionSecond = itemView.findViewById<TextView>(R.id.description_r)

        bind(
                iconSecond,
                titleSecond,
                descriptionSecond,
                item.secondSection,
                item.isSocial
        )
    }

    // triple: label string resource, value text, optional icon resource
    private fun bind(
            image: ImageView,
            title: TextView,
            description: TextView,
            triple: Triple<Int, String, Int?>?,
            isInverse: Boolean
    ) {

        // A null cell is cleared, and any earlier click listener on the title is removed.
        title.setOnClickListener(null)
        // Resetting the listener first matters because holders are recycled: without it, a cell
        // that once showed i_follow would keep opening the list after being rebound to other data.
        if (triple == null) {
            image.visibility = View.GONE
            title.text = ""
            description.text = ""
            return
        }

        // With no icon, the image is hidden but still receives ic_circle_white, so an icon from an
        // earlier bind does not stay in the view.
        image.visibility = if (triple.third == null) View.GONE else View.VISIBLE
        image.setImageDrawable(
                itemView.context
                        .resources
                        .getDrawable(
                                if(triple.third == null)
                                                R.drawable.ic_circle_white
                                            else triple.third!!
                                        )

        )

        // Example: for a triple of (comments_number, "12", null) with isInverse true, the title
        // shows 12 and the description shows the label text.
        title.text =
                if (isInverse)
                    triple.second
                else
                    itemView.context.getString(triple.first)

        description.text =
                if (isInverse)
                    itemView.context.getString(triple.first)
                else
                    triple.second

        // Whichever view holds the value of the comments_number cell is drawn in the accent colour
        // and the other in black; every other cell is black in both views.
        val isCommentsNumber = triple.first == R.string.comments_number

        title.setTextColor(
                itemView
                        .context
                        .resources
                        .getColor(
                                if(isCommentsNumber && isInverse)
                                    R.color.colorAccent
                                else
                                    R.color.colorBlack
                        )
        )

        description.setTextColor(
                itemView
                        .context
                        .resources
                        .getColor(
                                if(isCommentsNumber && !isInverse)
                                    R.color.colorAccent
                                else
                                    R.color.colorBlack
                        )
        )

        // The i_follow and i_blocked cells become clickable only on the user's own profile,
        // passing true for followed users and false for blocked ones. The listener sits on the
        // title even when isInverse puts the value there.
        if( triple.first == R.string.i_follow && this.isCurrentUser)
            title.setOnClickListener{
                this.listener.onShowUsersFollowedOrBlocked(true)
            }
        if( triple.first == R.string.i_blocked && this.isCurrentUser)
            title.setOnClickListener{
                this.listener.onShowUsersFollowedOrBlocked(false)
            }
    }
}
