/*
 * Confirms a registration from a deep link. Each time the activity starts, the last segment of the
 * intent URI's path is sent as a code to the confirm-registration service. A response with both a
 * username and a token is saved to preferences, and the user profile is opened. A missing URI or
 * path, or a response lacking either value, sends the user to sign-in instead. Both outcomes
 * finish this activity.
 */
package sport.sport.ba.ui.sign

import android.content.Intent
import android.os.Bundle
import sport.sport.ba.R
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.startUserProfile
import sport.sport.ba.ui.ActivityBase

class ActivityConfirmRegistration : ActivityBase(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        removeBackArrow()
    }

    override val layoutResId: Int
        get() = R.layout.activity_confirm_registration

    override fun onStart() {
        super.onStart()
        getDataActions()
    }

    private fun getDataActions(){
        // The elvis catches a null URI and also a null path, since run then yields null.
        intent.data?.run {
            path?.split("/")?.let{
                // For a path "/confirm/abc" the split gives ["", "confirm", "abc"], so the code is
                // "abc". A trailing slash would make it empty.
                val actionCode = it.last()
                confirmRegistration(actionCode)
            }
        } ?: onErrorStartSignIn()
    }

    private fun confirmRegistration(code : String){
        makeRequest(getService()?.confirmRegistration(code), rs = {
            if(it?.username != null && it.token != null){
                PrefUtils.saveStringSP(this@ActivityConfirmRegistration, "currenrusernameprofile", it.username)
                PrefUtils.saveStringSP(this@ActivityConfirmRegistration, "token", it.token)
                startUserProfile(this@ActivityConfirmRegistration, it.username ?: "", true)
                finish()
            } else {
                onErrorStartSignIn()
            }
        })
    }

    private fun onErrorStartSignIn(){
        startActivity(Intent(this, ActivitySignIn::class.java))
        finish()
    }
}
