/*
 * Lets a signed-in user create a fantasy team by entering a team name, an optional betting
 * username and a club, and accepting the terms. When the view is built, two requests run: one
 * fills the club spinner and the other reveals the betting-username section. Confirming checks the
 * input in a fixed order and sends one init request. On success the parent fragment, reached
 * through fantasyListener, swaps in the team-choosing screen.
 */
package sport.sport.ba.ui.fantasy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import sport.sport.ba.R
import sport.sport.ba.model.data.Club
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.openDefaultBrowserUrl
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.service.utils.startFantasyRule
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.fantasy.choose_team.FragmentChooseTeam

class FragmentCreateTeam : FragmentBase() {

    override val layoutResId = R.layout.fragment_create_team

    var fantasyListener: FragmentFantasyListener? = null

    var teamName: EditText? = null
    var bettingName: EditText? = null
    var spinnerTeams: Spinner? = null
    var termsCheck: CheckBox? = null

    var selectedClub: Club? = null
    var clubs: MutableList<Club> = arrayListOf()

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        // Stays null when the parent does not implement the listener, and then a successful
        // confirm navigates nowhere.
        fantasyListener = parentFragment as? FragmentFantasyListener
        bindViews(contentView)
        initSpinner()
    }

    private fun bindViews(v: View) {
        teamName = v.findViewById(R.id.team_name)
        bettingName = v.findViewById(R.id.betting_name)
        spinnerTeams = v.findViewById(R.id.team_spinner)
        termsCheck = v.findViewById(R.id.terms_fantasy)

        v.findViewById<View>(R.id.fantasy_rules).setOnClickListener {
            startFantasyRule(context)
        }
        v.findViewById<View>(R.id.confirm_team).setOnClickListener {
            onConfirmTeam()
        }

        // The betting title, description, registration link and betting name field are made
        // visible only in this callback, so they show only after the request returns data.
        makeRequest(getService()?.getBettingUsername()) { b ->
            v.findViewById<TextView>(R.id.betting_username_title).apply {
                text = b.inputName
                visibility = View.VISIBLE
            }
            v.findViewById<TextView>(R.id.betting_username_description).apply {
                text = b.inputDesc
                visibility = View.VISIBLE
            }
            v.findViewById<View>(R.id.registration_betting).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // The link opens in the external browser, and only while the fragment still
                    // has a context.
                    context?.let { openDefaultBrowserUrl(it, b.link) }
                }
            }
            bettingName?.visibility = View.VISIBLE
        }
    }

    private fun initSpinner() {
        makeRequest(getService()?.getCompetitors(1)) { list ->
            context ?: return@makeRequest
            clubs = list?.toMutableList() ?: arrayListOf()
            // Placeholder entry at position 0 means "no club selected"
            clubs.add(0, Club(123, "", "", ""))
            spinnerTeams?.adapter = ArrayAdapter(requireContext(), R.layout.spinner_item_red, clubs)
            spinnerTeams?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Picking the placeholder resets selectedClub to null, which makes
                    // onConfirmTeam stop at the club check.
                    selectedClub = if (position == 0) null else clubs[position]
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    /**
     * Checks run in order: empty name, name shorter than three characters, no club, terms
     * unchecked. The first failure shows its message and stops. For example, "AB" passes the empty
     * check but fails on length, while "ABC" goes on to the club check.
     */
    private fun onConfirmTeam() {
        AppUtils.hideKeyboard(activity)

        if (teamName?.text.isNullOrEmpty()) {
            teamName?.error = getString(R.string.required)
            return
        } else {
            teamName?.error = null
        }

        if ((teamName?.text?.length ?: 0) < 3) {
            teamName?.error = getString(R.string.fantasy_team_name_min_length)
            return
        } else {
            teamName?.error = null
        }

        if (selectedClub == null) {
            showMessageToast(context, getString(R.string.please_select_club), true)
            return
        }

        if (termsCheck?.isChecked == false) {
            showMessageToast(context, getString(R.string.please_accept_terms_of_use), true)
            return
        }

        // The user id comes from the value FragmentFantasy saves after loading the profile.
        makeRequest(getService()?.initFantasy(
            PrefUtils.getStringSP(context, "currentuserloggedid"),
            teamName?.text.toString(),
            selectedClub?.id,
            bettingName?.text.toString()
        )) {
            fantasyListener?.inflateFragment(FragmentChooseTeam())
        }
    }
}
