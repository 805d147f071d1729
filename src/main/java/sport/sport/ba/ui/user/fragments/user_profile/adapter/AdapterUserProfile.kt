/*
 * Feeds a RecyclerView with a user's profile rows and gives them sticky headers. set replaces all
 * rows and, when the profile belongs to someone else, first inserts one extra row built from the
 * UserProfile, so that row sits at position 0. getItemViewType relies on that placement to pick
 * the follow/block holder for position 0 and the info holder everywhere else. onCreateViewHolder
 * maps the returned ordinal back to the enum. Header ids come from each item's type, and header
 * text comes from its name.
 */
package sport.sport.ba.ui.user.fragments.user_profile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import sport.sport.ba.R
import sport.sport.ba.model.user.ProfileUserVHType
import sport.sport.ba.model.user.UserProfile
import sport.sport.ba.model.user.UserProfileItem
import sport.sport.ba.service.viewholders.TitleSimpleVH
import sport.sport.ba.ui.user.fragments.user_profile.UserProfileView

/**
 * isCurrentUser is fixed at construction and decides both whether the extra first row exists and
 * which view type position 0 gets.
 */
class AdapterUserProfile(
        val layoutInflater: LayoutInflater,
        val listener: UserProfileView,
        val isCurrentUser: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        StickyRecyclerHeadersAdapter<TitleSimpleVH> {

    private var list: MutableList<UserProfileItem> = mutableListOf()

    /**
     * Example: on another user's profile, 3 given items become 4 rows, with the built row at 0 and
     * the given items at 1 to 3.
     */
    fun set(list: List<UserProfileItem>, userProfile: UserProfile) {
        this.list.clear()
        if (!isCurrentUser) {
            addUserToShow(userProfile)
        }
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    // Another user's profile starts with a row for following or blocking that user
    private fun addUserToShow(userProfile: UserProfile){
        val itemToShow = UserProfileItem(
                type = 987,
                name = userProfile.user.username
        )
        itemToShow.userProfile = userProfile
        this.list.add(itemToShow)
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val type = ProfileUserVHType.values()[viewType]
        return when (type) {
            ProfileUserVHType.FOLLOWER -> UserFollowerVH(
                    layoutInflater.inflate(R.layout.item_follower, parent, false),
                    listener
            )
            else -> UserProfileVH(
                    layoutInflater.inflate(R.layout.item_user_profile, parent, false),
                    listener,
                    isCurrentUser
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserFollowerVH) {
            holder.bind(list[position])
        } else if (holder is UserProfileVH) {
            holder.bind(list[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        // This is true only on another user's profile, which matches where set puts the extra row,
        // so the two must change together.
        val isFolowerVH = !isCurrentUser && position == 0
        return if (isFolowerVH) {
            ProfileUserVHType.FOLLOWER.ordinal
        } else {
            ProfileUserVHType.INFO.ordinal
        }
    }


    /**
     * The sticky header library treats neighbouring rows with equal ids as one section, so equal
     * type values group rows under one header.
     */
    override fun getHeaderId(position: Int): Long {
        return list[position].type
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): TitleSimpleVH {
        return TitleSimpleVH(layoutInflater.inflate(R.layout.item_header_title, parent, false))
    }

    override fun onBindHeaderViewHolder(holder: TitleSimpleVH?, position: Int) {
        holder?.bind(list[position].name, R.color.windowBackgroundSecond)
    }
}
