/*
 * Shows the splash logo and app version, then loads startup data and opens the next screen. When
 * the network is available it starts the profile and category requests; once categories load it
 * requests the menu. When offline it goes straight to the menu request. Once the menu loads,
 * onMenuGet picks the target screen from the launch intent's extras and closes the splash. Failed
 * category or menu requests show a non-cancelable dialog: its positive button reruns the whole
 * sequence through startGetting, and its negative button closes the activity. The profile request
 * runs on its own path and does not hold up the menu.
 */
package sport.sport.ba.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.squareup.picasso.Picasso

import sport.sport.ba.ApplicationConfig
import sport.sport.ba.R
import sport.sport.ba.model.data.CategoryItem
import sport.sport.ba.model.data.MenuData
import sport.sport.ba.model.data.user.Profile
import sport.sport.ba.service.fcm.FirebaseNotificationNewSystem
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.isNetworkAvailable
import sport.sport.ba.ui.features.ActivityLive
import sport.sport.ba.ui.home.ActivityHome
import sport.sport.ba.ui.newsDetails.ActivityReadNews

/**
 * Implements the dialog click interface so showAlertDialog can pass this activity as the handler
 * for both buttons.
 */
class ActivitySplash : ActivityBase(), DialogInterface.OnClickListener {


    override val layoutResId: Int get() {
        return R.layout.activity_splash
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // load logo
        try {
            // Any failure while loading the logo is swallowed, so startup continues without it.
            Picasso.with(this)
                    .load(R.drawable.img_lightball)
                    .resize(500, 500)
                    .into(findViewById<View>(R.id.splash_logo) as ImageView)
        } catch (e: Exception) {
        }

        // set app version
        val info = packageManager.getPackageInfo(packageName, 0)
        val appVersion = info.versionName
        val textViewVersion = findViewById<TextView>(R.id.textVersion)
        // The versionName from the package info is inserted into the app_version_name format
        // string.
        textViewVersion.text = getString(R.string.app_version_name, appVersion)

        startGetting()
    }


    /**
     * Start getting data here
     */
    private fun startGetting() {
        if (!isNetworkAvailable(this)) {
            // The offline path skips the profile and categories and tries the menu directly; if
            // that request fails while still offline, the check-connection dialog is shown.
            getFullMenuCheckLoggedOrNot()
        } else {
            getProfile()
            getCategories()
        }
    }

    /**
     * Get all system categories
     */
    private fun getCategories() {
        val observable = getService()?.getCategories()
        makeRequest(null, observable,
                { categories: List<CategoryItem> ->
                    ApplicationConfig.categories = categories.toMutableList()
                    // The menu is requested only after categories arrive, so
                    // ApplicationConfig.categories is filled before any next screen opens.
                    getFullMenuCheckLoggedOrNot()
                }
        ) { showAlertDialog(R.string.error__loading_failed, R.string.error__cannot_get_categories) }


    }

    /**
     * Get menu data based on user data
     */
    private fun getFullMenuCheckLoggedOrNot() {
        // A stored token counts as logged in and selects the "menu-logged" endpoint instead of
        // "menu".
        val isUserLogged = PrefUtils.getStringSP(this, "token") != null
        val observable = getService()?.getFullMenu(if (isUserLogged) "menu-logged" else "menu")
        makeRequest(null, observable, { menuData: MenuData? -> onMenuGet(menuData) }) {
            if (!isNetworkAvailable(this))
                showAlertDialog(R.string.error__loading_failed, R.string.error__check_internet_connection)
            else if (isUserLogged)
                // When the logged-in menu fails while online, the anonymous menu is tried once
                // before an error is shown.
                getFullMenuNOTLogged()
            else
                showAlertDialog(R.string.error__loading_failed, R.string.error__cannot_get_menu)
        }
    }

    /**
     * Get menu for not logged user
     */
    private fun getFullMenuNOTLogged() {
        val observable = getService()?.getFullMenu("menu")
        makeRequest(null, observable,
                { menuData: MenuData? -> onMenuGet(menuData) }
        ) { showAlertDialog(R.string.error__loading_failed, R.string.error__cannot_get_menu) }
    }

    /**
     * When menu data returned we need to open activity
     * @param menuData - menu data
     */
    private fun onMenuGet(menuData: MenuData?) {
        val intent = intent
        val newIntent: Intent = try {
            // The extras are checked in order: a news id wins over a live id. Both need the
            // network, and otherwise the home screen receives the menu data.
            if (intent.hasExtra("newsId") && isNetworkAvailable(this)) {
                val newsId = intent.getStringExtra("newsId")
                val color = intent.getStringExtra("categoryColor")
                Intent(this, ActivityReadNews::class.java).apply {
                    putExtra("newsId", newsId)
                    putExtra("categoryColor", color)
                    putExtra("notification", true)
                    // Assigning flags replaces any flags already set, while the live branch below
                    // then adds REORDER_TO_FRONT on top of CLEAR_TOP.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            } else if (intent.hasExtra("extrasLiveId") && isNetworkAvailable(this)) {
                val extrasLiveId = intent.getStringExtra("extrasLiveId")
                Intent(this, ActivityLive::class.java).apply {
                    putExtra("extrasLiveId", extrasLiveId)
                    putExtra("extrasTitle", "")
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                }
            } else {
                Intent(this, ActivityHome::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    putExtra("extrasMenu", menuData)
                }
            }
        } catch (e: Exception) {
            // Any exception while reading the extras falls back to the same home intent that is
            // used when neither extra is present.
            Intent(this, ActivityHome::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra("extrasMenu", menuData)
            }
        }

        startActivity(newIntent)
        // Finishing removes the splash, so back navigation does not return to it.
        finish()
    }

    /**
     * Get profile to check the user state
     */
    private fun getProfile() {
        // Without a token no profile request is made, and the empty error handler lets a failed
        // profile request pass without any prompt.
        if (PrefUtils.getStringSP(this, "token") != null)
            makeRequest(null, getService()?.getProfile(),
                    { profile: Profile? ->
                        onGetProfile(profile)
                    }
            ) {}
    }

    /**
     * Handle what happens when user got profile data, so we can check user state
     * @param profile - user profile
     */
    private fun onGetProfile(profile: Profile?) {
        if (profile != null && profile.status != null) {
            val status = profile.status
            // A profile status of 0 clears the shared preferences, the push token and the local
            // "SportDB" database.
            if (status != null && status == 0) {
                PrefUtils.deleteAllSharedPreferences(this)
                FirebaseNotificationNewSystem(getApplicationContext(), getService()).deleteFirebaseTokenOnLogout()
                deleteDatabase("SportDB")
            }
        }
    }

    /**
     * Show error dialog when needed
     * @param title   - title
     * @param message - message
     */
    private fun showAlertDialog(title: Int, message: Int) {
        // Any exception while building or showing the dialog is ignored, which leaves the splash
        // on screen without a prompt.
        try {
            AlertDialog.Builder(this, R.style.DialogAppTheme)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.try_again, this)
                    .setNegativeButton(R.string.cancel, this)
                    .setCancelable(false).create().show()
        } catch (ignore: Exception) {
        }
    }

    /**
     * Action click listener on dialog
     * @param dialog - dialog instance
     * @param which  - which action button
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // "Try again" reruns the full sequence, including the profile and category requests
            // when online.
            startGetting()
        } else if (which == DialogInterface.BUTTON_NEGATIVE)
            finish()
    }
}
