/*
 * Row kinds for a profile list: follower rows and an info row.
 */
package sport.sport.ba.model.user

/**
 * Adapter Type
 */
enum class ProfileUserVHType {
    FOLLOWER,
    INFO
}
