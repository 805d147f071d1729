/*
 * Names each kind of row shown on the team screens. Kotlin gives each constant an ordinal that
 * follows this order.
 */
package sport.sport.ba.ui.fantasy.choose_team

enum class ChooseTeamVHType {
    USER,
    ROUND_INFO,
    AUTOMATIC_RESET,
    GROUND,
    SUBSTITUTES,
    SPONSORS,
    ACTION_DONE,
    LEAGUES_HEADER,
    MY_LEAGUES_HEADER,
    LEAGUES,
    RULES,
}
