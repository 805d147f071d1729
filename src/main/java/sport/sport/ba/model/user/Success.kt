/*
 * A single nullable success value, held as a plain string.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose

data class Success(
    @Expose val success: String?
)
