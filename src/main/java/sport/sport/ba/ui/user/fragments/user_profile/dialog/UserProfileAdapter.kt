/*
 * Shows one row per UserFriends entry in a RecyclerView, each row built from item_follow_blocked
 * and filled with the follower's username and profile photo. Taps on the username or the remove
 * button are passed to the UserProfileView listener with that follower's username or id.
 */
package sport.sport.ba.ui.user.fragments.user_profile.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_follow_blocked.view.*
import sport.sport.ba.R
import sport.sport.ba.model.user.UserFriends
import sport.sport.ba.service.utils.userProfileImageUrl
import sport.sport.ba.ui.user.fragments.user_profile.UserProfileView

class UserProfileAdapter(private val list: Array<UserFriends>,
                              internal var listener: UserProfileView) : RecyclerView.Adapter<UserProfileAdapter.UserViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {

        // Passing false for attachToRoot leaves it to RecyclerView to attach the row.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_follow_blocked, parent, false)
        return UserViewHolder(view)
    }

    override fun onBindViewHolder(userViewHolder: UserViewHolder, position: Int) {
        userViewHolder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Declared inner so that bind can reach the adapter's listener.
     */
    inner class UserViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(user: UserFriends) {
                this.view.username.text =user.follower.username
                // The photo address is built from follower.photo, and the placeholder drawable
                // shows until the image loads.
                Picasso.with(this.view.context).load(userProfileImageUrl(user.follower.photo))
                        .placeholder(this.view.context?.resources?.getDrawable(R.drawable.ic_person_no_image))
                        .into(this.view.user_image)
                // Both click handlers are replaced on every bind, so a recycled row reports the
                // user now bound to it.
                this.view.username.setOnClickListener {
                    listener.onOpenUser(user.follower.username)
                }
                this.view.remove_btn.setOnClickListener {
                    listener.onRemoveUser(user.follower.id)
                }
        }
    }
}
