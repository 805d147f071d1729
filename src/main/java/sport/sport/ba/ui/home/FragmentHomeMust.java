/*
 * Hosts a tabbed home screen of news lists and requests an interstitial ad whenever the fragment
 * is shown to the user. An inner pager adapter builds the pages, and the tab strip is linked to
 * the pager so that each tab label comes from the adapter's page titles. The adapter reads those
 * titles from a string array resource, and the length of that array alone sets how many tabs
 * exist.
 */
package sport.sport.ba.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import sport.sport.ba.R;
import sport.sport.ba.service.ads.AdsProvider;
import sport.sport.ba.service.ads.AdsType;
import sport.sport.ba.ui.FragmentBase;
import sport.sport.ba.ui.news.FragmentNews;

public class FragmentHomeMust extends FragmentBase {

    @Override
    protected void initView(LayoutInflater inflater, View parent, Bundle savedInstanceState) {
        ViewPager pagerTabs = parent.findViewById(R.id.pagerHomeMust);
        TabLayout tabLayout = parent.findViewById(R.id.tabsHomeMust);
        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle.
        // The adapter is set before setupWithViewPager so that the tabs can be built from its
        // titles.
        pagerTabs.setAdapter(new AdapterPager(getChildFragmentManager()));
        tabLayout.setupWithViewPager(pagerTabs);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The context is null while the fragment is detached, so the ad is requested only when the
        // fragment is both visible and attached.
        if (isVisibleToUser && getContext() != null) {
            AdsProvider.createInterstitialAd(getContext(), getActivity(), AdsType.SS_ANDROID_NASLOVNICA_TAKEOVER);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home_must_container;
    }

    private class AdapterPager extends FragmentStatePagerAdapter {

        private String[] titles;

        public AdapterPager(FragmentManager fm) {
            super(fm);
            titles = getResources().getStringArray(R.array.home_must_tabs);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 map to specific variants. Any later position, such as 3 when the
            // array has four entries, falls to the default.
            switch (position) {
                case 0:
                    return new FragmentNews();
                case 1:
                    return FragmentNews.newHomeInstance(true, false);
                case 2:
                    return FragmentNews.newHomeInstance(false, true);
                default:
                    return FragmentNews.newHomeInstance(false, false);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
