/*
 * Drives the account flows end to end under Robolectric. The flows are password, Facebook and
 * Google sign-in, registration with reCAPTCHA, activation links, profile edits, password changes,
 * logout, following, blocking, user comments and notifications. Each test builds its own AppRun,
 * acts through the real screens with small view helpers, and checks both what the screen shows and
 * what the backend replacement's store holds, read through stored(). Outside services are reached
 * without their servers: a shadow hands back a reCAPTCHA task the test settles, Facebook and
 * Google results are fed into the sign-in fragment, and Firebase's token store is primed or
 * emptied by reflection.
 */
package sport.sport.ba.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.FacebookCallback
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.safetynet.SafetyNetClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.tabs.TabLayout
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sport.sport.ba.AppRun
import sport.sport.ba.R
import sport.sport.ba.service.database.DatabaseSqlStorage
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.ui.newsDetails.ActivityReadNews
import sport.sport.ba.ui.sign.ActivityConfirmRegistration
import sport.sport.ba.ui.sign.ActivitySignIn
import sport.sport.ba.ui.sign.FragmentSignIn
import sport.sport.ba.ui.user.ActivityUser
import java.io.File

/** SafetyNet's reCAPTCHA needs Play services: the task it hands back is one the test settles. */
@Implements(SafetyNetClient::class)
class ShadowRecaptcha {
    /**
     * Robolectric runs this in place of SafetyNetClient's verifyWithRecaptcha. It contacts
     * nothing: it returns a task that stays pending and keeps that task's source in pending, so
     * the test decides when and how the check ends.
     */
    @Implementation
    fun verifyWithRecaptcha(siteKey: String): Task<SafetyNetApi.RecaptchaTokenResponse> =
        TaskCompletionSource<SafetyNetApi.RecaptchaTokenResponse>().also { pending = it }.task

    companion object {
        /**
         * Static and overwritten on each call, so only the latest request can be settled. Settling
         * before the app has asked fails at pending!!, or settles an older task.
         */
        var pending: TaskCompletionSource<SafetyNetApi.RecaptchaTokenResponse>? = null

        /**
         * Completes the pending task with a response whose result reports success and carries
         * token, so the task's success listeners receive that token.
         */
        fun pass(token: String) = pending!!.setResult(SafetyNetApi.RecaptchaTokenResponse().apply {
            setResult(object : SafetyNetApi.RecaptchaTokenResult {
                override fun getTokenResult() = token
                override fun getStatus() = Status.RESULT_SUCCESS
            })
        })
    }
}

