package sport.sport.ba.model.data.user

import com.google.gson.annotations.Expose

/**
 * A country offered in the profile form. toString is what the spinner shows; code "BA" makes the
 * canton row visible.
 */
data class Country(
    @Expose val id: Int?,
    @Expose val name: String?,
    @Expose val code: String?
) {
    /**
     * A placeholder entry (e.g. "select") with no id and no code.
     */
    constructor(name: String) : this(null, name, null)

    override fun toString(): String = name ?: ""
}
