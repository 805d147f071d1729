/*
 * Gson-mapped club record whose toString returns the name, or an empty string when the name is
 * null.
 */
package sport.sport.ba.model.data

import com.google.gson.annotations.Expose

/**
 * Club entity
 */

class Club(
        @Expose val id: Int = 0,
        @Expose val name: String?,
        @Expose val tag: String?,
        @Expose val logo: String?
) {
    override fun toString(): String {
        return name ?: ""
    }
}
