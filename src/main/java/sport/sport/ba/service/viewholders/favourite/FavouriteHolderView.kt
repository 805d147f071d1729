/*
 * Binds one favourite setting row inside a RecyclerView. The row's adapter position selects a
 * setting from the favourite, and that setting fills the counter, the main radio button, the two
 * notification checkboxes and four selector texts (sport, category, tournament, competitor).
 * Tapping a selector text opens a dialog listing a "select" placeholder and the candidate tags;
 * picking a real entry reports the row, tag type and id to the listener. bind must run before any
 * click has an effect, because every handler reaches the outside only through the listener that
 * bind stores.
 */
package sport.sport.ba.service.viewholders.favourite

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.data.favourite.Favourite
import sport.sport.ba.model.data.favourite.Setting
import sport.sport.ba.model.data.tags.BaseObjectTagFav
import sport.sport.ba.model.type.TagFavouriteType

class FavouriteHolderView(v: View) : RecyclerView.ViewHolder(v) {

    private val context: Context

    private val remove: ImageView
    private val counter: TextView
    private val radioButton: RadioButton
    private val textSport: TextView
    private val textCategory: TextView
    private val textTournament: TextView
    private val textCompetitor: TextView
    private val checkBoxNotification: CheckBox
    private val checkBoxNotificationImportant: CheckBox
    /**
     * Set by bind; every handler calls it with a safe call, so events before the first bind are
     * dropped.
     */
    private var listener: OnFavouriteItemChangeListener? = null


    init {
        context = v.context
        remove = v.findViewById(R.id.favourite_remove_item)
        // The remove icon and the competitor container are forced visible once, on creation, so
        // every row bound by this holder shows both.
        remove.visibility = View.VISIBLE
        counter = v.findViewById(R.id.tag_counter)
        radioButton = v.findViewById(R.id.favourite_radio_button)
        textSport = v.findViewById(R.id.tag_section_text_sport)
        textCategory = v.findViewById(R.id.tag_section_text_category)
        textTournament = v.findViewById(R.id.tag_section_text_tournament)
        textCompetitor = v.findViewById(R.id.favourite_competitor_text)
        checkBoxNotification = v.findViewById(R.id.tag_checkbox_notification)

        checkBoxNotificationImportant = v.findViewById(R.id.tag_checkbox_notification_important)
        v.findViewById<View>(R.id.favourite_competitor_container).visibility = View.VISIBLE
    }

    /**
     * Favourites
     *
     * @param favourite je typa Favourite
     * @param listener je typa OnFavouriteItemChangeListener
     */
    fun bind(favourite: Favourite?, listener: OnFavouriteItemChangeListener) {
        this.listener = listener
        setSpinner(favourite)
    }

    private fun setSpinner(f: Favourite?) {
        if (f == null) return

        // The adapter position is used directly as the index, so the favourite's settings list
        // must line up one-to-one with the adapter rows.
        val setting = f.settings[adapterPosition]
        setCounterAndRadio(setting)
        setCheckBoxNotifications(setting)
        for (type in TagFavouriteType.getForFavourite()) {
            val list: MutableList<BaseObjectTagFav> = ArrayList()
            // Index 0 is always this placeholder with id 0, so the list is never empty and index 0
            // means nothing chosen.
            list.add(BaseObjectTagFav(context.getString(R.string.select), 0L))
            var textView: TextView? = null
            var id: Long? = null
            if (type == null) return
            when (type) {
                TagFavouriteType.SPORT -> {
                    textView = textSport
                    // Sports come from the favourite itself; categories, tournaments and
                    // competitors come from the row's setting.
                    list.addAll(f.sports)
                    id = setting.sportId
                }

                TagFavouriteType.CATEGORY -> {
                    textView = textCategory
                    list.addAll(setting.categories)
                    id = setting.categoryId
                }

                TagFavouriteType.TOURNAMENT -> {
                    textView = textTournament
                    list.addAll(setting.tournaments)
                    id = setting.tournamentId
                }

                TagFavouriteType.COMPETITOR -> {
                    textView = textCompetitor
                    list.addAll(setting.competitors)
                    id = setting.competitorId
                }
            }

            // Falls back to the placeholder when there are no real entries, the id is null or no
            // entry matches. With entries [Select(0), A(5), B(9)] and id 9, the loop stops at i =
            // 2 and the text shows "B"; with id 7 it stays 0.
            var selected = 0
            if (list.size > 1 && id != null) for (i in list.indices) if (list[i].id == id) {
                selected = i
                break
            }
            textView!!.text = list[selected].name
            val tView: TextView? = textView
            textView.setOnClickListener {
                showDialogList(
                    tView,
                    list,
                    type,
                    adapterPosition
                )
            }
            // Reads adapterPosition when clicked, not when bound, so the removal targets the row's
            // current position.
            remove.setOnClickListener {listener?.onItemRemoved(adapterPosition)}
        }
    }

    /**
     * Show dialog lista
     *
     * @param textView je typa TextView
     * @param list je typa List<BaseObjectTagFav>
     * @param type je typa TagFavouriteType
     * @param rowPosition je typa Int
     */
    private fun showDialogList(
        textView: TextView?,
        list: List<BaseObjectTagFav>,
        type: TagFavouriteType,
        rowPosition: Int
    ) {
        // A new dialog is built on every tap, listing the same list object captured at bind time.
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_simple_list)
        dialog.setTitle(type.toString())

        val listView = dialog.findViewById<ListView>(R.id.select_list_view)
        // ArrayAdapter shows each BaseObjectTagFav through its toString.
        listView.adapter = ArrayAdapter(context, R.layout.spinner_item, list)
        listView.setOnItemClickListener() { _, _, spinnerPosition, _ ->

            val fav = list[spinnerPosition]
            // The text changes even for the placeholder, but only a real entry (position above 0)
            // is reported to the listener.
            textView?.text = fav.name

            if (spinnerPosition != 0) listener?.onSpinnerChangeListener(
                rowPosition,
                type,
                fav.id
            )

            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Set counter i radio button
     *
     * @param setting je typa Setting
     */
    private fun setCounterAndRadio(setting: Setting) {

        // Captured at bind time, so the radio callback reports this value, unlike the checkbox
        // callbacks, which read the position on each click.
        val position = adapterPosition
        counter.text = (1 + position).toString()

        val main = setting.main
        // Detaching the old listener first stops the programmatic isChecked below from firing a
        // callback left over from a previous bind of this recycled view.
        radioButton.setOnCheckedChangeListener(null)
        // A null main and any non-zero value both count as the main row; only an explicit 0 leaves
        // the radio unchecked.
        radioButton.isChecked = main == null || main != 0L
        radioButton.setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            if (checked) listener?.onRadioChangeListener(position)
        }
    }

    /**
     * Set check box notifications
     *
     * @param s je typa Setting
     */
    private fun setCheckBoxNotifications(s: Setting) {
        checkBoxNotification.isChecked = s.isSubscribedNotification
        // Reports the row's current position together with the new checked state; the
        // important-notification checkbox below works the same way.
        checkBoxNotification.setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            listener?.onCheckedNotification(
                adapterPosition,
                checked
            )
        }
        checkBoxNotificationImportant.isChecked = s.isSubscribedNotificationImportant
        checkBoxNotificationImportant.setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            listener?.onCheckedNotificationImportant(adapterPosition,
                checked
            )
        }
    }
}