/**
 * The safetynet package must be listed under instrumentedPackages for the shadow to take effect on
 * SafetyNetClient. The qualifier lays every screen out at 411 by 1600 dp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp", shadows = [ShadowRecaptcha::class], instrumentedPackages = ["com.google.android.gms.safetynet"])
class AccountTest {

    // ------------------------------------------------------------------ sign in

    /** The SDK's token store outlives a test (static); each test starts without a push token. */
    @After
    fun forgetPushToken() {
        // The store is a static field, read with a null receiver. It stays null when the SDK never
        // started, and then there is nothing to clear.
        val store = FirebaseInstanceId::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null) ?: return
        // Calls the private deleteAll on the same static store that primePushToken writes to, so a
        // token primed by one test is gone in the next.
        store.javaClass.getDeclaredMethod("deleteAll").apply { isAccessible = true }.invoke(store)
    }

    /**
     * Nobody is signed in here, so the profile icon on home has to lead to sign-in rather than to
     * a profile.
     */
    @Test
    fun signInFromHomeOpensOwnProfileWithNoPushToken() = AppRun().use { run ->
        val home = run.start()
        home.findViewById<View>(R.id.icon_profile).performClick()
        // The cast fails unless the icon's click started ActivitySignIn.
        val signIn = run.follow(home) as ActivitySignIn
        signIn.type(R.id.reg_username, "demo")
        signIn.type(R.id.reg_password, "demo1234")
        // tap idles the looper once. The login reply then arrives during later idles inside
        // idleUntil.
        signIn.tap(R.id.reg_login)
        // The sign-in screen finishing marks the end of login; follow then picks up the profile it
        // started.
        assertTrue(run.idleUntil { signIn.isFinishing })
        val user = run.follow(signIn) as ActivityUser
        assertEquals("demo", user.intent.getStringExtra("usernameprofile"))
        // The typed username is both the profile's extra and the saved current user.
        assertEquals("demo", PrefUtils.getStringSP(run.app, "currenrusernameprofile"))
        // This text comes from the loaded profile data, so the wait covers the profile request,
        // not only the layout.
        assertTrue(run.idleUntil { AppRun.texts(user).contains("Muški") })
    }

    /**
     * Priming the token first means the SDK already holds push-1 when sign-in asks for it, so the
     * app's success callback runs without reaching Google.
     */
    @Test
    fun signInSyncsThePushTokenWithTheUser() = AppRun().use { run ->
        primePushToken("push-1")
        // Opened directly rather than from home; the 300 ms settle lets the form's fragment lay
        // out before typing.
        val signIn = run.open(ActivitySignIn::class.java)
        run.settle(300)
        signIn.type(R.id.reg_username, "demo")
        signIn.type(R.id.reg_password, "demo1234")
        signIn.tap(R.id.reg_login)
        assertTrue(run.idleUntil { signIn.isFinishing })
        // The push-1 row must be tied to user_id 1, the id of demo in the store, which shows the
        // token was sent after login.
        assertEquals(1L, run.stored("firebase_tokens").first { it.str("token") == "push-1" }["user_id"].asLong)
    }

    @Test
    fun signInRejectsEmptyFieldsShowsBackendErrorAndAcceptsEmail() = AppRun().use { run ->
        val signIn = run.open(ActivitySignIn::class.java)
        run.settle(300)
        // Both fields are empty, so the tap only sets a field error on the username.
        signIn.tap(R.id.reg_login)
        assertEquals("Obavezno polje", signIn.findViewById<EditText>(R.id.reg_username).error?.toString())
        // An e-mail address in the username field; the later successful login with it shows that
        // e-mail is accepted there.
        signIn.type(R.id.reg_username, "demo@sport.example")
        signIn.type(R.id.reg_password, "kriva")
        signIn.tap(R.id.reg_login)
        // The toast shows the backend's error text for the wrong password, and no token is saved.
        assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == "Pogrešno korisničko ime ili lozinka." })
        assertNull(PrefUtils.getStringSP(run.app, "token"))
        signIn.type(R.id.reg_password, "demo1234")
        signIn.tap(R.id.reg_login)
        assertTrue(run.idleUntil { PrefUtils.getStringSP(run.app, "token") != null })
        // Only one login succeeded. A row added by the failed attempt would make this three.
        assertEquals(2, run.stored("tokens").size)
    }

    @Test
    fun facebookSignInReachesSocialLoginAndOpensProfile() = AppRun().use { run ->
        val signIn = run.open(ActivitySignIn::class.java)
        run.settle(300)
        // Tapping the app's Facebook button starts FacebookActivity for a result, which the next
        // line checks by class name.
        signIn.tap(R.id.facebook_login_button_action)
        assertEquals(FacebookActivity::class.java.name, shadowOf(signIn).nextStartedActivityForResult.intent.component?.className)
        // The same start also sits in the application's queue; reading it here removes it, so
        // run.follow below does not open it.
        shadowOf(run.app as android.app.Application).nextStartedActivity // the SDK's own screen is not followed
        // A hand-built access token. Its token string is what the store later keys the new user
        // by.
        val token = AccessToken("fb-token-1", "fb-app", "fb-user", listOf("email"), null, null,
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
        // Calls the fragment's registered callback directly with a success result, the call the
        // SDK makes after its own screen returns.
        facebookCallback(signIn).onSuccess(LoginResult(token, null, setOf("email"), setOf()))
        assertTrue(run.idleUntil { signIn.isFinishing })
        val user = run.follow(signIn) as ActivityUser
        // The new user's social_key is facebook: followed by the token string. The profile that
        // opens must be that user's generated username.
        val created = run.stored("users").first { it.str("social_key") == "facebook:fb-token-1" }
        assertEquals(created.str("username"), user.intent.getStringExtra("usernameprofile"))
    }

    @Test
    fun googleSignInReachesSocialLoginAndOpensProfile() = AppRun().use { run ->
        val signIn = run.open(ActivitySignIn::class.java)
        run.settle(300)
        // The click goes to the first child inside the Google sign-in container.
        signIn.findViewById<ViewGroup>(R.id.google_sign_in_button).getChildAt(0).performClick()
        // The request is kept so its exact intent can be answered through receiveResult.
        val request = shadowOf(signIn).nextStartedActivityForResult
        assertNotNull(request)
        shadowOf(run.app as android.app.Application).nextStartedActivity // Google's own screen is not followed
        // Answers with RESULT_OK and an account carrying server auth code g-code-1. The store then
        // holds a user keyed google:g-code-1.
        shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_OK, googleResult("g-code-1"))
        assertTrue(run.idleUntil { signIn.isFinishing })
        val user = run.follow(signIn) as ActivityUser
        val created = run.stored("users").first { it.str("social_key") == "google:g-code-1" }
        assertEquals(created.str("username"), user.intent.getStringExtra("usernameprofile"))
    }

    @Test
    fun cancelledFacebookOrGoogleSignInShowsErrorAndSignsNobodyIn() = AppRun().use { run ->
        val signIn = run.open(ActivitySignIn::class.java)
        run.settle(300)
        signIn.tap(R.id.facebook_login_button_action)
        // The Facebook request is answered as cancelled with no data, and the generic error toast
        // must follow.
        shadowOf(signIn).receiveResult(shadowOf(signIn).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == signIn.getString(R.string.error) })
        // Clears the recorded toasts, so the Google check below cannot pass on the Facebook toast.
        ShadowToast.reset()
        signIn.findViewById<ViewGroup>(R.id.google_sign_in_button).getChildAt(0).performClick()
        shadowOf(signIn).receiveResult(shadowOf(signIn).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == signIn.getString(R.string.error) })
        run.settle(300)
        assertNull(PrefUtils.getStringSP(run.app, "token"))
        // No token is saved and users still holds the store's 3 rows, so neither cancelled login
        // created an account.
        assertEquals(3, run.stored("users").size)
    }

    @Test
    fun forgotPasswordOpensResetPage() = AppRun().use { run ->
        val signIn = run.open(ActivitySignIn::class.java)
        run.settle(300)
        signIn.tap(R.id.reg_forget_password)
        // The reset page opens outside the app as an ACTION_VIEW intent with a fixed address, read
        // from the application queue.
        val intent = shadowOf(run.app as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://sportapp.example/password/reset", intent.dataString)
    }

    // ------------------------------------------------------------------ registration

    @Test
    fun registerPassesNotRobotAndShowsCheckEmailMessage() = AppRun().use { run ->
        val signIn = run.open(ActivitySignIn::class.java)
        run.settle(300)
        // reg_registration switches the sign-in screen to the sign-up form; the settle lets that
        // form lay out.
        signIn.tap(R.id.reg_registration)
        run.settle(300)
        signIn.fillSignUp("novi", "novi@sport.example", "tajna123", "tajna123")
        // Ticking the box calls verifyWithRecaptcha, which the shadow leaves pending.
        signIn.tap(R.id.im_not_a_robot)
        // Settles the pending task with a success token before register is tapped.
        ShadowRecaptcha.pass("captcha-1")
        run.settle(200)
        signIn.tap(R.id.signup_register)
        // A successful registration shows a dialog with the check-e-mail text.
        assertTrue(run.idleUntil { run.dialogTexts().contains(signIn.getString(R.string.signup_check_email_message)) })
        // The new user is stored with status 0. The activation test below sees it become 1.
        assertEquals(0L, run.stored("users").first { it.str("username") == "novi" }["status"].asLong)
    }

    @Test
    fun registerChecksFieldsNotRobotAndBackendErrors() = AppRun().use { run ->
        val signIn = run.open(ActivitySignIn::class.java)
        run.settle(300)
        signIn.tap(R.id.reg_registration)
        run.settle(300)
        // Taps register and reads one field's error. tap idles the looper first, so the error is
        // already set when it is read.
        fun errorAfterRegister(field: Int): String? {
            signIn.tap(R.id.signup_register)
            return signIn.findViewById<EditText>(field).error?.toString()
        }
        // The form is empty and the username error shows, so the username is checked at least
        // before the e-mail.
        assertEquals("Obavezno polje", errorAfterRegister(R.id.signup_username))
        // Each fillSignUp call corrects the previous problem and introduces one more: first an
        // address without an at sign, then a repeat that differs by one character.
        signIn.fillSignUp("novi", "novi-at-sport", "tajna123", "tajna123")
        assertEquals(signIn.getString(R.string.valid_email), errorAfterRegister(R.id.signup_email))
        signIn.fillSignUp("novi", "novi@sport.example", "tajna123", "tajna124")
        assertEquals(signIn.getString(R.string.equal_pasword), errorAfterRegister(R.id.signup_password))
        // abc12 has five characters and is refused, while tajna123 with eight passes, so the
        // minimum length lies between six and eight.
        signIn.fillSignUp("novi", "novi@sport.example", "abc12", "abc12")
        assertEquals(signIn.getString(R.string.password_min_length), errorAfterRegister(R.id.signup_password))
        // All fields are valid, with the taken username demo. Without a ticked box, register stops
        // at a toast and the backend is not asked.
        signIn.fillSignUp("demo", "novi@sport.example", "tajna123", "tajna123")
        signIn.tap(R.id.signup_register)
        assertEquals(signIn.getString(R.string.please_select_im_not_robot), ShadowToast.getTextOfLatestToast())
        // reCAPTCHA fails: error toast, the box is unticked again
        signIn.tap(R.id.im_not_a_robot)
        // The tick just before this created a pending task, and failing it stands for missing Play
        // services. The box must untick and the generic error must show.
        ShadowRecaptcha.pending!!.setException(Exception("no play services"))
        assertTrue(run.idleUntil { !signIn.findViewById<CheckBox>(R.id.im_not_a_robot).isChecked })
        assertEquals(signIn.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        // passes, but the backend refuses the taken username
        signIn.tap(R.id.im_not_a_robot)
        // The second tick made a new pending task; pass settles that one.
        ShadowRecaptcha.pass("captcha-2")
        run.settle(200)
        signIn.tap(R.id.signup_register)
        // The backend's refusal is shown in a dialog; contains allows other text around it.
        assertTrue(run.idleUntil { run.dialogTexts().any { it.contains("Korisničko ime je zauzeto.") } })
        // Still 3 users: no attempt in this test created an account.
        assertEquals(3, run.stored("users").size)
    }

    @Test
    fun confirmationLinkSignsInAndOpensOwnProfile() = AppRun().use { run ->
        val code = run.json("POST", "/api/v2/register",
            """{"username":"potvrda","email":"potvrda@sport.example","password":"tajna123","password_confirmation":"tajna123","token":"captcha"}""")
            .asJsonObject.str("activation_code")
        // The activation code comes from a registration sent straight to the API, skipping the
        // form, and is appended to the activation link's path.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/aktivacija/$code"))
        val confirm = run.open(ActivityConfirmRegistration::class.java, link)
        // The screen finishes once the backend accepts the code and the token is saved.
        assertTrue(run.idleUntil { confirm.isFinishing })
        val user = run.follow(confirm) as ActivityUser
        assertEquals("potvrda", user.intent.getStringExtra("usernameprofile"))
        assertNotNull(PrefUtils.getStringSP(run.app, "token"))
        // After activation, the own profile opens on tab 5.
        assertEquals(5, user.findViewById<TabLayout>(R.id.user_tab_layout).selectedTabPosition)
        // Status moves from the 0 a registration stores to 1.
        assertEquals(1L, run.stored("users").first { it.str("username") == "potvrda" }["status"].asLong)
    }

    @Test
    fun confirmationWithoutLinkOpensSignInAndBadCodeShowsBackendError() = AppRun().use { run ->
        val bare = run.open(ActivityConfirmRegistration::class.java)
        // With no link data, the screen finishes at once, and the next line shows it opened
        // sign-in.
        assertTrue(bare.isFinishing)
        assertTrue(run.follow(bare) is ActivitySignIn)
        val bad = run.open(ActivityConfirmRegistration::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/aktivacija/nepostojeci")))
        // A code the store does not know brings the backend's error text as a toast.
        assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == "Aktivacijski kod nije ispravan." })
        assertNull(PrefUtils.getStringSP(run.app, "token"))
        // On a bad code the screen stays open and no token is saved.
        assertFalse(bad.isFinishing)
    }

    // ------------------------------------------------------------------ own profile: edit, password, logout

    @Test
    fun editProfileSavesFieldsCantonAndNewPhoto() = AppRun().use { run ->
        val user = ownProfile(run)
        // profileForm selects tab 3 and waits until the state spinner has its adapter, which marks
        // the form as loaded.
        val form = user.profileForm(run)
        form.type(R.id.profile_name_surname, "Demo Novi")
        form.type(R.id.profile_email, "demo.novi@sport.example")
        form.type(R.id.profile_username, "forum_novi")
        form.type(R.id.betting_username, "bet_novi")
        form.tap(R.id.profile_female)
        form.spinner(R.id.profile_spinner_year).pick("1991")
        // Picking a state other than Bosna i Hercegovina hides the place row, and picking that
        // state shows it again. The canton is only picked after that.
        form.spinner(R.id.profile_spinner_state).pick("Hrvatska")
        assertTrue(run.idleUntil { form.findViewById<View>(R.id.profile_layout_place).visibility == View.GONE })
        form.spinner(R.id.profile_spinner_state).pick("Bosna i Hercegovina")
        assertTrue(run.idleUntil { form.findViewById<View>(R.id.profile_layout_place).visibility == View.VISIBLE })
        form.spinner(R.id.profile_spinner_place).pick("Tuzlanski")
        // a new photo through the picker
        form.tap(R.id.profile_camera)
        // The camera tap started CropImageActivity for a result, and the cropper is opened with
        // that very intent.
        val cropRequest = shadowOf(user).nextStartedActivityForResult
        val crop = run.open(CropImageActivity::class.java, cropRequest.intent)
        // The cropper starts a picker of its own; answering it with the PNG's file Uri makes the
        // cropper finish with a result.
        val pick = shadowOf(crop).nextStartedActivityForResult
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pngFile(run))))
        assertTrue(crop.isFinishing)
        // The cropper's result code and intent go back to the profile as the answer to the first
        // request. That closes the chain from picker to cropper to profile.
        shadowOf(user).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        form.tap(R.id.profile_update)
        // Saving shows the success toast, and the profile screen finishes.
        assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == user.getString(R.string.successfully_updated) })
        assertTrue(user.isFinishing)
        val demo = run.stored("users").first { it.str("username") == "demo" }
        // Each stored field matches its form input. profile_female is stored as gender Z.
        assertEquals(listOf("Demo Novi", "demo.novi@sport.example", "Z", "1991", "forum_novi", "bet_novi"),
            listOf("name", "email", "gender", "year", "forum_username", "betting_username").map { demo.str(it) })
        // The picked state and canton are stored as country_id 1 and canton_id 3.
        assertEquals(1L, demo["country_id"].asLong)
        assertEquals(3L, demo["canton_id"].asLong)
        // The new photo is stored under a name that starts with u-1-.
        assertTrue(demo.str("photo")!!.startsWith("u-1-"))
    }

    @Test
    fun leavingProfileWithUnsavedEditsAsksToSave() = AppRun().use { run ->
        signInAs(run)
        // With a saved sign-in, ActivitySignIn shows the profile form, not the login form.
        val untouched = run.open(ActivitySignIn::class.java)
        untouched.profileForm(run)
        // With no edits, back closes the screen without asking.
        untouched.onBackPressed()
        assertTrue(untouched.isFinishing)
        val edited = run.open(ActivitySignIn::class.java)
        edited.profileForm(run).type(R.id.profile_name_surname, "Ime Prije Izlaska")
        edited.onBackPressed()
        // After an edit, back keeps the screen open and asks whether to save.
        assertFalse(edited.isFinishing)
        assertTrue(run.dialogTexts().contains(edited.getString(R.string.title_need_update)))
        // The yes button reads DA. It saves, then closes the screen, and the stored name below
        // shows the save reached the backend.
        run.dialogButton("DA").performClick()
        assertTrue(run.idleUntil { edited.isFinishing })
        assertEquals("Ime Prije Izlaska", run.stored("users").first { it.str("username") == "demo" }.str("name"))
    }

    @Test
    fun changePasswordStoresNewPassword() = AppRun().use { run ->
        val user = ownProfile(run)
        user.profileForm(run).tap(R.id.change_password)
        // The change_password tap opens a dialog, so its fields are looked up on the dialog, not
        // on the activity.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.profile_update_pass).setText("nova1234")
        dialog.findViewById<EditText>(R.id.profile_update_pass_2).setText("nova1234")
        dialog.findViewById<View>(R.id.update_password_send).performClick()
        assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == user.getString(R.string.successfully_updated) })
        assertFalse(dialog.isShowing)
        // The store holds the new password as sent, so the request reached the backend.
        assertEquals("nova1234", run.stored("users").first { it.str("username") == "demo" }.str("password"))
    }

    @Test
    fun profileAndPasswordChecksSendNothingInvalid() = AppRun().use { run ->
        val user = ownProfile(run)
        val form = user.profileForm(run)
        // Clearing the name blocks the update with a field error.
        form.type(R.id.profile_name_surname, "")
        form.tap(R.id.profile_update)
        assertEquals("Obavezno polje", form.findViewById<EditText>(R.id.profile_name_surname).error?.toString())
        form.tap(R.id.change_password)
        val dialog = ShadowDialog.getLatestDialog()
        val pass = dialog.findViewById<EditText>(R.id.profile_update_pass)
        pass.setText("nova1234")
        dialog.findViewById<EditText>(R.id.profile_update_pass_2).setText("nova1235")
        dialog.findViewById<View>(R.id.update_password_send).performClick()
        // A mismatched repeat shows a toast, while a matching pair that is too short sets an error
        // on the first field.
        assertEquals(user.getString(R.string.equal_pasword), ShadowToast.getTextOfLatestToast())
        pass.setText("abc")
        dialog.findViewById<EditText>(R.id.profile_update_pass_2).setText("abc")
        dialog.findViewById<View>(R.id.update_password_send).performClick()
        assertEquals(user.getString(R.string.password_min_length), pass.error?.toString())
        // The dialog stays open, and after 500 ms the screen has not finished.
        assertTrue(dialog.isShowing)
        run.settle(500)
        assertFalse(user.isFinishing)
        val demo = run.stored("users").first { it.str("username") == "demo" }
        // The stored name and password still have their starting values, so no invalid request
        // went out.
        assertEquals(listOf("Demo Korisnik", "demo1234"), listOf(demo.str("name"), demo.str("password")))
    }

    @Test
    fun logoutDestroysPushTokenClearsDataAndOpensSignIn() = AppRun().use { run ->
        primePushToken("push-9")
        // push-9 is primed in the SDK, saved under fire_token_not and added to the store, so
        // logout has a token to remove everywhere.
        PrefUtils.saveStringSP(run.app, "fire_token_not", "push-9")
        run.json("POST", "/_stub/firebase_tokens", """{"token":"push-9","user_id":1}""")
        // Opening and closing the writable database creates the SportDB file, so its deletion can
        // be checked.
        DatabaseSqlStorage(run.app).writableDatabase.close()
        val user = ownProfile(run)
        // Logout closes the profile at once, and the next line shows it opened sign-in.
        user.profileForm(run).tap(R.id.logout)
        assertTrue(user.isFinishing)
        assertTrue(run.follow(user) is ActivitySignIn)
        // The push-9 row leaves the store, both preferences are cleared and the database file is
        // gone.
        assertTrue(run.idleUntil { run.stored("firebase_tokens").none { it.str("token") == "push-9" } })
        assertNull(PrefUtils.getStringSP(run.app, "token"))
        assertNull(PrefUtils.getStringSP(run.app, "currenrusernameprofile"))
        assertFalse(run.app.getDatabasePath("SportDB").exists())
    }

    // ------------------------------------------------------------------ user profiles

    @Test
    fun anotherUsersProfileFollowsUnfollowsBlocksAndUnblocks() = AppRun().use { run ->
        signInAs(run)
        // Another user's profile, opened with only the username extra.
        val marko = run.open(ActivityUser::class.java, Intent().putExtra("usernameprofile", "marko"))
        // Both lambdas look the view up again on every call, so each check sees the current
        // buttons.
        val follow = { marko.findViewById<TextView>(R.id.follower_follow) }
        val block = { marko.findViewById<TextView>(R.id.follower_block) }
        assertTrue(run.idleUntil { follow()?.text == "Prati" })
        assertTrue(AppRun.texts(marko).containsAll(listOf("marko", "Muški")))
        follow().performClick()
        // Following hides the block button, and unfollowing shows it again.
        assertTrue(run.idleUntil { follow().text == "Ne prati" && block().visibility == View.GONE })
        // Exactly one follows row from user 1 to user 2, the ids of demo and the user opened here.
        assertEquals(1, run.stored("follows").count { it["user_id"].asLong == 1L && it["target_id"].asLong == 2L })
        follow().performClick()
        assertTrue(run.idleUntil { follow().text == "Prati" && block().visibility == View.VISIBLE })
        block().performClick()
        // Blocking hides the follow button. Unblocking leaves neither a block row nor a follow
        // row.
        assertTrue(run.idleUntil { block().text == "Odblokiraj" && follow().visibility == View.GONE })
        assertEquals(1, run.stored("blocks").size)
        block().performClick()
        assertTrue(run.idleUntil { block().text == "Blokiraj" })
        assertTrue(run.stored("blocks").isEmpty() && run.stored("follows").none { it["user_id"].asLong == 1L && it["target_id"].asLong == 2L })
    }

    @Test
    fun ownFollowedAndBlockedListsOpenAndRemoveUsers() = AppRun().use { run ->
        run.json("POST", "/_stub/blocks", """{"user_id":1,"target_id":2,"created_at":"2024-05-01 10:00:00"}""")
        // The store already holds a block by user 1 of user 2, added just before the profile
        // loads.
        val user = ownProfile(run)
        // Waits until the label's value cell exists, which happens once the profile's counts have
        // loaded.
        assertTrue(run.idleUntil { user.valueOf("Pratim") != null })
        // valueOf returns the cell beside the label, and tapping it opens the dialog of followed
        // users.
        user.valueOf("Pratim")!!.tap()
        var list = ShadowDialog.getLatestDialog()
        assertTrue(AppRun.texts(list).containsAll(listOf(user.getString(R.string.title_followed_users), "ana")))
        // Tapping a listed name closes the dialog and opens that user's profile.
        list.viewWithText("ana")!!.tap()
        assertFalse(list.isShowing)
        assertEquals("ana", (run.follow(user) as ActivityUser).intent.getStringExtra("usernameprofile"))
        user.valueOf("Blokirao sam")!!.tap()
        list = ShadowDialog.getLatestDialog()
        assertTrue(AppRun.texts(list).containsAll(listOf(user.getString(R.string.title_blocked_users), "marko")))
        // The blocked list holds a single row here, so findViewById reaches its remove button.
        // Removing unblocks, and the store's blocks become empty.
        list.findViewById<View>(R.id.remove_btn).performClick()
        assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == user.getString(R.string.successfully_unblocked) })
        assertTrue(run.stored("blocks").isEmpty())
    }

    @Test
    fun userCommentsLoadPagesAndLikeAndReport() = AppRun().use { run ->
        for (i in 1..20) run.json("POST", "/_stub/comments",
            """{"article_id":2,"user_id":2,"text":"Stari komentar $i","created_at":"2024-01-01 10:${"%02d".format(i)}:00","likes":0,"dislikes":0,"reportings":0}""")
        // Just before sign-in, 20 comments by user 2 on article 2 are posted, each with its own
        // created_at minute formed from i as two digits.
        signInAs(run)
        val marko = run.open(ActivityUser::class.java, Intent().putExtra("usernameprofile", "marko"))
        // Tab 1 lists that user's comments.
        marko.tab(1)
        val list = { marko.findViewById<RecyclerView>(R.id.comment_recycler_view) }
        // The first page holds 20 rows, while the header below counts 21, so one more comment has
        // to come from a later page.
        assertTrue(run.idleUntil { list()?.adapter?.itemCount == 20 })
        assertTrue(AppRun.texts(marko).contains("Komentari (21)"))
        // Scrolling to row 19, the last loaded one, makes the list fetch the next page, and the
        // count reaches 21.
        list().scrollToPosition(19)
        assertTrue(run.idleUntil { list().adapter?.itemCount == 21 })
        list().scrollToPosition(0)
        run.settle(300)
        val first = list().getChildAt(0)
        // Row 0 must show the seeded comment's text, so the actions below apply to comment 1.
        assertTrue(AppRun.texts(first).contains("Zaslužena pobjeda, bravo momci!"))
        first.findViewById<View>(R.id.item_comment_like).performClick()
        // The like is stored as a comment_votes row for comment 1 with vote like.
        assertTrue(run.idleUntil { run.stored("comment_votes").any { it["comment_id"].asLong == 1L && it.str("vote") == "like" } })
        // The like counts on the first page's row after the next page has loaded (seed: 3 likes).
        assertTrue(run.idleUntil { list().getChildAt(0).findViewById<TextView>(R.id.item_comment_like).text == "4" })
        first.findViewById<View>(R.id.item_comment_report).performClick()
        val report = ShadowDialog.getLatestDialog()
        (report.viewWithText("Spam") as RadioButton).performClick()
        // Spam is chosen just before sending, and the stored report carries type 3.
        report.findViewById<View>(R.id.report_button).performClick()
        assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == marko.getString(R.string.successfully_reported) })
        val saved = run.stored("comment_reports").single()
        // Reporter 1, comment 1, type 3.
        assertEquals(listOf(1L, 1L, 3L), listOf(saved["user_id"].asLong, saved["comment_id"].asLong, saved["type"].asLong))
    }

    @Test
    fun userWithoutCommentsOrNotificationsSeesEmptyMessages() = AppRun().use { run ->
        val code = run.json("POST", "/api/v2/register",
            """{"username":"tihi","email":"tihi@sport.example","password":"tajna123","password_confirmation":"tajna123","token":"captcha"}""")
            .asJsonObject.str("activation_code")
        // A new user is registered and activated through the API, then signed in with the token
        // the activation returns, so no comments or notifications exist for it.
        signInAs(run, "tihi", run.json("GET", "/api/v21/user/activation/$code").asJsonObject.str("token")!!)
        val quiet = run.open(ActivityUser::class.java, Intent().putExtra("usernameprofile", "tihi"))
        quiet.tab(1)
        // Tabs 1 and 2 each show their empty-state text.
        assertTrue(run.idleUntil { AppRun.texts(quiet).contains(quiet.getString(R.string.message_comments_no_data)) })
        quiet.tab(2)
        assertTrue(run.idleUntil { AppRun.texts(quiet).contains(quiet.getString(R.string.message_notifications_no_data)) })
    }

    // ------------------------------------------------------------------ notifications

    @Test
    fun notificationsListMarkAllReadToggleAndOpen() = AppRun().use { run ->
        val user = ownProfile(run)
        user.tab(2)
        // Matches text by prefix and looks only at rows that are currently laid out.
        val row = { text: String -> user.findViewById<RecyclerView>(R.id.recycler_view_notification)?.rowWith(text) }
        // Both notifications must be laid out before the count in the tab title is checked.
        assertTrue(run.idleUntil { row("marko vas je zapratio") != null && row("ana vas je spomenuo: Sudija je imao loš dan.") != null })
        assertTrue(AppRun.texts(user).contains("Notifikacije (2)"))
        // A stored notification counts as read when it has a read_at field; the lookup is by the
        // end of its id.
        val read = { id: String -> run.stored("notifications").first { it.str("id")!!.endsWith(id) }.has("read_at") }
        // toggle the read mention back to unread
        row("ana vas je")!!.findViewById<View>(R.id.user_icon_notification_status).performClick()
        // Tapping the mention's status icon made it unread again in the store.
        assertTrue(run.idleUntil { !read("0002") })
        // mark all read
        user.findViewById<View>(R.id.read_all_notifications).performClick()
        // Mark all shows the toast, and both notifications then carry read_at.
        assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == user.getString(R.string.successfully_read_notifications) })
        assertTrue(read("0001") && read("0002"))
        // open the mention: its comment and article; the article opens
        row("ana vas je")!!.findViewById<View>(R.id.container_message).performClick()
        // Opening the mention shows a dialog with the comment, the mentioned title and the
        // article's title.
        assertTrue(run.idleUntil { run.dialogTexts().contains("Sudija je imao loš dan.") })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(AppRun.texts(dialog).containsAll(listOf(user.getString(R.string.title_comment_mentioned), "Sarajevo slavio u derbiju protiv Željezničara")))
        // Tapping the article area opens ActivityReadNews, which the next line checks.
        dialog.findViewById<View>(R.id.news_container).performClick()
        assertTrue(run.follow(user) is ActivityReadNews)
        // The dialog is closed so the follow row can be tapped below.
        dialog.dismiss()
        // open the follow: that user's profile
        row("marko vas je zapratio")!!.findViewById<View>(R.id.container_message).performClick()
        // Opening the follow notification opens the profile of the user who followed.
        assertEquals("marko", (run.follow(user) as ActivityUser).intent.getStringExtra("usernameprofile"))
    }

    @Test
    fun homeProfileIconShowsUnreadCount() = AppRun().use { run ->
        signInAs(run)
        val home = run.start()
        val counter = { home.findViewById<TextView>(R.id.notification_counter) }
        // demo has one unread notification, so the badge shows 1.
        assertTrue(run.idleUntil { counter()?.visibility == View.VISIBLE && counter().text == "1" })
        // read elsewhere; coming back to home refreshes the badge
        run.json("POST", "/api/v21/notification/read", "{}", "demo-token")
        // The POST just before this marked everything read through the API, outside the app.
        // Pausing and resuming home's own controller runs onPause and onResume again, and the
        // badge must then hide.
        run.controllers.first { it.get() === home }.pause().resume()
        assertTrue(run.idleUntil { counter().visibility == View.GONE })
    }
}

