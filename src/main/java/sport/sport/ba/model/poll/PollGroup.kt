/*
 * A named poll group whose id may arrive either as the text "global" or as a number.
 */
package sport.sport.ba.model.poll

import com.google.gson.annotations.Expose

data class PollGroup(
    @Expose
    private val id: Any,
    @Expose
    val name: String,
    @Expose
    val code: String
) {
    /**
     * Gson reads an untyped number as a double, so 5.0 becomes "5". Fractions are truncated, and
     * any non-numeric text falls back to "global".
     */
    val castedOrDefaultId: String
        get() {
            return try {
                if (id.toString() == "global") {
                    "global"
                } else {
                    id.toString().toDouble().toInt().toString()
                }
            } catch (ignored: Exception) {
                "global"
            }
        }
}
