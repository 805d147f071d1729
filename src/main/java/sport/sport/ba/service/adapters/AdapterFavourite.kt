/*
 * Backs a RecyclerView editor for a Favourite's settings, one row per setting. Holders get the
 * whole Favourite and the listener, and the listener's callbacks return through onGetList,
 * changeCompetitor and the checkbox setters, which edit the setting at that position in place. The
 * Favourite is the shared state that favouriteOut, isValidSelection and subscribeToSelectedTopics
 * read after editing.
 */
package sport.sport.ba.service.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.data.favourite.Favourite
import sport.sport.ba.model.data.favourite.FavouriteOut
import sport.sport.ba.model.data.favourite.Setting
import sport.sport.ba.model.data.tags.BaseObjectTagFav
import sport.sport.ba.model.type.TagFavouriteType
import sport.sport.ba.service.fcm.FirebaseNotificationHelper
import sport.sport.ba.service.utils.constructImportantNotificationTopic
import sport.sport.ba.service.utils.constructNotificationTopic
import sport.sport.ba.service.viewholders.favourite.FavouriteHolderView
import sport.sport.ba.service.viewholders.favourite.OnFavouriteItemChangeListener

class AdapterFavourite(private val inflater: LayoutInflater, var favourite: Favourite?, private val listener: OnFavouriteItemChangeListener) : RecyclerView.Adapter<FavouriteHolderView>() {

    /**
     * Rebuilt on every read from the current favourite by a new FirebaseNotificationHelper, with
     * false as the second argument.
     */
    val favouriteOut: FavouriteOut?
        get() = FirebaseNotificationHelper().constructFavouriteOut(favourite, false)

    // A selection is valid only if every setting has a chosen competitor
    val isValidSelection: Boolean
        get() {

            // If favourite or its settings are null, the elvis return counts the selection as
            // valid, and an empty list is valid too.
            for (setting in favourite?.settings ?: return true) {
                // Both null and 0 count as no competitor, so changeCompetitor with either makes
                // the selection invalid.
                if (setting.competitorId == null || setting.competitorId == 0L) {
                    return false
                }
            }
            return true
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteHolderView {

        val view = inflater.inflate(R.layout.item_tag, parent, false)

        return FavouriteHolderView(view)
    }

    override fun onBindViewHolder(favouriteHolderView: FavouriteHolderView, position: Int) {
        // Only the favourite and listener are passed; the position is not.
        favouriteHolderView.bind(favourite, listener)
    }


    override fun getItemCount(): Int {
        // A null favourite or null settings gives no rows, otherwise one row per setting.
        return if (favourite == null || favourite?.settings == null)
            0
        else
            favourite?.settings?.size ?: 0
    }

    fun changeFavourite(favourite: Favourite?) {
        this.favourite = favourite
        try {
            // Any exception from the notify call is caught and dropped.
            notifyDataSetChanged()
        } catch (ignored: Exception) {
        }
    }

    fun addElement(recyclerView: RecyclerView) {
        favourite?.settings?.add(Setting(0L))
        // After the append the new row is last, e.g. with three settings it sits at index 3, which
        // is itemCount - 1.
        notifyItemInserted(itemCount - 1)
        recyclerView.smoothScrollToPosition(itemCount - 1)
    }

    fun removeItem(position: Int, helper: FirebaseNotificationHelper?) {
        val setting = favourite?.settings?.get(position)
        // Finds the competitor whose id equals the setting's competitorId; with no match no topic
        // call is made.
        val fav = setting?.let { current -> current.competitors?.firstOrNull { it.id == current.competitorId } }
        if (fav != null) {
            // Both the regular and the important topic are built from the competitor's tag and
            // passed with false.
            helper?.subscribeOrUnToTopics(
                    constructNotificationTopic(fav.tag),
                    false)
            helper?.subscribeOrUnToTopics(
                    constructImportantNotificationTopic(fav.tag),
                    false)
        }

        // Removed before notifyItemRemoved so the count already matches when RecyclerView is told.
        favourite?.settings?.removeAt(position)


        notifyItemRemoved(position)
    }

    fun onGetList(position: Int, type: TagFavouriteType, id: Long?, list: List<BaseObjectTagFav>?) {
        val setting = favourite?.settings?.get(position)
        when (type) {
            // A sport fills categories, a category fills tournaments, a tournament fills
            // competitors.
            TagFavouriteType.SPORT -> setting?.setCategoriesAndClear(id, list)
            TagFavouriteType.CATEGORY -> setting?.setTournamentsAndClear(id, list)
            TagFavouriteType.TOURNAMENT -> setting?.setCompetitors(id, list)
            else -> {
            }
        }
        // Runs for every type, including those the when ignores.
        notifyDataSetChanged()
    }

    fun changeCompetitor(position: Int, id: Long?) {
        // The !! throws on a null favourite; no notification is sent.
        favourite!!.settings[position].competitorId = id
    }

    fun subscribeToSelectedTopics(helper: FirebaseNotificationHelper?) {
        helper?.subscribeUnWithFavourite(favourite)
    }

    /**
     * Stored as 1 or 0, not a Boolean; a null favourite or settings skips the write.
     */
    fun setCheckedNotification(position: Int, isChecked: Boolean) {
        (favourite?.settings?.get(position))?.subscribed = if (isChecked) 1 else 0
    }

    fun setCheckedNotificationImportant(position: Int, isChecked: Boolean) {
        (favourite?.settings?.get(position))?.subscribedImportant = if (isChecked) 1 else 0
    }
}
