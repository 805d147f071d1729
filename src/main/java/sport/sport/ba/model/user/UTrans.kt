/*
 * Wraps an optional UTransData found under the JSON key data.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose

data class UTrans(
    @Expose val data: UTransData?
)
