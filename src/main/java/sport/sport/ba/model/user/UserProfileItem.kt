/*
 * A profile list item with a type, a name, an optional icon and two optional sections.
 */
package sport.sport.ba.model.user

data class UserProfileItem(
    val firstSection: Triple<Int, String, Int?>? = null,
    val secondSection: Triple<Int, String, Int?>? = null,
    val type: Long,
    val name: String,
    var isSocial: Boolean = false,
    val iconId: Int? = null,
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var userProfile: UserProfile? = null
}
