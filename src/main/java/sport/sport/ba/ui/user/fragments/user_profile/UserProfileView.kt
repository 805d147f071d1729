/*
 * Callbacks that the profile list and the followed/blocked users dialog send back to the screen
 * hosting them.
 */
package sport.sport.ba.ui.user.fragments.user_profile

import sport.sport.ba.model.user.ActionUser

interface UserProfileView {

    fun toggleFollowOrBlockUser(action: ActionUser, userProfileId: Long?)
    fun onShowUsersFollowedOrBlocked(isFollows: Boolean)

    // user list data function
    fun onOpenUser(usernameFriend: String?)
    fun onRemoveUser(userIdFriend: Long?)

}
