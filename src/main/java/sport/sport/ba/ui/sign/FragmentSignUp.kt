/*
 * Runs the sign-up form: it reads the username, email and password fields, requires a reCAPTCHA
 * token and sends a registration request. initView binds the views first and then attaches the
 * checkbox listener. Ticking the checkbox asks SafetyNet for a token and stores it in
 * reCaptchaToken, which checkFields later reads. The register button validates the fields, builds
 * a UserOut that carries the token, and passes the request to makeRequest. On success a dialog is
 * shown that closes the activity; on failure an alert is shown.
 */
package sport.sport.ba.ui.sign

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import com.google.android.gms.safetynet.SafetyNet
import sport.sport.ba.R
import sport.sport.ba.model.out.UserOut
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.getErrorSignUp
import sport.sport.ba.service.utils.isNetworkAvailable
import sport.sport.ba.service.utils.showAlertDialogMessage
import sport.sport.ba.service.utils.showMessageToast

class FragmentSignUp : FragmentSign() {
    override val layoutResId = R.layout.fragment_signup
    private var username: EditText? = null
    private var email: EditText? = null
    private var password: EditText? = null
    private var repeatPassword: EditText? = null
    private var checkBoxNotRobot: CheckBox? = null
    private var progressBar: ProgressBar? = null
    private var reCaptchaToken: String? = null

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        bindView(contentView)
        // Must run after bindView: before that checkBoxNotRobot is null, and the safe call would
        // skip attaching the listener without any error.
        setOnReCaptchaListener()
    }

    private fun bindView(v: View) {
        username = v.findViewById(R.id.signup_username)
        email = v.findViewById(R.id.signup_email)
        password = v.findViewById(R.id.signup_password)
        repeatPassword = v.findViewById(R.id.signup_password_repeat)
        progressBar = v.findViewById(R.id.progress_bar)
        checkBoxNotRobot = v.findViewById(R.id.im_not_a_robot)
        v.findViewById<View>(R.id.signup_register).setOnClickListener { register() }
    }

    private fun setOnReCaptchaListener() {
        checkBoxNotRobot?.setOnCheckedChangeListener { _, checked ->
            if (!checked) return@setOnCheckedChangeListener
            progressBar?.visibility = View.VISIBLE
            SafetyNet.getClient(activity as Activity).verifyWithRecaptcha(getString(R.string.GOOGLE_RECAPTCHA_KEY))
                .addOnSuccessListener {
                    // An empty token is stored as null, so checkFields treats it the same as no
                    // verification.
                    reCaptchaToken = if (it.tokenResult.isNotEmpty()) it.tokenResult else null
                    progressBar?.visibility = View.GONE
                }.addOnFailureListener {
                    showMessageToast(context, isError = true)
                    // Unticks the box so the user can try again; because the listener ignores
                    // unchecked events, this does not start another verification.
                    checkBoxNotRobot?.isChecked = false
                    reCaptchaToken = null
                    progressBar?.visibility = View.GONE
                }
        }
    }

    private fun register() {
        if (checkFields()) return
        // If service is null, task stays null and is still passed to makeRequest.
        val task = service?.let {
            val user = UserOut(
                username = username?.text?.toString(),
                email = email?.text?.toString(),
                password = password?.text?.toString(),
                passwordConfirmation = repeatPassword?.text?.toString()
            ).apply { token = reCaptchaToken }
            it.registerUser(user)
        }
        makeRequest(progressBar, task, { onUserRegistredwait() }, error@{
            // The fragment may be detached by the time the response arrives; requireContext below
            // would throw in that case.
            if (context == null) return@error
            showAlertDialogMessage(
                context,
                if (requireContext().isNetworkAvailable()) R.string.error else R.string.check_internet_connection,
                it.getErrorSignUp(requireContext())
            )
        })
    }

    private fun onUserRegistredwait() {
        if (context == null) return
        AppUtils.showDialogWithMessage(
            context!!,
            getString(R.string.registration),
            getString(R.string.signup_check_email_message),
            android.R.string.ok
        ) { dialog, which ->
            dialog.dismiss()
            // The sign-up screen closes only after the user taps OK.
            activity?.finish()
        }
    }

    // Returns true when a field is invalid and registration must not proceed.
    private fun checkFields(): Boolean {
        if (isEmpty(username) || isEmpty(email) || isValidEmail(email) || isEmpty(password) || isEmpty(
                repeatPassword
            )
        )
            return true
        // Both fields are compared as strings, so a mismatch is reported on the password field and
        // stops registration.
        if (password?.text.toString() != repeatPassword?.text.toString()) {
            password?.error = getString(R.string.equal_pasword)
            return true
        }
        // A length of 5 fails and a length of 6 passes.
        if ((password?.text?.length ?: 0) < 6) {
            password?.error = getString(R.string.password_min_length)
            return true
        }
        // The token is present only after a successful reCAPTCHA callback.
        if (reCaptchaToken.isNullOrEmpty()) {
            showMessageToast(
                context,
                getString(R.string.please_select_im_not_robot),
                true
            )
            return true
        }
        return false
    }
}
