package sport.sport.ba.model.user

data class UserProfileItem(
    val first: Triple<Int?, String?, Int?>? = null,
    val second: Triple<Int?, String?, Int?>? = null,
    val headerId: Long,
    val title: String,
    var isInverse: Boolean = false,
    val iconId: Int? = null,
) {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode and copy.
     */
    var userProfile: UserProfile? = null
}
