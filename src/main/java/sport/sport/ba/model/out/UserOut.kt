/*
 * Gson request body for username, email and password, with the confirmation sent as
 * password_confirmation.
 */
package sport.sport.ba.model.out

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserOut(
    @Expose var username: String?,
    @Expose var email:String?,
    @Expose var password: String?,
    @SerializedName("password_confirmation") var passwordConfirmation: String?,
) {
    /**
     * Declared in the body, so token is left out of equals, hashCode, toString and copy, and it is
     * set after construction.
     */
    @Expose
    var token: String? = null
}
