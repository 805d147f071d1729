/*
 * A user with a required Long id and nullable display fields.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose

data class UUser(
    @Expose val id: Long,
    @Expose val name : String?,
    @Expose val username: String?,
    @Expose val avatar: String?
)
