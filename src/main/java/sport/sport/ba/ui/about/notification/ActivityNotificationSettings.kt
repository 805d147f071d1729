/*
 * Lets the user edit notification preferences: a global switch saved to preferences and mirrored
 * as a topic subscription, plus a list of favourite settings held by NotificationAdapter. When a
 * token is stored, favourites are loaded into the adapter; otherwise a sign-in dialog is shown. A
 * successful return from the favourite picker reloads them. The save handler updates topic
 * subscriptions from the edited favourites, uploads them and closes the screen once the upload
 * succeeds.
 */
package sport.sport.ba.ui.about.notification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Switch
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R
import sport.sport.ba.service.DotmetricsTrackers
import sport.sport.ba.service.fcm.FirebaseNotificationHelper
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.Constants
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.ui.ActivityBase
import sport.sport.ba.ui.sign.ActivitySignIn
import sport.sport.ba.ui.sign.ActivityTagFavourite

class ActivityNotificationSettings : ActivityBase() {
    override val layoutResId: Int = R.layout.activity_nofication_settings

    private var adapter: NotificationAdapter? = null
    private var notificationHelper : FirebaseNotificationHelper? = null
    override fun onStart() {
        super.onStart()
        DotmetricsTrackers.tagEvent( "Podešavanje notifikacije", session)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = DotmetricsTrackers.create(this)
        notificationHelper = FirebaseNotificationHelper()
        // The switch is set checked before its listener is attached, so restoring the stored state
        // does not save it again or resubscribe.
        setGlobalNotificationSetting()
        initRecyclerView()
        // A stored token is taken as signed in; without it the dialog is shown with isLoggedIn
        // false, which offers sign-in.
        if(PrefUtils.getStringSP(this, "token") != null){
            getFavourite()

        }else{
            showDialogWithMessage(false)
        }
    }

    private fun setGlobalNotificationSetting() {
        findViewById<Switch>(R.id.notification_switch).isChecked = PrefUtils.isNotificationGlobalEnabled(this)
        findViewById<Switch>(R.id.notification_switch).setOnCheckedChangeListener { _, b ->
            PrefUtils.enableDisableNotificationGlobal(this, b)
            notificationHelper?.subscribeOrUnToTopics("android_global-android", b)
        }
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_nofitcation)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val listDivider = DividerItemDecoration(recyclerView.context, RecyclerView.VERTICAL)
        val drawable = ContextCompat.getDrawable(baseContext, R.drawable.horizontal_divider)
        listDivider.setDrawable(drawable!!)
        recyclerView.addItemDecoration(listDivider)
        adapter = NotificationAdapter(layoutInflater)
        recyclerView.adapter = adapter
    }

    private fun getFavourite() {
        val getFavouriteRequest  = service?.getFavourites()
        // The adapter's onGetFavourite replaces its data and redraws the whole list.
        makeRequest(call = getFavouriteRequest, rs = {adapter?.onGetFavourite(it)})
    }

    private fun showDialogWithMessage(isLoggedIn: Boolean) {
        val title = getString(R.string.notication)
        val message =
            if (isLoggedIn) getString(R.string.notification_select_favourite) else getString(R.string.notification_sign_in)

        // The yes action depends on isLoggedIn: favourite picker when true, sign-in screen when
        // false; the no action only dismisses.
        AppUtils.showDialogWithMessageYesNo(this, title, message, { _ ->
            if (isLoggedIn) {
                startSelectFavourite()
            } else {
                startActivity(Intent(this, ActivitySignIn::class.java))
            }
        }, { dialog -> dialog?.dismiss() })

    }

    internal fun startSelectFavourite() {
        val intent = Intent(this, ActivityTagFavourite::class.java)
        intent.putExtra("isfromfavourite", true)
        // onActivityResult matches the result by this request code.
        startActivityForResult(intent, Constants.IS_FAVOURITE_FOR_RESULT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return from the favourite picker reloads; other results fall through
        // to super unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.IS_FAVOURITE_FOR_RESULT) {
            getFavourite()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Takes a View, the signature Android requires for a method named in a layout's onClick
     * attribute.
     */
    fun onNotificationSettingsSave(v: View) {
        // Subscriptions follow the adapter's switch-edited favourite before the upload, and the
        // screen closes only in the success callback.
        notificationHelper?.subscribeUnWithFavourite(adapter?.favourite)
        val request = service?.uploadFavourites(notificationHelper?.constructFavouriteOut(adapter?.favourite, false))
        makeRequest(call = request, rs = {
            showMessageToast(this, getString(R.string.successfully_updated))
            finish()})
    }

}
