/*
 * Lets the user pick one fantasy player for the position slot passed in through the intent, and
 * hands that player back to the caller as an activity result. onCreate reads the slot tag and the
 * ids already chosen, wires the sortable header and the search field, then requests the players
 * for that position. The response fills fullList and currentList. Typing rebuilds currentList from
 * fullList and re-sorts it, while header taps change the sort column or direction. The adapter
 * reads rows through getList, so each change to currentList is followed by notifyDataSetChanged.
 */
package sport.sport.ba.ui.fantasy.choose_player

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyPlayer
import sport.sport.ba.model.fantasy.FantasyPlayerTag
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.ui.ActivityBase

class ChoosePlayerFantasyActivity : ActivityBase(), ChoosePlayerListener {

    /**
     * The slot being filled; when the intent carries none, onCreate returns before any view,
     * listener or request is set up.
     */
    var tag: FantasyPlayerTag? = null
    /**
     * Ids of players already chosen elsewhere; when null, no duplicate check happens.
     */
    var selectedPlayers: ArrayList<Int>? = null
    var adapter: ChooseFantasyPlayersAdapter? = null
    var recyclerView: RecyclerView? = null
    var search: EditText? = null

    /**
     * Matched against the header string resources; any value that equals none of the name, team or
     * points strings sorts by value.
     */
    var selectedFilter = "HeaderName"
    var isAsc = true

    // Players
    var fullList: MutableList<FantasyPlayer> = mutableListOf()
    /**
     * fullList keeps the whole response, while currentList is the filtered and sorted subset that
     * the adapter shows through getList.
     */
    var currentList: MutableList<FantasyPlayer> = mutableListOf()

    override val layoutResId: Int
        get() = R.layout.activity_choose_player

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        val intent = intent
        tag = intent.getSerializableExtra("fantasyPlayerTagObj") as? FantasyPlayerTag
        selectedPlayers = intent.getIntegerArrayListExtra("fantasyPlayerSelected")

        if (tag == null)
            return

        // The title pairs the localized position name, found by using the type's text as a string
        // resource name, with the raw type text.
        val positionTitleResId = resources.getIdentifier(tag?.type?.toString(), "string", packageName)
        supportActionBar?.title = "${getString(positionTitleResId)} (${tag?.type.toString()})"

        initHeader()

        adapter = ChooseFantasyPlayersAdapter(layoutInflater, this)

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter

        search = findViewById(R.id.search)

        search?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Clearing the query restores a copy of the full list in server order, without
                // sorting it.
                if (p0.isNullOrEmpty())
                    currentList = fullList.toMutableList()
                else {
                    val text = p0.toString()
                    currentList = fullList.filter {
                        // Names and competitor names match any substring regardless of case, but
                        // points and value only match the exact text, e.g. "12" matches 12 points
                        // but not 120.
                        it.name?.contains(text, ignoreCase = true) == true ||
                                it.fantasyPlayerCompetitor?.name?.contains(text, ignoreCase = true) == true ||
                                it.points?.toString().equals(text) ||
                                it.value.toString() == text
                    }.toMutableList()

                    // Only sort actual results
                    applySortPlayers(currentList)
                }

                adapter?.notifyDataSetChanged()
            }
        })


        // Position type ids on the server start at 1, 0 when no type is known
        val players = getService()?.getFantasyPlayers(
            tag?.type?.ordinal?.plus(1) ?: 0
        )

        // Each list gets its own copy, so filtering or sorting currentList never reorders
        // fullList; the first load is shown unsorted.
        makeRequest(players) {
            fullList = it?.data?.toMutableList() ?: mutableListOf()
            currentList = it?.data?.toMutableList() ?: mutableListOf()
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onPlayerSelected(player: FantasyPlayer) {
        // A player whose id is already selected only triggers a toast, and the screen stays open.
        if (selectedPlayers != null && selectedPlayers?.contains(player.id) == true) {
            showMessageToast(
                this,
                getString(R.string.player_almost_selected, player.lastName),
                true
            )

            return
        }

        // Stamps the slot order and the zero-based type ordinal onto the player before returning
        // it under "fantasyPlayerObject".
        player.order = tag?.order
        player.position = tag?.type?.ordinal

        val resultIntent = Intent()
        resultIntent.putExtra("fantasyPlayerObject", player)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Returns whichever list currentList currently refers to, so the adapter sees new search
     * results once it is notified.
     */
    override fun getList(): MutableList<FantasyPlayer> {
        return currentList
    }

    private fun initHeader() {
        val array = resources.getStringArray(R.array.header_tags)
        for (str in array) {
            findViewById<LinearLayout>(R.id.header).findViewWithTag<TextView>(str).setOnClickListener {
                // Tapping the active column flips the direction, and tapping another column starts
                // it ascending; e.g. name ascending, tap name gives descending, then tap points
                // gives ascending.
                isAsc = it.tag as? String != selectedFilter || !isAsc
                selectedFilter = it.tag as? String ?: selectedFilter
                setArrowSort()
                applySortPlayers(currentList)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Sorts in place and also returns the same list; lists with fewer than two items are left as
     * they are, and in ascending order null keys come first.
     */
    private fun applySortPlayers(list: MutableList<FantasyPlayer>): MutableList<FantasyPlayer> {
        if (selectedFilter == getString(R.string.header_name)) {
            if (isAsc) {
                if (list.size > 1) {
                    list.sortBy { it.lastName }
                }
            } else {
                if (list.size > 1) {
                    list.sortByDescending { it.lastName }
                }
            }
        } else if (selectedFilter == getString(R.string.header_team)) {
            if (isAsc) {
                if (list.size > 1) {
                    list.sortBy { it.fantasyPlayerCompetitor?.shortName }
                }
            } else {
                if (list.size > 1) {
                    list.sortByDescending { it.fantasyPlayerCompetitor?.shortName }
                }
            }
        } else if (selectedFilter == getString(R.string.header_points)) {
            if (isAsc) {
                if (list.size > 1) {
                    list.sortBy { it.points }
                }
            } else {
                if (list.size > 1) {
                    list.sortByDescending { it.points }
                }
            }
        } else {
            if (isAsc) {
                if (list.size > 1) {
                    list.sortBy { it.value }
                }
            } else {
                if (list.size > 1) {
                    list.sortByDescending { it.value }
                }
            }
        }

        return list
    }

    /**
     * Shows the ascending or descending arrow on the selected header and clears the drawable on
     * every other header.
     */
    private fun setArrowSort() {
        val array = resources.getStringArray(R.array.header_tags)
        array.map {
            findViewById<LinearLayout>(R.id.header).findViewWithTag<TextView>(it).setCompoundDrawablesWithIntrinsicBounds(if (it == selectedFilter) {
                if (isAsc) R.drawable.ic_arrow_ascending
                else R.drawable.ic_arrow_descending
            } else 0, 0, 0, 0)
        }
    }
}
