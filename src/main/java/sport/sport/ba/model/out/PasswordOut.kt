/*
 * Gson request body with a password and its confirmation, sent under the password_confirmation
 * key.
 */
package sport.sport.ba.model.out

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PasswordOut(
    @Expose var password:String,
    @SerializedName("password_confirmation") var passwordConfirmation: String
)
