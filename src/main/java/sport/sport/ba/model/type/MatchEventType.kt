/*
 * Kinds of match event, with lower-case constants, so name and valueOf use these exact spellings.
 */
package sport.sport.ba.model.type

enum class MatchEventType {
    substitute,
    yellow_card,
    yellow_red_card,
    red_card,
    goal
}
