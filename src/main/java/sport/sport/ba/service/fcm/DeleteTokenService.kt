/*
 * Deletes the app's Firebase instance ID, which invalidates its current push token, and clears the
 * "fire_token_not" preference. It then requests a fresh token and passes it to
 * FirebaseNotificationNewSystem to be saved. The work runs in onHandleIntent, on the
 * IntentService's worker thread.
 */
package sport.sport.ba.service.fcm

import android.app.IntentService
import android.content.Intent
import com.google.firebase.iid.FirebaseInstanceId
import sport.sport.ba.service.network.RetrofitFactory
import sport.sport.ba.service.utils.PrefUtils
import java.io.IOException

class DeleteTokenService : IntentService("DeleteTokenService") {

    override fun onHandleIntent(intent: Intent?) {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId()
            PrefUtils.deleteSPWhereKeys(this, "fire_token_not")
            // The new token arrives asynchronously in this listener. Only an IOException from the
            // deletion is caught and logged.
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
                val newToken = it.token
                FirebaseNotificationNewSystem(
                    applicationContext,
                    RetrofitFactory.getInstance(this)
                ).saveFirebaseTokenAfterLogoutAndGetNewToken(newToken)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
