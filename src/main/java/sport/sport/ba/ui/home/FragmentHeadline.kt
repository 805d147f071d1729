/*
 * Builds the home headline screen: a toolbar showing the logo instead of a title, and a tab strip
 * over a ViewPager of six sections (news, latest, fantasy, forum, tables, themes). The pages live
 * in the child fragment manager, which refreshFragmentHeadLineNews searches to reload the news
 * tab's ads and items. onDestroyView gives the action bar its title display back for the screen
 * that follows.
 */
package sport.sport.ba.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import sport.sport.ba.R
import sport.sport.ba.model.type.TablesType
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.fantasy.FragmentFantasy
import sport.sport.ba.ui.features.forum.FragmentForum
import sport.sport.ba.ui.news.FragmentNews
import sport.sport.ba.ui.tables.FragmentSearchTableScores
import sport.sport.ba.ui.theme.FragmentFavoriteThemes

class FragmentHeadline : FragmentBase() {
    companion object {
        const val TAG = "FragmentHeadline"

        private val layoutResId: Int = R.layout.fragment_headline
    }

    override val layoutResId: Int get() {
        return Companion.layoutResId
    }

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        toolbar?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

        actionBar?.setDisplayShowTitleEnabled(false)
        toolbar?.title = ""
        actionBar?.title = ""

        toolbar?.findViewById<View>(R.id.toolbar_logo)?.visibility = View.VISIBLE

        // Any exception while wiring the pager and tabs is printed and swallowed, leaving the
        // toolbar already styled but the pages possibly missing.
        try {
            val pager = contentView.findViewById<ViewPager>(R.id.pagerHeadlines)
            adapterPager = AdapterPager(childFragmentManager)
            pager.adapter = adapterPager

            val tabs = contentView.findViewById<TabLayout>(R.id.tabsHeadlines)
            tabs.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
            // setupWithViewPager creates one tab per adapter page, labelled from getPageTitle.
            tabs.setupWithViewPager(pager)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (actionBar == null) {
            return
        } else {
            actionBar?.setDisplayShowTitleEnabled(true)
            actionBar?.setDisplayUseLogoEnabled(false)
        }
    }

    fun refreshFragmentHeadLineNews() {
        // Runs only once initView has created the adapter; if the news page is not currently among
        // the child fragments, both calls are skipped through the null-safe calls.
        if (adapterPager?.count ?: 0 > 0) {
            val fragmentHomeHotNews = childFragmentManager.fragments.firstOrNull { it is FragmentHeadlineNews } as? FragmentHeadlineNews

            fragmentHomeHotNews?.setUpAds()
            fragmentHomeHotNews?.getNews()
        }
    }

    /**
     * Set in initView and null until then, which refreshFragmentHeadLineNews treats as zero pages.
     */
    private var adapterPager: AdapterPager? = null

    private inner class AdapterPager(fragmentManager: FragmentManager)
        : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Order must match the positions in getItem, because position i shows titles[i] as its tab
         * label and getItem(i) as its page; with six titles the pager has positions 0 to 5.
         */
        var titles = ArrayList<String?>()

        init {
            titles.add(getString(R.string.home__headline_news))
            titles.add(getString(R.string.home__headline_last))
            titles.add(getString(R.string.home__headline_fantasy))
            titles.add(getString(R.string.home__forum))
            titles.add(getString(R.string.home__tables))
            titles.add(getString(R.string.home_themes))
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        /**
         * Each call builds a new fragment, and the state adapter restores any saved state into it.
         * Position 4 gets the tables view initialised for the headline type; any position outside
         * the listed cases falls back to a category news fragment from
         * FragmentNews.newCategoryInstance.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return FragmentHeadlineNews()
                1 -> return FragmentHomeMust()
                2 -> return FragmentFantasy()
                3 -> return FragmentForum()
                4 -> {
                    return FragmentSearchTableScores().apply {
                        init(TablesType.headline, null)
                    }
                }
                5 -> {
                    return FragmentFavoriteThemes()
                }
            }

            return FragmentNews.newCategoryInstance(0, R.color.colorPrimary)
        }
    }
}
