/*
 * Shows a user's profile as a list with sticky section headers, built from the profile fetched for
 * the username passed in the fragment arguments. initView finds the views, sets up the adapter and
 * header decoration, and then requests the profile. Each response is flattened by prepareData into
 * rows of paired label/value cells and handed to the adapter along with the raw profile. Follow
 * and block actions, and removals from the followed/blocked dialog, send a user action request and
 * then fetch the profile again to refresh the list. The isFollows field is set when the dialog
 * opens and decides whether a removal unfollows or unblocks.
 */
package sport.sport.ba.ui.user.fragments.user_profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import sport.sport.ba.R
import sport.sport.ba.model.user.ActionUser
import sport.sport.ba.model.user.UserFriends
import sport.sport.ba.model.user.UserProfile
import sport.sport.ba.model.user.UserProfileItem
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.service.utils.startUserProfile
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.user.fragments.dialog.BaseRecyclerViewDialog
import sport.sport.ba.ui.user.fragments.user_profile.adapter.AdapterUserProfile
import sport.sport.ba.ui.user.fragments.user_profile.dialog.UserProfileAdapter

/**
 * Serves as the UserProfileView for both the profile list adapter and the dialog's list adapter,
 * so it receives callbacks from each.
 */
class FragmentUserProfile : FragmentBase(), UserProfileView {

    override val layoutResId: Int = R.layout.fragment_user_profile

    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var adapter: AdapterUserProfile? = null
    private var userProfile: UserProfile? = null

    private var username: String? = null
    private var customDialog: BaseRecyclerViewDialog? = null
    /**
     * Records which list the open dialog shows, followed or blocked. It starts true, is
     * overwritten only when a non-empty dialog opens, and is read by onRemoveUser.
     */
    private var isFollows: Boolean = true

    companion object {
        @JvmStatic
        fun newInstance(userName: String) = FragmentUserProfile().apply {
            arguments = Bundle().apply {
                putString("usernameprofile", userName)
            }
        }
    }

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        recyclerView = contentView.findViewById(R.id.recycler_user_profile)
        progressBar = contentView.findViewById(R.id.user_profile_progress_bar)

        // Username may be null if the argument was never set; the request asserts it is set.
        username = arguments?.getString("usernameprofile")

