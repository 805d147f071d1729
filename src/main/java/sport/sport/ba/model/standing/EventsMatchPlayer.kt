/*
 * Groups substitution, card and goal entries as three nullable PlayerEvent lists for Gson mapping.
 */
package sport.sport.ba.model.standing

import com.google.gson.annotations.Expose

data class EventsMatchPlayer (
    @Expose
    val substitutes: List<PlayerEvent>?,
    @Expose
    val cards: List<PlayerEvent>?,
    @Expose
    val goals: List<PlayerEvent>?
)