// ---------------------------------------------------------------------- helpers

private fun signInAs(run: AppRun, username: String = "demo", token: String = "demo-token") {
    // Signing in here means only these two preferences. No request is sent, so the token must be
    // one the store knows, demo-token by default.
    PrefUtils.saveStringSP(run.app, "token", token)
    PrefUtils.saveStringSP(run.app, "currenrusernameprofile", username)
}

/** Signed in as demo: home, then the profile icon, which opens the own profile. */
private fun ownProfile(run: AppRun): ActivityUser {
    // The icon opens the own profile only because signInAs saved a token first.
    signInAs(run)
    val home = run.start()
    home.findViewById<View>(R.id.icon_profile).performClick()
    return run.follow(home) as ActivityUser
}

/** The edit tab of the own profile (or the profile ActivitySignIn shows a signed-in user), once loaded. */
private fun Activity.profileForm(run: AppRun): Activity {
    // ActivityUser needs tab 3 selected, while ActivitySignIn shows the form directly.
    if (this is ActivityUser) tab(3)
    // A set adapter on the state spinner marks the form as loaded; the settle gives its remaining
    // requests time.
    assertTrue(run.idleUntil { findViewById<Spinner>(R.id.profile_spinner_state)?.adapter != null })
    run.settle(300)
    return this
}

