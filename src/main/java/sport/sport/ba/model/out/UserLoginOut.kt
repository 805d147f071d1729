package sport.sport.ba.model.out

import com.google.gson.annotations.Expose

/**
 * Login body: the password plus either email or username (Gson leaves the null one out).
 */
data class UserLoginOut(
    @Expose var password: String?
) {
    @Expose
    var email: String? = null

    @Expose
    var username: String? = null
}
