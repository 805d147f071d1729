/*
 * Shows the signed-in user's profile in a form and lets the user edit it, change their photo or
 * password, or log out. initView requests the profile, and every reply, including update replies,
 * goes through onGetProfile. That method fills the form when the reply carries a country list and
 * otherwise treats the reply as a finished update and closes the screen. setData fills the text
 * fields, the gender buttons and three spinners; each spinner keeps a starting position so that
 * only a real change sets the shared needUpdate flag. A host can call isNeedUpdate and
 * showDialogNeedUpdate to ask before leaving.
 */
package sport.sport.ba.ui.sign

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isGone

import com.facebook.login.LoginManager
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import sport.sport.ba.R
import sport.sport.ba.model.data.user.Country
import sport.sport.ba.model.data.user.GenderType
import sport.sport.ba.model.data.user.Profile
import sport.sport.ba.model.out.PasswordOut
import sport.sport.ba.service.fcm.FirebaseNotificationNewSystem
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.createRequestBody
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.service.utils.userProfileImageUrl
import sport.sport.ba.ui.FragmentBase

class FragmentProfile : FragmentBase(), View.OnClickListener {

    override val layoutResId = R.layout.fragment_profile

    /**
     * Cropped, quality-reduced photo set in onActivityResult; when non-null, updateProfile
     * switches to the multipart upload.
     */
    private var mFile: File? = null
    /**
     * Last profile that carried a country list; updateProfile reads the chosen country's id from
     * its countries, whose index 0 is the prompt inserted by setCountry.
     */
    private var mProfile: Profile? = null
    /**
     * Dirty flag set by the text watchers, the spinner listeners and isNeedUpdate; nothing here
     * resets it.
     */
    private var needUpdate = false

    private var profileImage: ImageView? = null
    private var name: EditText? = null
    private var email: EditText? = null
    private var usernameForum: EditText? = null
    private var bettingUsername: EditText? = null
    private var radioGroup: RadioGroup? = null
    private var male: RadioButton? = null
    private var female: RadioButton? = null
    private var spinnerYear: Spinner? = null
    private var spinnerState: Spinner? = null
    private var layoutPlace: LinearLayout? = null
    private var spinnerPlace: Spinner? = null
    private var progressBar: ProgressBar? = null

    /**
     * Spinner positions matching the loaded profile; the listeners compare against these so that
     * the item already stored does not count as a change.
     */
    private var statePosition = 0
    private var placePosition = 0
    private var yearPosition = 0

    /**
     * Gender as loaded from the server, null until a profile with a gender arrives; isNeedUpdate
     * compares the radio buttons against it.
     */
    private var genderType: GenderType? = null

