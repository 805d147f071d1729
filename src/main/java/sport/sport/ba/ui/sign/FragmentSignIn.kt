/*
 * Signs a user in by one of three routes: username-or-email plus password, Facebook, or Google.
 * Each route ends in onUserRegistered with the server's UserOut. That method stores the returned
 * token, syncs the Firebase token, then continues with the username, fetching the profile when the
 * login response lacks one, before opening the user profile and finishing the activity. initView
 * binds the views and builds the Google client that onGoogleSignIn needs. Facebook and Google
 * results come back through onActivityResult, which forwards them to the Facebook CallbackManager
 * and handles the Google request code itself.
 */
package sport.sport.ba.ui.sign

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar

import androidx.cardview.widget.CardView

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope

import sport.sport.ba.R
import sport.sport.ba.model.out.UserLoginOut
import sport.sport.ba.model.out.UserOut
import sport.sport.ba.model.type.SocialAuthLoginType
import sport.sport.ba.service.fcm.FirebaseNotificationNewSystem
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.service.utils.startUserProfile

class FragmentSignIn : FragmentSign() {
    private var username: EditText? = null
    private var password: EditText? = null
    private var progressBar: ProgressBar? = null
    private var callbackManager: CallbackManager? = null
    private var googleSignInClient: GoogleSignInClient? = null
    private var loginFacebookButton: CardView? = null

    /**
     * Request code for the Google sign-in intent; onActivityResult treats only results carrying
     * this code as Google results.
     */
    private val rcSignIn = 935

    override val layoutResId: Int
        get() = R.layout.fragment_signin

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) = contentView.run {
        bindView(this)
        initGoogle()
    }


    private fun bindView(v: View) {
        username = v.findViewById(R.id.reg_username)
        password = v.findViewById(R.id.reg_password)
        progressBar = v.findViewById(R.id.progressbar)
        loginFacebookButton = v.findViewById(R.id.facebook_login_button_action)
        loginFacebookButton?.setOnClickListener { onFacebookLogin(v) }
        v.findViewById<View>(R.id.google_sign_in_button).setOnClickListener { onGoogleSignIn() }
        v.findViewById<View>(R.id.reg_login).setOnClickListener { checkLogin() }
        v.findViewById<View>(R.id.reg_forget_password).setOnClickListener {
            AppUtils.openInsideBrowser(context, "https://sportapp.example/password/reset")
        }
        v.findViewById<View>(R.id.reg_registration).setOnClickListener {
            inflateFragment(FragmentSignUp(), false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The manager is null until the Facebook button has been clicked once, so before that no
        // result is dispatched to it.
        callbackManager?.onActivityResult(requestCode, resultCode, data)

        if (requestCode == rcSignIn)
            try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                // A failed task throws ApiException and a null account throws from the !!
                // operator; both land in the catch below and show an error toast.
                val account = task.getResult(ApiException::class.java)!!
                handleSignInResult(account)
            } catch (e: Exception) {
                showMessageToast(context, isError = true)
            }

    }

    private fun checkLogin() {
        // Stops without any request when either field is empty.
        if (isEmpty(username) || isEmpty(password))
            return

        val out = UserLoginOut(password?.text?.toString())
        // Input that looks like an e-mail address is sent as email, anything else as username
        if (Patterns.EMAIL_ADDRESS.matcher(username?.text?.toString()).matches())
            out.email = username?.text?.toString()
        else out.username = username?.text?.toString()

        // The response goes to onUserRegistered, the same handler the Facebook and Google logins
        // use.
        makeRequest(service?.loginUser(out), progressBar) { onUserRegistered(it) }
    }

    fun onUserRegistered(userOut: UserOut?) {
        // The response may arrive after the fragment has left its activity, and in that case
        // nothing is saved.
        if (activity == null)
            return

        userOut ?: return

        // A response without a token ends the flow with no message shown.
        val token = userOut.token ?: return

        activity?.run {
            PrefUtils.saveStringSP(context, "token", token)
            PrefUtils.saveBooleanSP(context, "isAuthChange", true)
            // Both the success and the failure callback continue registration, so a failed
            // Firebase sync does not block login. Each callback rechecks activity because it runs
            // asynchronously.
            FirebaseNotificationNewSystem(context?.applicationContext, service).syncFirebaseTokenWithUserAfterLogin(
                progressBar,
                {
                   if(activity != null) onContinueUserRegistration(userOut)
                },
                {
                    if(activity != null) onContinueUserRegistration(userOut)
                })
        }
    }

    private fun onContinueUserRegistration(userOut: UserOut?) {

        val username = userOut?.username

        // Password logins may return no username, so the profile is fetched instead, and an empty
        // string is used if the profile has no username either.
        if (null != username)
            saveUsernameAndStartProfile(username)
        else
            makeRequest(service?.getProfile(), progressBar) { profile ->
                saveUsernameAndStartProfile(profile?.username ?: "")
            }
    }

    private fun saveUsernameAndStartProfile(username: String) {
        context?.let {
            PrefUtils.saveStringSP(it, "currenrusernameprofile", username)
            startUserProfile(it, username)
            // Finishes the host activity after the profile screen is started.
            activity?.finish()
        }
    }

    private fun onFacebookLogin(v: View) {
        // A new CallbackManager is created on each click, replacing the one that onActivityResult
        // forwards to.
        callbackManager = CallbackManager.Factory.create()
        val button = v.findViewById<LoginButton>(R.id.login_button)
        button.setReadPermissions("public_profile", "email")
        // If you are using in a fragment, call loginButton.setFragment(this);
        button.setFragment(this)
        button.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                LoginManager.getInstance().logOut()
                // This request is made without the progress bar, unlike the password and Google
                // requests.
                makeRequest(service?.socialLogin(loginResult.accessToken.token, SocialAuthLoginType.facebook)) { onUserRegistered(it) }
            }

            override fun onCancel() {
                showMessageToast(context, isError = true)
            }


            override fun onError(error: FacebookException) {
                showMessageToast(context, isError = true)
            }
        })
        // Clicks the LoginButton at R.id.login_button from code, starting the SDK flow whose
        // result arrives through onActivityResult and the manager created above.
        button.performClick()
    }

    private fun initGoogle() {

        // The server auth code requested here is what handleSignInResult sends to the backend.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode("YOUR_GOOGLE_SERVER_CLIENT_ID")
            .requestEmail()
            .requestProfile()
            .requestId()
            .requestScopes(Scope(Scopes.PROFILE))
            .requestScopes(Scope(Scopes.PLUS_ME))
            .build()
        // If the fragment has no activity yet, the client stays null and onGoogleSignIn passes a
        // null intent.
        activity?.let {
            googleSignInClient = GoogleSignIn.getClient(it, gso)
        }
    }

    private fun onGoogleSignIn() {
        val signInIntent = googleSignInClient?.signInIntent
        startActivityForResult(signInIntent, rcSignIn)
    }

    @Throws(ApiException::class)
    private fun handleSignInResult(account: GoogleSignInAccount) {

        // If the account carries no server auth code, no request is made and no message is shown.
        account.serverAuthCode?.let {
            makeRequest(service?.socialLogin(it, SocialAuthLoginType.google), progressBar) { userOut ->
                googleSignInClient?.signOut()
                // Runs after signing out of the Google client, passing the backend's response into
                // the shared login handling.
                onUserRegistered(userOut)
            }
        }

    }

}
