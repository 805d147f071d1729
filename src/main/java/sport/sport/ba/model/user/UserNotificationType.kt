/*
 * Lists the notification kinds with the string each has in JSON, and maps such a string back to
 * its kind.
 */
package sport.sport.ba.model.user

enum class UserNotificationType(val value: String) {
    COMMENT_MENTION("comment-mention"),
    COMMENT_SUBSCRIBER("comment-subscribers"),
    COMMENT_NEW("comment"),
    COMMENT_REPORT_ADMIN("comment-report-admin"),
    FOLLOWED_BY_USER("followed-by-user"),
    COMMENT_IS_POPULAR("comment-is-popular"),
    COMMENT_REPORT("comment-reports");

    companion object {
        /**
         * Matching is exact and case-sensitive, so null or any unlisted text, such as "Comment",
         * gives null.
         */
        fun from(findValue: String?): UserNotificationType? =
            values().find { it.value == findValue }
    }
}
