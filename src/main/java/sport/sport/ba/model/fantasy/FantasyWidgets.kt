/*
 * Bundles the round, profile and resume sections; each is null when absent.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose

class FantasyWidgets {
    @Expose
    val round: FantasyRound? = null

    @Expose
    val profile: FantasyProfile? = null

    @Expose
    val resume: FantasyResume? = null
}
