/*
 * Binds the first row of another user's profile: that user's photo plus a follow button and a
 * block button. Each bind reads the userFollowed and userBlocked flags of the attached
 * UserProfile. From them it sets both buttons' visibility, colour, text and icon. The click
 * handlers only report the chosen ActionUser and the user id to UserProfileView.
 */
package sport.sport.ba.ui.user.fragments.user_profile.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.item_follower.view.*

import sport.sport.ba.R
import sport.sport.ba.model.user.ActionUser
import sport.sport.ba.model.user.UserProfileItem
import sport.sport.ba.service.utils.userProfileImageUrl
import sport.sport.ba.ui.user.fragments.user_profile.UserProfileView

class UserFollowerVH(
        itemView: View,
        private val listener: UserProfileView
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: UserProfileItem) {
        // Rows without a UserProfile are left untouched and keep whatever an earlier bind put into
        // the recycled views.
        val userProfile = item.userProfile ?: return
        val picasso = Picasso.with(itemView.context)
        picasso
                .load(userProfileImageUrl(userProfile.user.photo))
                .placeholder(itemView.context?.resources?.getDrawable(R.drawable.ic_person_no_image_rounded)
                )
                .into(itemView.follower_profile)

        // The action is the opposite of the current state, so a followed user sends unfollow and
        // anyone else sends follow. The flag is read from the bound UserProfile object when the
        // click happens.
        itemView.follower_follow.setOnClickListener {
            this.listener.toggleFollowOrBlockUser(
                    action = if (userProfile.userFollowed) ActionUser.unfollow else ActionUser.follow,
                    userProfileId = userProfile.user.id
            )
        }


        itemView.follower_block.setOnClickListener {
            this.listener.toggleFollowOrBlockUser(
                    action = if (userProfile.userBlocked) ActionUser.unblock else ActionUser.block,
                    userProfileId = userProfile.user.id
            )
        }

        // Following and blocking exclude each other on screen: a blocked user hides the follow
        // button, and a followed user hides the block button.
        itemView.follower_follow.visibility =  if (userProfile.userBlocked) View.GONE else View.VISIBLE
        itemView.follower_block.visibility =  if (userProfile.userFollowed) View.GONE else View.VISIBLE

        val resources = itemView.context.resources
        // Example: a user who is followed and not blocked gets a gray follow button reading
        // unfollow with ic_unfollow, while the block button is hidden.
        itemView.follower_follow.setTextColor(
                if(userProfile.userFollowed)
                    resources.getColor(R.color.colorGrayDark)
                else
                    resources.getColor(R.color.colorGreenLive)
        )

        itemView.follower_block.setTextColor(
                if(userProfile.userBlocked)
                    resources.getColor(R.color.colorGrayDark)
                 else
                    resources.getColor(R.color.colorAccent)
        )

        itemView.follower_follow.text =
                resources.getString(
                        if(userProfile.userFollowed)
                            R.string.unfollow
                        else
                           R.string.follow
                )

        itemView.follower_block.text =
                resources.getString(
                        if(userProfile.userBlocked)
                            R.string.unblock
                        else
                            R.string.block
                )


        // Only the left drawable is set; the zeros leave top, right and bottom without a drawable.
        itemView.follower_follow.setCompoundDrawablesWithIntrinsicBounds(
                if(userProfile.userFollowed)
                    R.drawable.ic_unfollow
                else
                    R.drawable.ic_follow,
                0,
                0,
                0
        )

        itemView.follower_block.setCompoundDrawablesWithIntrinsicBounds(
                if(userProfile.userBlocked)
                    R.drawable.ic_unblock_follower
                else
                    R.drawable.ic_block_follower,
                0,
                0,
                0
        )
    }

}
