/*
 * Keeps this device's Firebase Cloud Messaging topic subscriptions in step with a user's favourite
 * settings, and turns those settings into a FavouriteOut made of parallel lists. For each setting,
 * the competitor whose id matches competitorId supplies the tag used to build both the normal and
 * the important topic name. Every subscribe or unsubscribe goes through subscribeOrUnToTopics. The
 * companion object separately stores shown article ids in default shared preferences as a JSON
 * string list, so a repeated notification can be recognised.
 */
package sport.sport.ba.service.fcm

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import sport.sport.ba.model.data.favourite.Favourite
import sport.sport.ba.model.data.favourite.FavouriteOut
import sport.sport.ba.model.data.tags.BaseObjectTagFav
import sport.sport.ba.service.utils.constructImportantNotificationTopic
import sport.sport.ba.service.utils.constructNotificationTopic

class FirebaseNotificationHelper {

    /**
     * Any exception thrown while starting the subscribe or unsubscribe call is printed and
     * swallowed, so callers never see it; the returned task is not observed.
     */
    fun subscribeOrUnToTopics(tag: String, isSubscribe: Boolean) {
        try {
            if (isSubscribe) {
                FirebaseMessaging.getInstance().subscribeToTopic(tag)
            }else{
                FirebaseMessaging.getInstance().unsubscribeFromTopic(tag)
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A null favourite, a null settings list, or a setting with no competitor matching its
     * competitorId is skipped, and its subscriptions are left unchanged.
     */
    fun subscribeUnWithFavourite(favourite: Favourite?){
        if (favourite != null) {
            val settings = favourite.settings
            if (settings != null) {
                for (setting in settings) {
                    var baseTagObj : BaseObjectTagFav? = setting.competitors?.firstOrNull { mData -> mData.id == setting.competitorId }

                    if (baseTagObj != null){

                        // Important wins over normal: a setting with both flags set ends up on the
                        // important topic only, because each branch unsubscribes from the other
                        // topic. With neither flag set, both topics are left.
                        if (setting.isSubscribedNotificationImportant){
                            subscribeOrUnToTopics(constructImportantNotificationTopic(baseTagObj.tag), true)
                            subscribeOrUnToTopics(constructNotificationTopic(baseTagObj.tag), false)
                        }else if (setting.isSubscribedNotification) {
                            subscribeOrUnToTopics(constructNotificationTopic(baseTagObj.tag), true)
                            subscribeOrUnToTopics(constructImportantNotificationTopic(baseTagObj.tag), false)
                        } else if (!setting.isSubscribedNotification && !setting.isSubscribedNotificationImportant) {
                            subscribeOrUnToTopics(constructNotificationTopic(baseTagObj.tag), false)
                            subscribeOrUnToTopics(constructImportantNotificationTopic(baseTagObj.tag), false)
                        }

                    }

                }
            }
        }
    }

    /**
     * Returns null for a null favourite. Otherwise each setting adds one entry at the same
     * position to every list, so all six lists match the size of settings and line up by index.
     */
    fun constructFavouriteOut(favourite: Favourite?, isForceSubscribe :Boolean) : FavouriteOut?{
        if (favourite == null)  return null
        var mainIndexValue  =  -1

        var categoryIdsArr = ArrayList<Long>()
        var competitorIdsArr = ArrayList<Long>()
        var tournamentIdsArr = ArrayList<Long>()
        var natIdsArr = ArrayList<Long>()
        var subscribenotificationArr = ArrayList<Int>()
        var subscribedImportantNotificationArr = ArrayList<Int>()

        for ((index, setting) in favourite.settings.withIndex()) {
            categoryIdsArr.add(setting.sportId)
            competitorIdsArr.add(setting.categoryId)
            tournamentIdsArr.add(setting.tournamentId)
            natIdsArr.add(setting.competitorId)

            // Forcing stores 0 for normal and 1 for important, which matches the important-only
            // subscription made further down in the loop.
            if (isForceSubscribe) subscribenotificationArr.add(0)
            else subscribenotificationArr.add(setting.subscribed)
            if (isForceSubscribe)     subscribedImportantNotificationArr.add(1)
            else subscribedImportantNotificationArr.add(setting.subscribedImportant)

            // The last setting marked as main wins
            if (setting.main != null && setting.main == 1L){
                mainIndexValue = index
            }

            // Forced subscription always subscribes to the important topic of the matching competitor
            if (isForceSubscribe) {
                var baseTagObj: BaseObjectTagFav? = setting.competitors?.firstOrNull { mData -> mData.id == setting.competitorId }
                subscribeOrUnToTopics(constructImportantNotificationTopic(baseTagObj?.tag), true)
            }

        }

        // mainIndexValue stays -1 when no setting has main equal to 1, and is passed on as the
        // string "-1"; for example, settings whose main values are null, 1, 1 give "2".
        return FavouriteOut(competitorIdsArr, natIdsArr, mainIndexValue.toString(), categoryIdsArr, tournamentIdsArr, subscribenotificationArr, subscribedImportantNotificationArr)
    }




    companion object{
        private val KEY_NOTIFICATIONS = "keynotifications"
        private fun saveNotificationList(context: Context, notifications: List<String>) {
            try {
                val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                val editor: SharedPreferences.Editor = prefs.edit()
                val jsonResult = Gson().toJson(notifications)
                editor.putString(KEY_NOTIFICATIONS, jsonResult)
                // commit writes synchronously before returning; any exception while serialising or
                // saving is silently dropped.
                editor.commit()
            } catch (e: Exception) {
            }
        }

        /**
         * When nothing is stored or the stored text can't be parsed as a string list, an empty
         * mutable list is returned, so callers can always add to the result.
         */
        private fun getNotificationList(context: Context): MutableList<String> {
            return try {
                val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                val type = object : TypeToken<List<String>>() {}.type
                val list: MutableList<String>? = Gson().fromJson(prefs.getString(KEY_NOTIFICATIONS, ""), type)
                list ?: ArrayList()

            } catch (e: Exception) {
                ArrayList()
            }
        }

        /**
         * Checks and records in one step: the first call for an articleId returns false and saves
         * the id, and every later call for that id returns true. Any failure returns false, so the
         * notification is treated as new.
         */
        @JvmStatic
        fun isNotificationShowBefore(context: Context, articleId : String) : Boolean{
            return try {

                var previousNotificationList = getNotificationList(context)

                var isAlreadyShowed : Boolean = previousNotificationList.contains(articleId)

                if (!isAlreadyShowed){
                    previousNotificationList.add(articleId)
                    saveNotificationList(context, previousNotificationList)
                }
                return isAlreadyShowed
            }catch (e:Exception){
                false
            }
        }
    }



}
