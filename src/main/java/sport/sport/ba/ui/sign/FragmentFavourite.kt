/*
 * Lets the user view and edit a list of favourite entries, capped at five. The favourites are
 * loaded from the service and wrapped in an AdapterFavourite. The fragment then shows either a
 * read-only summary or, when there are no settings, starts an editable row. Item callbacks for
 * radio, spinner, notification toggles and removal go through this fragment to the adapter.
 * Spinner changes below competitor level fetch the next list level from the service. Saving
 * validates the selection, subscribes notification topics, uploads the adapter's output and
 * finishes the activity. adapterFavourite stays null until the first response arrives, so every
 * handler that uses it through ?. does nothing before then.
 */
package sport.sport.ba.ui.sign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import sport.sport.ba.R
import sport.sport.ba.model.data.favourite.Favourite
import sport.sport.ba.model.type.TagFavouriteType
import sport.sport.ba.service.adapters.AdapterFavourite
import sport.sport.ba.service.fcm.FirebaseNotificationHelper
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.HidingScrollListener
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.service.viewholders.favourite.OnFavouriteItemChangeListener
import sport.sport.ba.ui.FragmentBase

/**
 * Simple fragment subclass.
 * Use the [FragmentFavourite.newInstance] factory method to
 * create an instance of this fragment.
 */
class FragmentFavourite : FragmentBase(), View.OnClickListener, OnFavouriteItemChangeListener{

    private var notificationHelper: FirebaseNotificationHelper? = null
    private var recyclerView: RecyclerView? = null
    private var adapterFavourite: AdapterFavourite? = null
    private var mFavourite: Favourite? = null
    private var progressBar: ProgressBar? = null
    private var containerFavouriteList : LinearLayout? = null
    private var containerRecycler: RelativeLayout? = null
    private var containerLayoutFavList: LinearLayout? = null
    private var addItem: FloatingActionButton? = null
    /**
     * This is read from the "isfromfavourite" argument and only decides whether a successful save
     * sets RESULT_OK on the activity.
     */
    private var isFromThemeFavourite = false

    override fun onCheckedNotification(position: Int, isChecked: Boolean) {
        adapterFavourite?.setCheckedNotification(position, isChecked)
    }

    override fun onCheckedNotificationImportant(position: Int, isChecked: Boolean) {
        adapterFavourite?.setCheckedNotificationImportant(position, isChecked)
    }

    companion object {

        @JvmStatic fun newInstance(isFromTheme: Boolean) : FragmentFavourite{
            val fav = FragmentFavourite()
            val bundle = Bundle()
            bundle.putBoolean("isfromfavourite", isFromTheme)
            fav.arguments = bundle
            return fav
        }

    }

