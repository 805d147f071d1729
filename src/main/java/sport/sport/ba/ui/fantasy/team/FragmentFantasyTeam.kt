/*
 * Shows the user's fantasy team as a four-page pager with tabs: team, points, transfers and
 * leagues. A state pager adapter on the child fragment manager builds the pages, and the tab strip
 * reads its titles from that adapter. A request to open the team-creation screen goes to the
 * parent fragment, if the parent implements the listener. A transfer update scrolls the pager back
 * to the first page.
 */
package sport.sport.ba.ui.fantasy.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import sport.sport.ba.R
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.fantasy.FragmentCreateTeam
import sport.sport.ba.ui.fantasy.FragmentFantasyListener
import sport.sport.ba.ui.fantasy.team.leagues.action_leagues.FragmentFantasyActionLeagues
import sport.sport.ba.ui.fantasy.team.my_team.FragmentMyTeam
import sport.sport.ba.ui.fantasy.team.points.FragmentFantasyPoints
import sport.sport.ba.ui.fantasy.team.transfers.FragmentFantasyTransfers

class FragmentFantasyTeam : FragmentBase(), ITeamListener, IFragmentFantastTeam {

    var fantasyListener: FragmentFantasyListener? = null

    private var pager: ViewPager? = null

    override val layoutResId: Int = R.layout.fragment_fantasy_team

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        // This is a safe cast, so a parent without the listener leaves this null and
        // inflateFragment then does nothing.
        fantasyListener = parentFragment as? FragmentFantasyListener
        pager = contentView.findViewById(R.id.pager_fantasy_team)
        pager?.run {
            // The title order must match the positions in getItem, and the number of titles sets
            // the page count.
            val titles = listOf(getString(R.string.team), getString(R.string.point_s), getString(R.string.transfers), getString(R.string.leagues))
            adapter = AdapterPager(childFragmentManager, titles)
        }
        // This runs after the adapter is set, so the tabs can take their labels from getPageTitle.
        contentView.findViewById<TabLayout>(R.id.tabs_fantasy_team).setupWithViewPager(pager)
    }

    override fun onTransferUpdated() {
        // Page 0 is the FragmentMyTeam page, and true animates the scroll.
        pager?.setCurrentItem(0, true)
    }

    override fun inflateFragment() {
        fantasyListener?.inflateFragment(FragmentCreateTeam())
    }

    class AdapterPager(
        fragmentManager: FragmentManager,
        val titles: List<String>
    ) : FragmentStatePagerAdapter(fragmentManager) {

        /**
         * Each call creates a new fragment, and every position from 3 upward falls to the leagues
         * page.
         */
        override fun getItem(position: Int): Fragment =
            when (position) {
                0 -> FragmentMyTeam()
                1 -> FragmentFantasyPoints.newInstance(null, true)
                2 -> FragmentFantasyTransfers()
                else -> FragmentFantasyActionLeagues()
            }

        /**
         * Any title beyond the fourth would also land in getItem's else branch.
         */
        override fun getCount(): Int = titles.size

        override fun getPageTitle(position: Int): CharSequence? = titles[position]


    }
}
