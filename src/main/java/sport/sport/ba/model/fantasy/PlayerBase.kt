/*
 * Minimal player reference with nullable id, name and number.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose

class PlayerBase {
    @Expose
    val id: Int? = null

    @Expose
    val name: String? = null

    @Expose
    val number: Int? = null
}