private fun Activity.tab(i: Int) {
    // Clicks the tab's view, so the same listeners as a user's tap run. !! fails for a missing
    // index.
    findViewById<TabLayout>(R.id.user_tab_layout).getTabAt(i)!!.view.performClick()
    // One idle runs work already posted to the main looper; network replies may still come later.
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

private fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

private fun View.tap() {
    performClick()
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

/**
 * Sets the text without idling. Any effect of the change shows on the next tap or idle.
 */
private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

private fun Activity.fillSignUp(username: String, email: String, password: String, repeat: String) {
    type(R.id.signup_username, username)
    type(R.id.signup_email, email)
    type(R.id.signup_password, password)
    type(R.id.signup_password_repeat, repeat)
}

private fun Activity.spinner(id: Int) = findViewById<Spinner>(id)

private fun Spinner.pick(label: String) {
    // Finds the first item whose text equals label, and throws when none does.
    val i = (0 until adapter.count).first { adapter.getItem(it).toString() == label }
    setSelection(i)
    // Idles so the spinner's selection listener runs before the next step.
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

/** The value cell next to a profile label (the value is what a user taps). */
private fun Activity.valueOf(label: String): TextView? {
    // Returns null only when the label is not found.
    val labelView = window.decorView.viewWithText(label) ?: return null
    val cell = labelView.parent as ViewGroup
    // The label and its value share a parent, and the first other TextView there is taken. first
    // throws when the parent holds no other TextView.
    return (0 until cell.childCount).map { cell.getChildAt(it) }.filterIsInstance<TextView>().first { it !== labelView }
}

private fun View.viewWithText(text: String): TextView? {
    // Searches depth first and checks only this view's own visibility, not its parents'.
    if (this is TextView && this.text.toString() == text && visibility == View.VISIBLE) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).viewWithText(text)?.let { return it }
    return null
}

/**
 * Throws for a dialog that has no window.
 */
private fun Dialog.viewWithText(text: String) = window!!.decorView.viewWithText(text)

private fun RecyclerView.rowWith(text: String): View? =
    (0 until childCount).map { getChildAt(it) }.firstOrNull { row -> AppRun.texts(row).any { it.startsWith(text) } }

/**
 * Empty when no dialog was shown or the latest one is no longer showing.
 */
private fun AppRun.dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppRun.texts(it) } ?: emptyList()

/**
 * Throws when the latest dialog has no visible view with that text.
 */
private fun AppRun.dialogButton(text: String): View = ShadowDialog.getLatestDialog().viewWithText(text)!!

private fun AppRun.json(method: String, path: String, body: String? = null, token: String? = null) =
    JsonParser.parseString(http(method, path, body, token))

/**
 * null for a missing key and for JSON null alike.
 */
private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

private fun pngFile(run: AppRun): File {
    val file = File(run.app.cacheDir, "picked.png")
    // A blank 200 by 200 PNG, written again on each call at the same cache path.
    file.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** The result intent Google Sign-In hands back for an account with a server auth code. */
private fun googleResult(serverAuthCode: String): Intent {
    // Hands a JSON description of the account to zab. The expiry is now plus 3600 seconds, in
    // epoch seconds.
    val account = GoogleSignInAccount.zab("""{"id":"g-1","email":"g@example.com","expirationTime":"${System.currentTimeMillis() / 1000 + 3600}",
        "obfuscatedIdentifier":"g-1","grantedScopes":[],"serverAuthCode":"$serverAuthCode"}""")
    // The account and a success status are put under the extras googleSignInAccount and
    // googleSignInStatus.
    return Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
}

/** The FacebookCallback FragmentSignIn registered on the hidden LoginButton (the SDK calls it with the login result). */
@Suppress("UNCHECKED_CAST")
private fun facebookCallback(a: FragmentActivity): FacebookCallback<LoginResult> {
    // Takes the first FragmentSignIn attached, and throws when there is none.
    val fragment = a.supportFragmentManager.fragments.filterIsInstance<FragmentSignIn>().first()
    val manager = FragmentSignIn::class.java.getDeclaredField("callbackManager").apply { isAccessible = true }.get(fragment)!!
    val callbacks = manager.javaClass.getDeclaredField("callbacks").apply { isAccessible = true }.get(manager) as Map<Int, Any>
    // single requires exactly one registered callback on the manager.
    val registered = callbacks.values.single()
    // The registered object keeps the callback in a captured-variable field named val$callback,
    // which is read here.
    return registered.javaClass.getDeclaredField("val\$callback").apply { isAccessible = true }.get(registered) as FacebookCallback<LoginResult>
}

/**
 * FCM's instance id needs Google's servers; a token already held by the SDK (as after an earlier
 * registration) makes getInstanceId() succeed, so the app's own success callback runs.
 */
private fun primePushToken(token: String) {
    val cls = FirebaseInstanceId::class.java
    val iid = FirebaseInstanceId.getInstance()
    fun field(name: String, on: Any?) = cls.getDeclaredField(name).apply { isAccessible = true }.get(on)
    // store is static and read with a null receiver; metadata and app belong to the instance.
    val store = field("store", null)!!
    val metadata = field("metadata", iid)!!
    // The subtype, the default sender id and the app's version code are read through private
    // methods.
    val subtype = cls.getDeclaredMethod("getSubtype").apply { isAccessible = true }.invoke(iid)
    val sender = metadata.javaClass.getDeclaredMethod("getDefaultSenderId", FirebaseApp::class.java)
        .apply { isAccessible = true }.invoke(null, field("app", iid))
    val version = metadata.javaClass.getDeclaredMethod("getAppVersionCode").apply { isAccessible = true }.invoke(metadata)
    val s = String::class.java
    // saveToken is called with the subtype, the sender id, the literal "*", the token and the
    // version code, in that order.
    store.javaClass.getDeclaredMethod("saveToken", s, s, s, s, s).apply { isAccessible = true }
        .invoke(store, subtype, sender, "*", token, version)
}
