/*
 * Runs a drill-down search inside one child container. The root is a country list, followed by
 * leagues, clubs and players, or a news result, and each step is pushed onto the child back stack.
 * Every step also appends a breadcrumb view whose view id is its depth, so crumb n+1 matches back
 * stack entry n. Tapping a crumb or pressing back pops entries and trims the crumbs to match,
 * while choosing a club or player leaves this screen through startByTag.
 */
package sport.sport.ba.ui.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import sport.sport.ba.ApplicationConfig
import sport.sport.ba.R
import sport.sport.ba.model.data.Club
import sport.sport.ba.model.data.Country
import sport.sport.ba.model.data.League
import sport.sport.ba.model.standing.StandingPlayer
import sport.sport.ba.model.type.TablesType
import sport.sport.ba.service.utils.startByTag
import sport.sport.ba.service.utils.TabLayoutInterface
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.news.FragmentNews

class FragmentSearch : FragmentBase(), View.OnClickListener, FragmentStates.StatesListener,
    FragmentLeagues.LeaguesListener, FragmentClubs.ClubsListener, FragmentPlayers.PlayerListener {

    override val layoutResId = R.layout.fragment_search

    private var scrollView: HorizontalScrollView? = null
    /**
     * Holds one crumb per shown step in order; a crumb's child index equals its view id, which
     * onClick relies on when removing trailing crumbs.
     */
    private var layoutBreadCrumbs: LinearLayout? = null

    private lateinit var listener: TabLayoutInterface

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement TabLayoutInterface, otherwise this cast throws
        // ClassCastException on attach.
        listener = context as TabLayoutInterface
    }

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        if (context == null) return

        toolbar?.let {
            it.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        }
        toolbar?.findViewById<View>(R.id.toolbar_logo)?.visibility = View.GONE

        layoutBreadCrumbs = contentView.findViewById<View>(R.id.layoutBreadCrumbs) as LinearLayout
        scrollView = contentView.findViewById<View>(R.id.scrollView) as HorizontalScrollView

        // The root list is added only on a fresh start; after recreation the child fragment
        // manager restores its own fragments and back stack.
        if (savedInstanceState == null)
            childFragmentManager.beginTransaction()
                .replace(R.id.containerSteps, FragmentStates(), FragmentStates.TAG)
                .commit()

        // The root crumb always gets id 0, so tapping it pops every back stack entry.
        addFragment(0, getString(R.string.search__title), true)

        ApplicationConfig.instance?.trackScreenView(getString(R.string.search__title))
    }

    override fun onClick(view: View) {
        // Example: crumbs 0..3 with three back stack entries; tapping crumb 1 pops entry 1 and all
        // above it, leaving one entry, and removes crumbs from index 2 on, keeping crumbs 0 and 1.
        // Tapping the last crumb fails this check and does nothing.
        if (childFragmentManager.backStackEntryCount > view.id) {
            childFragmentManager.popBackStack(childFragmentManager.getBackStackEntryAt(view.id).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            layoutBreadCrumbs!!.removeViews(view.id + 1, (layoutBreadCrumbs!!.childCount - (view.id + 1)))
        }
    }

    /**
     * Rebuilds crumbs from the titles stored with setBreadCrumbTitle; entry i becomes crumb i+1
     * after the root crumb, and a missing title gives an empty label.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val count = childFragmentManager.backStackEntryCount
        if (count > 0)
            for (i in 0 until count) {
                addFragment(i + 1, childFragmentManager.getBackStackEntryAt(i).breadCrumbTitle?.toString() ?: "", true)
            }
    }

    override fun onStatesSelected(state: Country, sportId: Int) {
        // A null country id falls back to 0 for the league list.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
            .replace(R.id.containerSteps, FragmentLeagues.newInstance(state.id ?: 0, sportId, TablesType.tables), FragmentLeagues.TAG)
            .addToBackStack(FragmentLeagues.TAG)
            .setBreadCrumbTitle(state.name)
            .commit()
        // Depth 1 matches the first back stack entry; onClick pops by this index, as do the depths
        // 2 and 3 below.
        addFragment(1, state.name ?: "", true)
    }


    override fun onLeagueSelected(league: League) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
            .replace(R.id.containerSteps, FragmentClubs.newInstance(league.id), FragmentClubs.TAG)
            .addToBackStack(FragmentClubs.TAG)
            .setBreadCrumbTitle(league.name)
            .commit()
        addFragment(2, league.name ?: "", true)

        ApplicationConfig.instance?.trackEvent(getString(R.string.search__title), getString(R.string.search__leagues), league.name)
    }

    override fun onFindClubPlayerSelected(club: Club, competitionid: Int) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
            .replace(R.id.containerSteps, FragmentPlayers.newInstance(club.id, competitionid), FragmentPlayers.TAG)
            .addToBackStack(FragmentPlayers.TAG)
            .setBreadCrumbTitle(club.name)
            .commit()
        addFragment(3, club.name ?: "", true)
    }

    override fun onClubSelected(club: Club) {
        searchByTag(club.name, club.tag)

        ApplicationConfig.instance?.trackEvent(getString(R.string.search__title), getString(R.string.search__club), club.name)
    }

    override fun onPlayerSelected(player: StandingPlayer) {
        searchByTag(player.name, player.tag)

        ApplicationConfig.instance?.trackEvent(getString(R.string.search__title), getString(R.string.search__player), player.name)
    }

    /**
     * Returns false when it popped a step, meaning the press was handled here, and true when the
     * stack is empty so the caller may handle back itself. Only the last crumb is removed because
     * only one entry is popped.
     */
    fun onBack(): Boolean =
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            if (layoutBreadCrumbs!!.childCount > 0)
                layoutBreadCrumbs!!.removeViewAt(layoutBreadCrumbs!!.childCount - 1)
            false
        } else
            true

    private fun addFragment(id: Int, name: String, showNext: Boolean) {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_step, null, false)
        val textStep = view.findViewById<TextView>(R.id.textStep)
        textStep.text = name
        // Replaces the layout's id with the depth so onClick can map the crumb to a back stack
        // index.
        textStep.id = id
        textStep.setOnClickListener(this)

        // A final step loses its compound drawables and background and gets small side padding
        // instead.
        if (!showNext) {
            textStep.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            val padding = resources.getDimensionPixelSize(R.dimen.margin_small)
            textStep.setPadding(padding, 0, padding, 0)
            textStep.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        }

        layoutBreadCrumbs?.addView(view)

        // Delayed so the new crumb is laid out before scrolling, leaving the row scrolled to the
        // newest step.
        scrollView?.postDelayed({
            scrollView!!.fullScroll(View.FOCUS_RIGHT)
        }, 100)
    }

    fun searchByTag(title: String?, tag: String?) {
        if (context == null) return

        // Opens the tag's content through startByTag with the primary colour instead of pushing a
        // step here.
        startByTag(requireContext(), tag, title, ContextCompat.getColor(requireContext(), R.color.colorPrimary))
    }

    /**
     * Pushes a FragmentNews with the title and query as tagTitle and searchText arguments; it is
     * stored under this fragment's TAG and always gets crumb depth 3 as a final step.
     */
    fun searchByText(title: String, searchText: String) {
        val fragment = FragmentNews()
        fragment.arguments = Bundle().also {
            it.putString("tagTitle", title)
            it.putString("searchText", searchText)
        }

        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
            .replace(R.id.containerSteps, fragment, TAG)
            .addToBackStack(TAG)
            .setBreadCrumbTitle(title)
            .commit()
        addFragment(3, title, false)

        ApplicationConfig.instance?.trackEvent(getString(R.string.search__title), getString(R.string.search__text), searchText)
    }

    companion object {
        val TAG = "FragmentSearch"
    }
}
