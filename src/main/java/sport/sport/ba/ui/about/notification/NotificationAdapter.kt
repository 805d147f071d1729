/*
 * Lists the settings of one Favourite, each row showing a name and two switches that write the
 * choice back into that same Favourite as 1 or 0. The activity supplies the data through
 * onGetFavourite and later reads favourite back for saving, so the edits live in this object until
 * then.
 */
package sport.sport.ba.ui.about.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R
import sport.sport.ba.model.data.favourite.Favourite
import sport.sport.ba.model.data.favourite.Setting

class NotificationAdapter(private val inflater: LayoutInflater) :
    RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    inner class NotificationViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val title: TextView = v.findViewById(R.id.notification_name)
        private val nSwitch: Switch = v.findViewById(R.id.notification_switch)
        private val nImportantSwitch: Switch = v.findViewById(R.id.notification_important_switch)

        fun bind(setting: Setting?) {
            title.text = setting?.name
            nSwitch.isChecked = setting?.isSubscribedNotification ?: false
            // When toggled, the listener looks the setting up by the holder's position at that
            // moment and stores 1 for on, 0 for off.
            nSwitch.setOnCheckedChangeListener { _, b -> favourite?.settings?.get(position)?.setSubscribed(if(b) 1 else 0)}
            nImportantSwitch.isChecked = setting?.isSubscribedNotificationImportant ?: false
            nImportantSwitch.setOnCheckedChangeListener { _, b -> favourite?.settings?.get(position)?.setSubscribedImportant(if(b) 1 else 0) }
        }
    }

    /**
     * Shared with the activity, which reads it on save; the switches change its settings in place.
     */
    var favourite: Favourite? = null

    fun onGetFavourite(favourite: Favourite?) {
        this.favourite = favourite
        // Full refresh, since the whole Favourite is replaced at once.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val v = inflater.inflate(R.layout.item_notification_settings, parent, false)
        return NotificationViewHolder(v)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.bind(favourite?.settings?.get(position))
    }

    override fun getItemCount(): Int {
        // Zero rows until a Favourite with settings arrives; a null result empties the list.
        return favourite?.settings?.size ?: 0
    }
}
