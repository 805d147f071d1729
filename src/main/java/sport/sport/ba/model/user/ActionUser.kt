/*
 * User actions, given in pairs of an action and its reversal.
 */
package sport.sport.ba.model.user

enum class ActionUser {
    follow,
    unfollow,
    block,
    unblock
}
