/*
 * Binds one row of a tag-settings list, with three tappable texts for sport, category and
 * tournament. For each of the three, the row builds an option list whose first entry is a "select"
 * placeholder with id 0, then shows the entry that matches the id stored in the row's setting.
 * Tapping a text opens a dialog list of the same options. The row's setting is read from
 * tag.settings by adapterPosition, and picks other than the placeholder are passed to the listener
 * given to bind, with that position.
 */
package sport.sport.ba.service.viewholders.tag

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.data.tags.BaseObjectTagFav
import sport.sport.ba.model.data.tags.Tag
import sport.sport.ba.model.type.TagFavouriteType

class TagHolderView(v: View) : RecyclerView.ViewHolder(v) {

    private val context = v.context

    /**
     * Set by bind, and read with !! inside the dialog click handler, so bind must run before any
     * dialog can be opened.
     */
    private var listener: OnTagSpinnerListener? = null

    private val counter = v.findViewById<TextView>(R.id.tag_counter)
    private val textSport = v.findViewById<TextView>(R.id.tag_section_text_sport)
    private val textCategory = v.findViewById<TextView>(R.id.tag_section_text_category)
    private val textTournament = v.findViewById<TextView>(R.id.tag_section_text_tournament)
    private val containerCategory = v.findViewById<LinearLayout>(R.id.tag_container_category)
    private val containerTournament = v.findViewById<LinearLayout>(R.id.tag_container_tournament)


    fun bind(tag: Tag, listener: OnTagSpinnerListener) {
        this.listener = listener

        setSpinner(tag)
    }

    /**
     * Setup spinner based on provided sport/category/tournament ids
     */
    private fun setSpinner(t: Tag) {
        // Shows a 1-based row number, so position 0 is shown as "1".
        counter.text = (adapterPosition + 1).toString()

        // tag.settings must hold an entry for every adapter position this holder is bound at.
        val setting = t.settings[adapterPosition]

        for (type in TagFavouriteType.getForTag()) {

            val list = ArrayList<BaseObjectTagFav>()
            // The placeholder always sits at index 0 with id 0; hideOnEmpty's size check and the
            // dialog's position check both depend on it being first.
            list.add(BaseObjectTagFav(context.getString(R.string.select), 0))

            var textView: TextView? = null
            var id: Long? = null

            when (type) {
                TagFavouriteType.SPORT -> {
                    textView = textSport

                    list.addAll(t.sports)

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
                else -> {}
            }

            // Hide container if no options
            if (type != TagFavouriteType.SPORT) {
                // A list size of 1 means only the placeholder is present, so the category or
                // tournament container is hidden.
                hideOnEmpty(list.size, if (type == TagFavouriteType.CATEGORY) containerCategory else containerTournament)
            }

            // Set selected item if any and there is more items
            var selected = 0
            if (list.size > 1 && id != null)
                // If the stored id is not among the options, the placeholder is shown, e.g. id 7
                // with option ids [0, 3, 5] gives index 0.
                selected = list.indexOfFirst { o -> o.id == id }.takeIf { i -> i != -1 } ?: 0

            // The !! depends on every type from getForTag being one of the three branches above,
            // since only those assign textView.
            textView!!.text = list[selected].name

            textView.setOnClickListener {
                // adapterPosition is read when the text is clicked, not when the row is bound.
                showDialogList(textView, list, type, adapterPosition)
            }
        }
    }


    private fun hideOnEmpty(size: Int, layout: LinearLayout) {
        layout.visibility = if (size == 1) View.GONE else View.VISIBLE
    }


    private fun showDialogList(textView: TextView, list: List<BaseObjectTagFav>, type: TagFavouriteType, mAdapterPosition: Int) {
        val dialog = Dialog(context)

        dialog.setContentView(R.layout.dialog_simple_list)
        dialog.setTitle(type.toString())

        val listView = dialog.findViewById<ListView>(R.id.select_list_view)

        // ArrayAdapter renders each option with its toString.
        listView.adapter = ArrayAdapter(context, R.layout.spinner_item, list)

        listView.setOnItemClickListener { _, _, position, _ ->
            val item = list[position]

            textView.text = item.name

            // Picking the placeholder only changes the shown text; the listener is not called.
            if (position != 0) {
                listener!!.onSpinnerChangeListener(mAdapterPosition, type, item.id)
            }

            dialog.dismiss()
        }

        dialog.show()
    }
}
