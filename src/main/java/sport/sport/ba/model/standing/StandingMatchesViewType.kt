/*
 * Kinds of entry that a StandingMatchesSectioned can be tagged with.
 */
package sport.sport.ba.model.standing

enum class StandingMatchesViewType {
    SPINNER,
    MATCH,
    STATISTIC
}
