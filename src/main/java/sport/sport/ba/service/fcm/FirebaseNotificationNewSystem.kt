/*
 * Keeps the device's Firebase messaging token in step with the backend across app start, login and
 * logout, remembering the last uploaded token under the "fire_token_not" preference. Each public
 * method gets or receives a token and passes the matching ApiService call to one of the two
 * makeRequest overloads. These await the call on the main thread and clear the stored token when
 * it fails. deleteFirebaseTokenOnLogout relies on a token saved by an earlier upload or sync.
 */
package sport.sport.ba.service.fcm

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Response
import sport.sport.ba.service.network.ApiService
import sport.sport.ba.service.utils.PrefUtils

class FirebaseNotificationNewSystem(val context: Context?, val service: ApiService?) {

    fun checkForFirebaseTokenOnApplicationStart() {
        val prefFirebaseToken = PrefUtils.getStringSP(context, "fire_token_not")
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { result ->
            if (prefFirebaseToken != result.token) {
                val token = result.token
                // The authenticated upload runs when a "token" preference exists, otherwise the
                // anonymous one. Either successful upload stores the same token.
                if (PrefUtils.getStringSP(context, "token") != null)
                    makeRequest(service?.uploadFirebaseTokenWithAuth(token)) {
                        PrefUtils.saveStringSP(context, "fire_token_not", token)
                    }
                else
                    makeRequest(service?.uploadFirebaseTokenNoAuth(token)) {
                        PrefUtils.saveStringSP(context, "fire_token_not", token)
                    }
            }
        }
    }

    fun syncFirebaseTokenWithUserAfterLogin(progressBar: ProgressBar?, onFinish: () -> Unit, onError: () -> Unit) {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { result ->
            val token = result.token
            // Saved before the upload; if the request fails, makeRequest deletes it again.
            PrefUtils.saveStringSP(context, "fire_token_not", token)

            makeRequest(service?.uploadFirebaseTokenWithAuth(token),progressBar, { onFinish() }, { onError() })
        }.addOnFailureListener { onError() }
    }

    fun deleteFirebaseTokenOnLogout() {
        // With no stored token there is nothing to delete on the server, so no request is made.
        val prefFirebaseToken = PrefUtils.getStringSP(context, "fire_token_not") ?: return
        makeRequest(service?.deleteFirebaseToken(prefFirebaseToken), null, {
            // Runs only after the server delete succeeds.
            context?.startService(Intent(context, DeleteTokenService::class.java))
        }, {})
    }

    fun saveFirebaseTokenAfterLogoutAndGetNewToken(newToken: String) {
        // Stored before the anonymous upload, which clears it again on failure.
        PrefUtils.saveStringSP(context, "fire_token_not", newToken)
        makeRequest(service?.uploadFirebaseTokenNoAuth(newToken), null, {}, {})
    }

    // A missing call, empty body or any failure clears the stored Firebase token.
    private fun <T> makeRequest(call: Deferred<Response<T>>?, rs: (T) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // The elvis throw sends a null call or null body into the catch; awaiting the same
                // Deferred again below returns the completed result without a second request.
                call?.await()?.body() ?: throw Exception()
                rs(call.await().body()!!)
            } catch (e: Exception) {
                PrefUtils.deleteSPWhereKeys(context, "fire_token_not")
            }
        }
    }


    private fun <T> makeRequest(call: Deferred<Response<T>>?, progressBar: ProgressBar?, rs: (T) -> Unit, re: () -> Unit) {
        // Shown before the coroutine starts and hidden on both outcomes, before re runs on
        // failure.
        progressBar?.visibility = View.VISIBLE
        GlobalScope.launch(Dispatchers.Main) {
            try {
                call?.await()?.body() ?: throw Exception()
                rs(call.await().body()!!)
                progressBar?.visibility = View.GONE
            } catch (e: Exception) {
                PrefUtils.deleteSPWhereKeys(context, "fire_token_not")
                progressBar?.visibility = View.GONE
                re()
            }
        }
    }
}