    override val layoutResId: Int
        get() = R.layout.fragment_favorite

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        bindView(contentView)
        arguments?.apply {
            // Without the key, for example when the fragment is built without newInstance, the
            // flag keeps its default of false.
            if(containsKey("isfromfavourite"))
                isFromThemeFavourite = getBoolean("isfromfavourite")
        }
        notificationHelper = FirebaseNotificationHelper()
        makeRequest(call = getService()?.getFavourites(), rs = {
            onGetFavourite(it)
        }, progressBar = progressBar)
    }

    private fun bindView(v: View){
        v.findViewById<View>(R.id.favourite_save).setOnClickListener(this)
        addItem = v.findViewById(R.id.favourite_add_element)
        addItem?.setOnClickListener(this)
        progressBar = v.findViewById(R.id.progress_bar)
        recyclerView = v.findViewById(R.id.recycler_view_favourites)
        recyclerView?.setLayoutManager(LinearLayoutManager(context))
        recyclerView?.setOnScrollListener(HidingScrollListener(addItem))
        containerRecycler = v.findViewById(R.id.container_recycler)
        containerFavouriteList = v.findViewById(R.id.container_favourites)
        containerLayoutFavList = v.findViewById(R.id.container_list_favourite)
        v.findViewById<View>(R.id.edit_favourite_btn).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.favourite_save -> uploadChanges()
            R.id.favourite_add_element -> addElement()
            R.id.edit_favourite_btn -> setContainerVisibility(true)
        }
    }

    /**
     * Passing true shows the editable recycler and hides the summary list. Passing false does the
     * reverse.
     */
    private fun setContainerVisibility(isRecyclerVisible: Boolean){
        containerLayoutFavList?.visibility = if(isRecyclerVisible) View.GONE else View.VISIBLE
        containerRecycler?.visibility = if(isRecyclerVisible) View.VISIBLE else View.GONE
    }

    private fun addElement(){
        // The check is for equality, so it blocks adding only at exactly five items.
        if(adapterFavourite?.itemCount == 5){
            showMessageToast(context, getString(R.string.max_num_favourite), true)
        } else recyclerView?.let { adapterFavourite?.addElement(it) }
    }

    private fun onGetFavourite(favourite: Favourite?){
        // A detached fragment is skipped because requireActivity below would throw without an
        // activity.
        if(favourite == null || activity == null) return
        mFavourite = favourite
        adapterFavourite = AdapterFavourite(requireActivity().layoutInflater, favourite, this)
        recyclerView?.adapter = adapterFavourite
        progressBar?.visibility = View.GONE
        favourite.settings?.let {
            if(it.size == 0){
                // This simulates a tap on the add button so onClick runs addElement against the
                // adapter just created. A null settings list changes neither container.
                addItem?.performClick()
            } else {
                AppUtils.addListFavourites(context, containerFavouriteList, favourite)
                setContainerVisibility(false)
            }
        }
    }

    override fun onRadioChangeListener(position: Int) {
        mFavourite = adapterFavourite?.favourite
        if(mFavourite?.settings == null) return
        val count = mFavourite?.settings?.size ?: 0
        // Exactly one entry becomes main. With three settings and position 1 the values are 0, 1,
        // 0. A position out of range leaves all at 0.
        if(count > 0) for(i in 0 until count){
            mFavourite?.settings?.get(i)?.main = if(i == position) 1 else 0
        }
        adapterFavourite?.changeFavourite(mFavourite)
    }

    override fun onSpinnerChangeListener(position: Int, type: TagFavouriteType, id: Long?) {
        when(type){
            // Competitor is the lowest level, so the adapter only records the chosen id and no
            // request is made.
            TagFavouriteType.COMPETITOR -> adapterFavourite?.changeCompetitor(position, id)
            else -> {
                // The response list is handed back with the row position, type and id so the
                // adapter can fill that row's next-level choices.
                makeRequest(call = getService()?.getFavouriteList(getPathByType(type), id), rs = {
                    adapterFavourite?.onGetList(position, type, id, it)
                }, progressBar = progressBar)
            }
        }
    }

    /**
     * Path of the list request for the level below the given tag type.
     * */
    private fun getPathByType(type: TagFavouriteType): String = when(type){
        TagFavouriteType.SPORT      -> "categories"
        TagFavouriteType.CATEGORY   -> "tournaments"
        TagFavouriteType.TOURNAMENT -> "tournament-competitors"
        else -> ""
    }

    override fun onItemRemoved(position: Int) {
        // Removal is refused with a toast when only one item is left, so the list never becomes
        // empty through this path.
        if((adapterFavourite?.itemCount ?: 0) > 1){
            adapterFavourite?.removeItem(position, notificationHelper)
        } else {
            showMessageToast(context, getString(R.string.need_one_favorite), true)
        }
        // Once a single item remains, the add button is animated back to translationY 0, undoing
        // any offset from scrolling.
        if(adapterFavourite?.itemCount == 1){
            addItem?.animate()?.translationY(0F)?.setInterpolator(DecelerateInterpolator(2F))?.start()
        }
    }

    private fun uploadChanges(){
        adapterFavourite?.let {
            if(!it.isValidSelection){
                showMessageToast(context, getString(R.string.valid_selection_msg), true)
                // This label returns from the whole function, so an invalid selection neither
                // shows progress nor uploads.
                return@uploadChanges
            }
            progressBar?.visibility = View.VISIBLE
            // Topics are subscribed before the upload is sent, and this happens whatever the
            // request outcome.
            adapterFavourite?.subscribeToSelectedTopics(notificationHelper)
            // On success a toast is shown and the hosting activity is finished. RESULT_OK is set
            // first only when the fragment came from the theme flow.
            makeRequest(getService()?.uploadFavourites(adapterFavourite?.favouriteOut), rs = {
                showMessageToast(context, getString(R.string.successfully_updated))
                if(isFromThemeFavourite && activity != null){
                    activity?.setResult(Activity.RESULT_OK, Intent())
                }
                activity?.finish()
            }, progressBar = progressBar)
        }
    }

}
