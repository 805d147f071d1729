/*
 * Filter choices CARTONS, GOALS and SUBSTITUTION for match events.
 */
package sport.sport.ba.model.type

enum class EventFilterType {
    CARTONS,
    GOALS,
    SUBSTITUTION
}
