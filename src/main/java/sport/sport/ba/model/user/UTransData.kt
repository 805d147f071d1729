/*
 * Holds username, comment and count, each nullable, so absent keys stay null.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose

data class UTransData(
    @Expose val username : String?,
    @Expose val comment : String?,
    @Expose val count : Int?
)
