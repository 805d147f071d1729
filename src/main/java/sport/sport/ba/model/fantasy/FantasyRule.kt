package sport.sport.ba.model.fantasy

/**
 * Immutable rule with id, title and text; equality compares all three.
 */
data class FantasyRule (
    val id: Int,
    val title: String,
    val text: String
)
