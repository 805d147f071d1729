/*
 * Guides the user from a sport, to a state, to a league, and then shows that league's news, table
 * and matches as tabbed pages. Each step is a child fragment placed in the step container and
 * pushed onto the child back stack, while a row of breadcrumb TextViews mirrors that stack; each
 * crumb's view id is its index. Picking a league slides the steps and crumbs off to the left and
 * the tabs and pager in from the right, and the back button reverses this. initialisedFrom,
 * selectedSport and selectedLeague survive recreation through the saved bundle, and init must run
 * before initView reads them.
 */
package sport.sport.ba.ui.tables

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import kotlinx.coroutines.Deferred

import retrofit2.Response

import sport.sport.ba.R
import sport.sport.ba.model.data.CategoryItem
import sport.sport.ba.model.data.Country
import sport.sport.ba.model.data.League
import sport.sport.ba.model.data.Sport
import sport.sport.ba.model.type.TablesType
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.isNetworkAvailable
import sport.sport.ba.ui.ActivityBase
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.news.FragmentNews
import sport.sport.ba.ui.search.FragmentLeagues
import sport.sport.ba.ui.search.FragmentSports
import sport.sport.ba.ui.search.FragmentStates

class FragmentSearchTableScores : FragmentBase(), View.OnClickListener, FragmentSports.SportListener,
        FragmentStates.StatesListener, FragmentLeagues.LeaguesListener {

    /**
     * Picks the first step (states for allLeagues, sports otherwise), the league endpoint, the
     * title, and whether colours are applied.
     */
    private var initialisedFrom = TablesType.tables
    private var selectedSport: Sport? = null
    /**
     * Country from the second step, kept so onLeaguesGet can label the leagues crumb after the
     * request returns.
     */
    private var mState: Country? = null
    /**
     * Non-null exactly while the league tabs are on screen; title, back handling and state restore
     * all branch on it.
     */
    private var selectedLeague: League? = null

    private var layoutContainer: View? = null
    private var buttonBack: View? = null
    private var layoutTabs: View? = null
    private var scrollView: HorizontalScrollView? = null
    private var layoutBreadCrumbs: LinearLayout? = null
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null

    /**
     * Must be called before the view is built. A non-null item becomes the preselected sport,
     * which allLeagues mode uses to skip the sport step.
     */
    fun init(initialisedFrom: TablesType, item: CategoryItem?) {
        this.initialisedFrom = initialisedFrom

        if (item != null) {
            selectedSport = Sport(item.id, item.name, item.color)
        }
    }

    override val layoutResId: Int get() {
        return R.layout.fragment_search_table_scores
    }

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        layoutBreadCrumbs = contentView.findViewById<View>(R.id.layoutBreadCrumbs) as LinearLayout
        layoutContainer = contentView.findViewById(R.id.containerSteps)
        scrollView = contentView.findViewById<View>(R.id.scrollView) as HorizontalScrollView
        layoutTabs = contentView.findViewById(R.id.layoutTabs)
        buttonBack = contentView.findViewById(R.id.buttonBack)
        viewPager = contentView.findViewById<View>(R.id.pagerTables) as ViewPager
        tabLayout = contentView.findViewById<View>(R.id.tabsTables) as TabLayout

        if (buttonBack != null) {
            buttonBack!!.setOnClickListener(this)
        }

        // The first step is added with replace but not addToBackStack, so back stack entry i
        // always matches crumb i + 1 and crumb 0 is the root.
        if (savedInstanceState == null) {
            when (initialisedFrom) {
                TablesType.allLeagues -> {
                    // With no preselected sport the states step is given sport id 0.
                    childFragmentManager.beginTransaction().replace(R.id.containerSteps, FragmentStates.newInstance(if (selectedSport == null) 0 else selectedSport!!.id,
                            initialisedFrom), FragmentStates.TAG).commit()
                    addFragment(0, selectedSport?.name, true)
                    setCategoryColors(selectedSport?.parsedColor)
                }
                else -> {
                    val fragment = FragmentSports()
                    childFragmentManager.beginTransaction().replace(R.id.containerSteps, fragment, FragmentSports.TAG).commit()
                    addFragment(0, getString(R.string.search__sport), true)
                }
            }

            // Pager and tabs start one screen width to the right, off screen, until a league is
            // chosen.
            if (viewPager != null) {
                viewPager!!.translationX = AppUtils.getScreenWidth(activity).toFloat()
            }

            if (layoutTabs != null) {
                layoutTabs!!.translationX = AppUtils.getScreenWidth(activity).toFloat()
            }
        } else {
            selectedLeague = savedInstanceState.getParcelable(KEY_LEAGUE)
            selectedSport = savedInstanceState.getParcelable(KEY_SPORT)
            // The enum is restored by ordinal, matching the int written in onSaveInstanceState.
            initialisedFrom = TablesType.values()[savedInstanceState.getInt("initialisedFrom")]

            if (selectedSport != null) {
                setCategoryColors(selectedSport?.parsedColor)
            } else {
                // Without a saved sport the football colour is used as the fallback.
                setCategoryColors(ContextCompat.getColor(context!!, R.color.sport__football))
            }

            // Only the root crumb is added here; crumbs for back stack entries are added again in
            // onViewStateRestored.
            addFragment(0, getString(R.string.search__sport), true)

            // A league was showing, so the step area and crumbs are pushed left off screen and a
            // fresh adapter rebuilds the pages for the restored league.
            if (selectedLeague != null) {
                if (scrollView != null) {
                    scrollView!!.translationX = -AppUtils.getScreenWidth(activity).toFloat()
                }

                if (layoutContainer != null) {
                    layoutContainer!!.translationX = -AppUtils.getScreenWidth(activity).toFloat()
                }

                if (viewPager != null) {
                    viewPager!!.adapter = AdapterPager(childFragmentManager)
                }

                if (tabLayout != null) {
                    tabLayout!!.setupWithViewPager(viewPager)
                }
            } else {
                if (viewPager != null) {
                    viewPager!!.translationX = AppUtils.getScreenWidth(activity).toFloat()
                }

                if (layoutTabs != null) {
                    layoutTabs!!.translationX = AppUtils.getScreenWidth(activity).toFloat()
                }
            }
        }

        setTitle()
    }

    /**
     * League name wins; otherwise the title depends on which mode opened the screen.
     */
    fun setTitle() {
        if (selectedLeague != null) {
            if (actionBar != null) {
                actionBar!!.title = selectedLeague?.name
            }
        } else {
            if (initialisedFrom == TablesType.allLeagues) {
                if (actionBar != null) {
                    actionBar!!.setTitle(R.string.home__allleagues)
                }
            } else {
                if (actionBar != null) {
                    actionBar!!.setTitle(R.string.matches__title)
                }
            }
        }
    }

    /**
     * buttonBack is tested first; every other view reaching here is a breadcrumb whose id was set
     * in addFragment.
     */
    override fun onClick(view: View?) {
        if (view == null) {
            return
        }

        if (view.id == R.id.buttonBack) {
            // Clearing the league must come before setTitle so the step title is shown again.
            selectedLeague = null
            setTitle()

            if (layoutTabs != null) {
                layoutTabs!!.animate()?.translationX(AppUtils.getScreenWidth(activity).toFloat())?.setDuration(300)?.start()
            }

            if (scrollView != null) {
                scrollView!!.animate()?.translationX(0f)?.setDuration(300)?.start()
            }

            if (viewPager != null) {
                // The 150 ms delay on the second pair staggers the slide: tabs and crumbs move
                // first, then pager and step area.
                viewPager!!.animate()?.translationX(AppUtils.getScreenWidth(activity).toFloat())?.setDuration(300)?.setStartDelay(150)?.start()
            }

            if (layoutContainer != null) {
                layoutContainer!!.animate()?.translationX(0f)?.setDuration(300)?.setStartDelay(150)?.start()
            }
        } else if (childFragmentManager.backStackEntryCount > view.id) {
            // Breadcrumb views carry their back stack index as id
            val entry = childFragmentManager.getBackStackEntryAt(view.id)
            // Popping inclusively from entry k leaves k entries. Example: crumbs 0,1,2 over
            // entries states(0) and leagues(1); tapping crumb 1 pops leagues, leaves states shown,
            // and removes crumbs from index 2 (3 − 2 = 1 view). Tapping the last crumb fails the
            // count check and does nothing.
            childFragmentManager.popBackStack(entry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            if (layoutBreadCrumbs == null) {
                return
            }

            layoutBreadCrumbs?.removeViews(view.id + 1, layoutBreadCrumbs!!.childCount - (view.id + 1))
        }
    }

    /**
     * Rebuilds crumbs 1..n from each entry's breadcrumb title, which every pushing transaction
     * sets; on a fresh start the count is 0 and nothing is added.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val backStackCount = childFragmentManager.backStackEntryCount

        if (backStackCount > 0) {
            for (i in 0 until backStackCount) {
                val entry = childFragmentManager.getBackStackEntryAt(i)
                val breadCrumb = entry.breadCrumbTitle
                addFragment(i + 1, breadCrumb?.toString(), true)
            }
        }
    }

    /**
     * The states step goes on the back stack with the sport name as its title, so it becomes entry
     * 0 and crumb 1.
     */
    override fun onSportSelected(sport: Sport) {
        this.selectedSport = sport

        childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .replace(R.id.containerSteps, FragmentStates.newInstance(sport.id, initialisedFrom), FragmentStates.TAG)
                .addToBackStack(FragmentStates.TAG)
                .setBreadCrumbTitle(sport.name)
                .commit()

        setCategoryColors(sport.parsedColor)
        addFragment(1, sport.name, true)
    }

    /**
     * allLeagues mode loads leagues by category; other modes load them by tournament, both keyed
     * by the state's id.
     */
    override fun onStatesSelected(state: Country, sportId: Int) {
        mState = state
        val request: Deferred<Response<ArrayList<League>>>?

        if (initialisedFrom == TablesType.allLeagues) {
            request = service?.getLeaguesByCategory(state.id)
        } else {
            request = service?.getLeaguesByTournaments(state.id)
        }

        makeRequest(request) { onLeaguesGet(it) }
    }

    /**
     * A null list is treated as failure; the toast shows one of two messages depending on whether
     * a network is available.
     */
    private fun onLeaguesGet(list: ArrayList<League>?) {
        if (list == null) {
            Toast.makeText(context, if (requireContext().isNetworkAvailable()) "Greška" else "Provjerite internet konekciju", Toast.LENGTH_SHORT).show()
            return
        }

        // A single league skips the list step and opens directly. An empty list still falls
        // through to the leagues step.
        if (list.size > 0 && list.size == 1) {
            onLeagueSelected(list[0])
        } else {
            if (mState != null) {
                // Leagues step becomes back stack entry 1 and crumb 2, titled with the state name.
                childFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .replace(R.id.containerSteps, FragmentLeagues.newInstance(list), FragmentLeagues.TAG)
                        .addToBackStack(FragmentLeagues.TAG)
                        .setBreadCrumbTitle(mState?.name)
                        .commit()

                addFragment(2, mState?.name, true)
            }
        }
    }

    /**
     * selectedLeague is the same object as state, so the changes below modify the passed league
     * itself.
     */
    override fun onLeagueSelected(state: League) {
        selectedLeague = state

        // In allLeagues mode the league's own id moves to _category_id for the news page and
        // ss_tournament_id becomes id for table and matches. Example: id 42, ss_tournament_id 17
        // gives _category_id 42, id 17.
        if (initialisedFrom == TablesType.allLeagues) {
            selectedLeague?._category_id = state.id
            selectedLeague?.id = state.ss_tournament_id
        }

        setTitle()

        // A new adapter is set each time so its titles are computed for the newly selected league.
        if (viewPager != null) {
            viewPager!!.adapter = AdapterPager(childFragmentManager)
        }

        if (tabLayout != null) {
            tabLayout!!.setupWithViewPager(viewPager)
        }

        // Three pages means news, table, matches, so the table at index 1 opens first; with two or
        // fewer pages the pager stays on page 0.
        if (viewPager != null && viewPager!!.adapter != null && viewPager!!.adapter!!.count > 2) {
            viewPager?.currentItem = 1
        }

        if (layoutTabs != null) {
            layoutTabs!!.animate()?.translationX(0f)?.setDuration(300)?.start()
        }

        if (scrollView != null) {
            scrollView!!.animate()?.translationX(-AppUtils.getScreenWidth(activity).toFloat())?.setDuration(300)?.start()
        }

        if (viewPager != null) {
            viewPager!!.animate()?.translationX(0f)?.setDuration(300)?.setStartDelay(150)?.start()
        }

        if (layoutContainer != null) {
            layoutContainer!!.animate()?.translationX(-AppUtils.getScreenWidth(activity).toFloat())?.setDuration(300)?.setStartDelay(150)?.start()
        }
    }

    /**
     * mState is not saved; only the fields initView reads back are stored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("initialisedFrom", initialisedFrom.ordinal)
        outState.putParcelable(KEY_SPORT, selectedSport)
        outState.putParcelable(KEY_LEAGUE, selectedLeague)
        super.onSaveInstanceState(outState)
    }

    /**
     * Pages follow the titles list built once per selected league. News is left out only when
     * _category_id is 0 and tag is null; table only when isCup is 0; matches always. Example:
     * _category_id 0, tag null, isCup 0 gives [table, matches].
     */
    private inner class AdapterPager(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
        private val titles = ArrayList<String>()

        init {
            if (selectedLeague != null && selectedLeague!!._category_id == 0) {
                if (selectedLeague?.tag != null) {
                    titles.add(getString(R.string.matches__news))
                }
            } else {
                titles.add(getString(R.string.matches__news))
            }

            if (selectedLeague != null && selectedLeague!!.isCup == 0) {
                titles.add(getString(R.string.matches__table))
            }

            titles.add(getString(R.string.matches__matches))
        }

        override fun getItem(position: Int): Fragment {
            // Each page is built for the title at its position: news, table or matches.
            return when (titles[position]) {
                getString(R.string.matches__news) -> {
                    if (selectedLeague == null || selectedLeague!!._category_id != 0) {
                        // A non-zero category loads news by category; otherwise news is loaded by
                        // the league tag.
                        FragmentNews.newCategoryInstance(selectedLeague?._category_id ?: 0, selectedLeague?.parsedColor ?: 0)
                    } else {
                        FragmentNews.newTagInstance("", selectedLeague?.tag ?: "", selectedLeague?.parsedColor ?: 0)
                    }
                }

                // The table title is there only for a league that is not a cup. Sport id falls
                // back to 1 when no sport has been picked.
                getString(R.string.matches__table) -> {
                    FragmentTable.newInstance(selectedLeague?.id ?: 0, if (selectedSport != null) selectedSport!!.id else 1)
                }

                else -> {
                    // Any title other than news or table is the matches page, loaded by league id.
                    FragmentMatches.newInstance(selectedLeague?.id ?: 0)
                }
            }
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        /**
         * Reports every existing page as stale, so the pager rebuilds pages instead of keeping old
         * ones when it rechecks positions.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * Returns true only when there is nothing left to undo here: no league shown and an empty back
     * stack. Otherwise the back press is consumed and false is returned.
     */
    fun onBack(): Boolean {
        if (selectedLeague != null) {
            onClick(buttonBack)
        } else {
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStack()

                if (layoutBreadCrumbs != null && layoutBreadCrumbs!!.childCount > 0) {
                    // The last crumb is removed to keep the crumb row one longer than the back
                    // stack.
                    layoutBreadCrumbs?.removeViewAt(layoutBreadCrumbs!!.childCount - 1)
                }
            } else {
                return true
            }
        }

        return false
    }

    /**
     * Ignores a null colour. In headline mode nothing is recoloured; otherwise the status bar gets
     * a darker shade and toolbar, tabs and crumb row get the colour itself.
     */
    private fun setCategoryColors(color: Int?) {
        if (color == null) {
            return
        }

        if (initialisedFrom != TablesType.headline) {
            (activity as ActivityBase).setStatusBarColor(AppUtils.darkerColor(color))
            if (toolbar != null) {
                val logo = toolbar!!.findViewById<View>(R.id.toolbar_logo)

                if (logo != null) {
                    logo.visibility = View.GONE
                }
            }

            if (toolbar != null) {
                toolbar!!.setBackgroundColor(color)
            }

            if (layoutTabs != null) {
                layoutTabs!!.setBackgroundColor(color)
            }

            if (scrollView != null) {
                scrollView!!.setBackgroundColor(color)
            }
        }
    }

    /**
     * id becomes the crumb TextView's view id, which onClick reads as its index into the back
     * stack.
     */
    private fun addFragment(id: Int, name: String?, showNext: Boolean) {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_step, null, false)
        val text = view.findViewById<View>(R.id.textStep) as TextView
        text.text = name
        text.id = id
        text.setOnClickListener(this)

        // With showNext false the crumb loses its compound drawables and background and gets small
        // horizontal padding.
        if (!showNext) {
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            val padding = resources.getDimensionPixelSize(R.dimen.margin_small)
            text.setPadding(padding, 0, padding, 0)

            if (context != null) {
                text.setBackgroundColor(ContextCompat.getColor(context!!, android.R.color.transparent))
            }
        }

        layoutBreadCrumbs?.addView(view)

        if (scrollView != null) {
            // The 100 ms delay lets the new crumb be laid out before scrolling to the right edge
            // to show it.
            scrollView!!.postDelayed({ scrollView?.fullScroll(HorizontalScrollView.FOCUS_RIGHT) }, 100)
        }
    }

    /**
     * The two keys name the parcelable sport and league in the saved state bundle.
     */
    companion object {
        val TAG = "FragmentSearchTableScores"
        private const val KEY_SPORT = "keySport"
        private const val KEY_LEAGUE = "keyLeague"
    }
}
