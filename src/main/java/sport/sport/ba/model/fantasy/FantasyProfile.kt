/*
 * Holds a fantasy user's id, name, username and amount, filled from JSON.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose

class FantasyProfile {
    @Expose
    val id: Int? = null

    @Expose
    val name: String? = null

    @Expose
    val username: String? = null

    @Expose
    var amount = 0
}