        // prepareRecycler must run before getProfile so the adapter exists when the response
        // arrives; with a null adapter, adapter?.set would be skipped and nothing would show.
        prepareRecycler()
        getProfile()
    }

    private fun getProfile() {
        val req = getService()?.getProfileByUsername(username!!)
        makeRequest(req, progressBar) {
            val data = prepareData(it)
            // The adapter receives both the flattened rows and the full profile object.
            adapter?.set(data, it)
        }
    }

    private fun prepareRecycler() {
        // The third argument is true only when this username equals the value stored under
        // "currenrusernameprofile".
        adapter = AdapterUserProfile(layoutInflater, this, username == PrefUtils.getStringSP(
            context, "currenrusernameprofile"))
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        // The cast throws at runtime unless AdapterUserProfile implements
        // StickyRecyclerHeadersAdapter.
        recyclerView?.addItemDecoration(StickyRecyclerHeadersDecoration(adapter as StickyRecyclerHeadersAdapter<*>))
    }

    private fun prepareData(userProfile: UserProfile): List<UserProfileItem> {
        // Caches the profile so onShowUsersFollowedOrBlocked can read the follow and block arrays
        // later; it stays null until the first response arrives.
        this.userProfile = userProfile

        // gender codes: "M" male, "Z" female
        val genderName = when (userProfile.user.gender) {
            "M" -> getString(R.string.male)
            "Z" -> getString(R.string.female)
            else -> getString(R.string.default_line)
        }
        // Any status other than 0, 1 or 2 shows the default line, just as an unknown gender code
        // does.
        val statusName = getString(when (userProfile.user.status) {
            0 -> R.string.status_inactive
            1 -> R.string.status_active
            2 -> R.string.status_banned
            else -> R.string.default_line
        })

        // Six fixed rows come in pairs that share a type and name (1 base data, 2 popularity, 3
        // users), and each row holds two cells with an optional icon. A missing popularity shows
        // "-", and a missing follow or block array shows "0"; for example, three followed users
        // show "3".
        val data = arrayOf(UserProfileItem(
            firstSection = Triple(R.string.gender, genderName, null),
            secondSection = Triple(R.string.status, statusName, null),
            type = 1L,
            name = getString(R.string.base_data),
            isSocial = false
        ), UserProfileItem(
            firstSection = Triple(R.string.registred, userProfile.user.dateCreatedReadable, null),
            secondSection = Triple(R.string.comments_number, userProfile.commentsCount.toString(), null),
            type = 1L,
            name = getString(R.string.base_data),
            isSocial = false
        ), UserProfileItem(
            firstSection = Triple(R.string.likes, userProfile.popularity?.likes ?: "-", R.drawable.ic_user_like),
            secondSection = Triple(R.string.dislikes, userProfile.popularity?.dislikes ?: "-", R.drawable.ic_user_dislike),
            type = 2L,
            name = getString(R.string.popularity),
            isSocial = true
        ), UserProfileItem(
            firstSection = Triple(R.string.reported_users, userProfile.popularity?.reportings ?: "-", R.drawable.ic_report),
            secondSection = Triple(R.string.reported_admin, userProfile.popularity?.reportedAdmin ?: "-", R.drawable.ic_report),
            type = 2L,
            name = getString(R.string.popularity),
            isSocial = true
        ), UserProfileItem(
            firstSection = Triple(R.string.i_follow, userProfile.userFollows?.size?.toString() ?: "0", null),
            secondSection = Triple(R.string.i_blocked, userProfile.userBlocks?.size?.toString() ?: "0", null),
            type = 3L,
            name = getString(R.string.users),
            isSocial = true
        ), UserProfileItem(
            firstSection = Triple(R.string.follow_me, userProfile.sunscribers.toString(), null),
            secondSection = Triple(R.string.blocked_me, userProfile.blockers.toString(), null),
            type = 3L,
            name = getString(R.string.users),
            isSocial = true
        ))

        // The fixed array is copied into a mutable list so fantasy rows can be appended.
        val dataList = data.toMutableList()

        val team = userProfile.fantasy?.team
        // Without a fantasy team the list ends after the six fixed rows; with one, two type 4 rows
        // follow, with the team value suffixed by " KM".
        if (team != null) {
            // add fantasy data
            dataList.add(UserProfileItem(
                firstSection = Triple(R.string.team_name, team.name, null),
                secondSection = Triple(R.string.team_value, team.value.toString() + " KM", null),
                type = 4L,
                name = getString(R.string.fantasy),
                isSocial = false
            ))
            dataList.add(UserProfileItem(
                firstSection = Triple(R.string.team_won_points, team.points.toString(), null),
                secondSection = Triple(R.string.position_global, team.rank.toString(), null),
                type = 4L,
                name = getString(R.string.fantasy),
                isSocial = false
            ))
        }


        return dataList
    }

    /**
     * A null id is ignored. Otherwise the action is sent, and its callback reloads the whole
     * profile so counts and lists update.
     */
    override fun toggleFollowOrBlockUser(action: ActionUser, id: Long?) {
        if (id == null) return
        val req = getService()?.userAction(action, id)
        makeRequest(req, progressBar) {
            getProfile()
        }
    }

    /**
     * Does nothing before the first profile arrives or when the chosen array is null.
     */
    override fun onShowUsersFollowedOrBlocked(isFollows: Boolean) {
        val usersData = userProfile?.let {
            if (isFollows) it.userFollows else it.userBlocks
        }
        usersData?.let { showDialogListView(it, isFollows) }
    }

    private fun showDialogListView(userProviderList: Array<UserFriends>, isFollows: Boolean) {
        // An empty list opens no dialog and leaves isFollows unchanged. A detached fragment with
        // no activity is also skipped.
        if (userProviderList.isEmpty()) return
        activity ?: return
        this.isFollows = isFollows

        val adapter = UserProfileAdapter(userProviderList, this)
        customDialog = BaseRecyclerViewDialog(activity!!, adapter,
            if (isFollows) R.string.title_followed_users else R.string.title_blocked_users)
        customDialog?.show()
        customDialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Closes the dialog before opening the friend's profile. A null username or a missing context
     * does nothing.
     */
    override fun onOpenUser(usernameFriend: String?) {
        if (usernameFriend != null) {
            context?.let {
                customDialog?.dismiss()
                startUserProfile(it, usernameFriend)
            }
        }
    }

    /**
     * The action follows the list the dialog was opened for: true unfollows and false unblocks.
     * The dialog closes whenever the callback runs, but the toast and the reload happen only when
     * the response's success is non-null.
     */
    override fun onRemoveUser(userIdFriend: Long?) {
        if (userIdFriend == null) return
        // execute request to back prodiver for action
        val action = if (isFollows) ActionUser.unfollow else ActionUser.unblock
        val req = getService()?.userAction(action, userIdFriend)
        makeRequest(req) {
            customDialog?.dismiss()
            it?.success?.let {
                val msg = if (action == ActionUser.unfollow) getString(R.string.successfully_unfollowed) else getString(R.string.successfully_unblocked)
                context.showMessageToast(msg)
                getProfile()
            }
        }
    }

}
