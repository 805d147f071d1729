/*
 * Backs a RecyclerView list of user notifications. Each row is inflated from item_notification and
 * bound by UserNotificationVH, which also receives the shared listener. The fragment replaces rows
 * through setList or appends them through addList. It flips read state through
 * changeNotificationsStatus, which edits readDate in place and then tells the adapter what to
 * redraw.
 */
package sport.sport.ba.ui.user.fragments.user_notifications.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.Date

import sport.sport.ba.R
import sport.sport.ba.model.user.UNotification
import sport.sport.ba.ui.user.fragments.user_notifications.UserNotificationView

class AdapterUserNotification(val layoutInflater: LayoutInflater,
                              val listener: UserNotificationView) :
    RecyclerView.Adapter<UserNotificationVH>() {

    /**
     * Read state lives only in each item's readDate: null means unread, and any string means read.
     */
    private var list: MutableList<UNotification> = arrayListOf()

    fun setList(list: List<UNotification>) {
        this.list.clear()
        this.list = list.toMutableList()
        notifyDataSetChanged()
    }

    fun addList(listOfNews: List<UNotification>) {
        list.addAll(listOfNews)
        notifyDataSetChanged()
    }

    /**
     * With an id, this toggles the first matching item between read (readDate set to the current
     * Date as text) and unread (null), then redraws that row. With no id, it marks every item
     * read, overwriting any earlier readDate, and redraws all rows.
     */
    fun changeNotificationsStatus(idNotification: String? = null) {
        if (idNotification != null) {
            val notification = list.filter { notification -> notification.id == idNotification }.firstOrNull()
            notification?.let {
                notification.readDate = if (notification.readDate == null) {
                    Date().toString()
                } else {
                    null
                }
            }
            val i = list.indexOfFirst { it.id == idNotification }
            notifyItemChanged(i)
        } else {
            for (notification in list) {
                notification.readDate = Date().toString()
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserNotificationVH {
        return UserNotificationVH(layoutInflater.inflate(R.layout.item_notification, parent, false),
            listener)
    }

    override fun onBindViewHolder(holder: UserNotificationVH, position: Int) {
        holder.bind(list[position])
    }
}