    var multiPartBody: MultipartBody.Part? = null

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        bindView(contentView)
        makeRequest(service?.getProfile(), progressBar) { onGetProfile(it) }
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    private fun bindView(v: View) {
        profileImage = v.findViewById(R.id.profile_ii)
        v.findViewById<View>(R.id.profile_camera).setOnClickListener(this)
        name = v.findViewById(R.id.profile_name_surname)
        email = v.findViewById(R.id.profile_email)
        usernameForum = v.findViewById(R.id.profile_username)
        bettingUsername = v.findViewById(R.id.betting_username)
        radioGroup = v.findViewById(R.id.profie_radio_group)
        male = v.findViewById(R.id.profile_male)
        female = v.findViewById(R.id.profile_female)
        spinnerYear = v.findViewById(R.id.profile_spinner_year)
        spinnerState = v.findViewById(R.id.profile_spinner_state)
        spinnerPlace = v.findViewById(R.id.profile_spinner_place)
        layoutPlace = v.findViewById(R.id.profile_layout_place)
        v.findViewById<View>(R.id.profile_update).setOnClickListener(this)
        v.findViewById<View>(R.id.change_password).setOnClickListener(this)
        v.findViewById<View>(R.id.logout).setOnClickListener(this)
        progressBar = v.findViewById(R.id.pb)
        // The betting-username field stays hidden until this request succeeds; its hint then comes
        // from the reply's inputName.
        makeRequest(service?.getBettingUsername()) {
            v.findViewById<TextInputLayout>(R.id.betting_username_container).apply {
                visibility = View.VISIBLE
                hint = it.inputName
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.logout -> {
                LoginManager.getInstance().logOut()
                // Local state is cleared in this order: social login session, local database, push
                // token, then all shared preferences; isAuthChange is written after the wipe so it
                // survives it.
                context?.deleteDatabase("SportDB")
                val manager = FirebaseNotificationNewSystem(context?.applicationContext, service)
                manager.deleteFirebaseTokenOnLogout()
                PrefUtils.deleteAllSharedPreferences(context)
                PrefUtils.saveBooleanSP(context, "isAuthChange", true)
                startActivity(Intent(context, ActivitySignIn::class.java))
                activity?.finish()
            }
            R.id.profile_camera -> {
                // This fragment is passed as the target so the crop result arrives in
                // onActivityResult.
                CropImage.activity().start(context!!, this)
            }
            R.id.change_password -> {
                showDialogUpdatePassword()
            }
            R.id.profile_update -> updateProfile()
        }
    }

    private fun updateProfile() {
        // checkFirstRequired returns true when something is missing, with the error already shown,
        // so the update stops here.
        if (checkFirstRequired())
            return
        val mName = name?.text?.toString()
        val mEmail = email?.text?.toString()
        // Any state other than male checked maps to Z; validation above has already required a
        // checked button.
        val gender = if (male?.isChecked == true) {
            GenderType.M
        } else {
            GenderType.Z
        }
        val year = spinnerYear?.selectedItem?.toString()
        // The country is picked by spinner position from mProfile.countries, the same list the
        // adapter shows, with the prompt at index 0.
        val country = mProfile?.countries?.get(spinnerState?.selectedItemPosition ?: 0)?.id
        // The canton is sent as a spinner position, the same index setCantons uses to look up
        // cantonId in the cantons values.
        val place = spinnerPlace?.selectedItemPosition
        val mUsernameForum = usernameForum?.text?.toString()
        val mBettingUsername = bettingUsername?.text?.toString()

        val profile = Profile(
            mName,
            mEmail,
            gender,
            year,
            country,
            place,
            mUsernameForum,
            mBettingUsername
        )
        // Without a new photo the profile object is sent whole; with one, each field travels as
        // its own multipart part beside the photo part.
        if (mFile == null) {
            makeRequest(service?.updateProfile(profile), progressBar) { onGetProfile(it) }
        } else {
            // The file is compressed again here, on top of the compression applied when the crop
            // returned.
            val reqBody = RequestBody.create("image/*".toMediaTypeOrNull(), AppUtils.changeQualityImage(mFile)!!)
            multiPartBody = MultipartBody.Part.createFormData("photo", mFile?.name, reqBody)
            val deferred = service?.updateProfile(
                multiPartBody,
                profile.name.createRequestBody(),
                profile.email.createRequestBody(),
                profile.gender.name.createRequestBody(),
                profile.year.createRequestBody(),
                profile.countryId?.toString().createRequestBody(),
                profile.cantonId?.toString().createRequestBody(),
                profile.forumUsername.createRequestBody(),
                profile.bettingUsername.createRequestBody()
            )
            makeRequest(deferred, progressBar) { onGetProfile(it) }
        }
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * The checks short-circuit, so only the first missing field shows an error; for example, an
     * empty name with no year selected marks just the name.
     */
    private fun checkFirstRequired(): Boolean {
        if (
            checkEmpty(name)
            || checkEmpty(email)
            || checkSpinner(spinnerYear)
            || checkSpinner(spinnerState)
        ) {
            return true
        }
        // RadioGroup reports -1 when no button is checked.
        if (radioGroup != null && radioGroup!!.checkedRadioButtonId == -1) {
            Toast.makeText(context, getString(R.string.gender_required), Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }

    private fun checkSpinner(s: Spinner?): Boolean {
        // Position 0 is the "select" prompt in each spinner here; the error is put on the selected
        // row's view, cast to TextView.
        if (s?.selectedItemPosition == 0) {
            (s.selectedView as TextView).error = getString(R.string.required)
            return true
        }
        return false
    }

    private fun checkEmpty(e: EditText?): Boolean {
        // Whitespace-only text passes, since only null or empty text fails.
        if (e?.text?.toString().isNullOrEmpty()) {
            e?.error = getString(R.string.required)
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only crop results are handled; a cancelled crop leaves mFile and the preview unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            when(resultCode) {
                Activity.RESULT_OK -> {
                    val resultUri = result.uri
                    Picasso.with(context)
                            .load(resultUri)
                            .into(profileImage)
                    // The preview loads from the uri, while the upload uses the compressed file
                    // that replaces the raw crop file.
                    mFile = File(resultUri.path)
                    mFile = AppUtils.changeQualityImage(mFile)
                }
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    Toast.makeText(context, context!!.getString(R.string.error), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun onGetProfile(profile: Profile?) {
        // A reply with null or empty countries, as from an update or password change, is taken as
        // success: a toast is shown and the screen closes. A reply with countries is a full
        // profile and refills the form.
        if (profile?.countries.isNullOrEmpty()) {
            Toast.makeText(context, R.string.successfully_updated, Toast.LENGTH_SHORT).show()
            activity?.finish()
        } else {
            mProfile = profile
            setData(profile)
        }
    }

    private fun setData(p: Profile?) {
        Picasso.with(context)
                .load(userProfileImageUrl(p?.photo))
                .placeholder(context?.resources?.getDrawable(R.drawable.ic_person_no_image))
                .into(profileImage)
        name?.setText(p?.name)
        email?.setText(p?.email)
        usernameForum?.setText(p?.forumUsername)
        bettingUsername?.setText(p?.bettingUsername)
        p?.gender?.let {
            genderType = it
            when (it) {
                GenderType.M -> male?.isChecked = true
                else -> female?.isChecked = true
            }
        }
        // Watchers are attached only after the fields are filled, so the setText calls above do
        // not set needUpdate.
        addTextChangeListener()
        // A null profile still clears the text fields above but leaves the spinners untouched.
        if (p == null) return
        setYears(p)
        setCountry(p)
        setCantons(p)
    }

    private fun addTextChangeListener() {
        arrayOf(
            name,
            email,
            usernameForum,
            bettingUsername
        ).forEach {
            it?.addTextChangedListener(object : android.text.TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Clearing a field does not set the flag, but any non-empty edit does, even
                    // one that restores the original text.
                    if (s.isNotEmpty()) {
                        needUpdate = true
                    }
                }
            })
        }
    }

    /**
     * Adds an on-demand gender comparison to the flag set by the watchers and listeners; once
     * true, it stays true.
     */
    fun isNeedUpdate(): Boolean {
        val type = if (male?.isChecked == true) {
            GenderType.M
        } else {
            GenderType.Z
        }
        // When no gender was loaded (null), there is nothing to compare, so toggling the buttons
        // does not mark the form.
        if (genderType != null && genderType != type) {
            needUpdate = true
        }
        return needUpdate
    }

    private fun setYears(p: Profile?) {
        if (p == null) {
            return
        }

        val list = createYearList()
        val adapter = ArrayAdapter<String>(context!!, R.layout.spinner_item, list)
        spinnerYear?.adapter = adapter
        p.year?.let {
            // The selection is set before the listener is attached. For example, "1990" gives
            // position 91, since the prompt sits at 0 and 1900 at 1. A year missing from the list
            // makes getPosition return -1.
            yearPosition = adapter.getPosition(p.year)
            spinnerYear?.setSelection(yearPosition)
        }

        spinnerYear?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner's first layout also reports the current selection; comparing with
                // the stored position keeps that from marking the form.
                if (position != 0 && position != yearPosition) {
                    needUpdate = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun setCountry(p: Profile?) {
        if (p == null) return

        // The prompt is inserted into the profile's own list, so p.countries and
        // mProfile.countries shift by one and match the adapter positions.
        val countryList = p.countries.apply {
            add(0, Country(getString(R.string.select)))
        }

        val adapter = ArrayAdapter<Country>(context!!, R.layout.spinner_item, countryList)
        spinnerState?.adapter = adapter

        // The Country object is looked up so that getPosition can find it in the adapter; with no
        // match, no selection is made and statePosition keeps its previous value.
        p.countryId?.let { id ->
            p.countries?.let { list ->
                this.getCountryById(list, id)
            }?.also { countryById ->
                statePosition = adapter.getPosition(countryById)
                spinnerState!!.setSelection(statePosition)
            }
        }
        spinnerState?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position != 0 && statePosition != position) {
                    needUpdate = true
                }
                if (position == 0)
                    return
                // The place spinner is shown only for the country with code "BA"; choosing the
                // prompt leaves its visibility as it is.
                layoutPlace?.isGone = countryList[position].code != "BA"
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun setCantons(p: Profile?) {
        if (context == null) {
            return
        }

        if (p == null) {
            return
        }

        // Cantons are listed in the map's value order, and cantonId is used as an index into that
        // list, not as a map key.
        val list = ArrayList(p.cantons.values)
        val adapter =
                ArrayAdapter<String>(context!!, R.layout.spinner_item, list)
        spinnerPlace?.adapter = adapter
        try {
            p.cantonId?.let {
                placePosition = adapter.getPosition(list[it])
                spinnerPlace?.setSelection(placePosition)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        spinnerPlace?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position != 0 && position != placePosition) {
                    needUpdate = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun showDialogUpdatePassword() {
        if (context == null) {
            return
        }

        Dialog(context!!).apply {
            setContentView(R.layout.dialog_update_password)
            val updatePassword1 = findViewById<EditText>(R.id.profile_update_pass)
            val updatePassword2 = findViewById<EditText>(R.id.profile_update_pass_2)
            findViewById<View>(R.id.update_password_send).setOnClickListener {
                // The match is checked before the length; for example, "abc"/"abc" passes the
                // match and then fails the 6-character minimum.
                if (updatePassword1.text.toString() != updatePassword2.text.toString()) {
                    this@FragmentProfile.context.showMessageToast(getString(R.string.equal_pasword), true)
                    return@setOnClickListener
                } else if (updatePassword1.text.length < 6) {
                    updatePassword1.error = getString(R.string.password_min_length)
                    return@setOnClickListener
                }
                val pass = updatePassword1.text?.toString() ?: ""
                // The same text is sent twice, as the new password and its confirmation.
                val passwordOut = PasswordOut(pass, pass)
                // The reply goes through onGetProfile, so a reply without countries shows the
                // success toast and closes the screen.
                makeRequest(service?.updatePassword(passwordOut), progressBar) {
                    onGetProfile(it)
                }
                // The dialog closes as soon as the request starts, not when it finishes.
                this.dismiss()
            }
            show()
        }
    }

    fun showDialogNeedUpdate() {
        // Yes saves through updateProfile, which may stop on validation and leave the screen open;
        // No closes without saving.
        AppUtils.showDialogWithMessageYesNo(context,
                getString(R.string.title_need_update),
                getString(R.string.description_need_update),
                { d -> d?.dismiss(); updateProfile() },
                { d -> d?.dismiss(); activity?.finish() }
        )
    }

    /**
     * The list holds the prompt plus the years 1900 through 2005 inclusive, 107 entries in all.
     */
    private fun createYearList(): List<String> {
        val yearList = ArrayList<String>()
        yearList.add(getString(R.string.select))
        for (i in 1900..2005) {
            yearList.add(i.toString())
        }
        return yearList
    }

    private fun getCountryById(list: MutableList<Country>?, id: Int): Country? {
        if (list == null) {
            return null
        }
        // Returns the first country with a matching id, or null when none matches.
        return list.find { it.id == id }
    }
}
