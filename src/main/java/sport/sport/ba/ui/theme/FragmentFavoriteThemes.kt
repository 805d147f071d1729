/*
 * Shows a tabbed pager of favourite themes and tags for a signed-in user, or a sign-in prompt when
 * no token is stored. initView binds the views and branches on the stored token. The signed-in
 * branch starts a main-thread coroutine that fetches themes, then tags, and builds the nested
 * pager adapter from them; onDestroyView cancels that coroutine. The adapter derives page titles
 * and tournament ids from the tag settings, and puts a theme page first when the theme has a user
 * tournament.
 */
package sport.sport.ba.ui.theme

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sport.sport.ba.R
import sport.sport.ba.model.data.tags.Tag
import sport.sport.ba.model.data.theme.Theme
import sport.sport.ba.service.ads.AdsProvider
import sport.sport.ba.service.ads.AdsType
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.news.FragmentNews
import sport.sport.ba.ui.sign.ActivitySignIn

class FragmentFavoriteThemes : FragmentBase(), View.OnClickListener {

    private var pager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var progressBar: ProgressBar? = null
    private var showFavoriteTab: Boolean = false
    private var mTheme: Theme? = null
    private var themesJob: Job? = null

    override val layoutResId: Int = R.layout.fragment_favorite_theme

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        pager = contentView.findViewById<View>(R.id.pagerFavoriteThemes) as ViewPager
        tabLayout = contentView.findViewById<View>(R.id.tabsFavoriteThemes) as TabLayout
        progressBar = contentView.findViewById<View>(R.id.progressBarFavoriteThemes) as ProgressBar
        // An empty or missing token counts as signed out: only the prompt is shown and no request
        // is made.
        if (PrefUtils.getStringSP(context, "token").isNullOrEmpty())
            showNeedRegistration(contentView)
        else getThemesAndTags()
    }

    private fun getThemesAndTags() {
        themesJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                progressBar?.visibility = View.VISIBLE
                var theme: Theme? = null
                // The requests run one after the other, and await suspends without blocking the
                // main thread. A null service or body leaves theme or tag null; a null tag gives
                // three blank titles.
                getService()?.getThemes()?.await()?.body().apply { theme = this }
                var tag: Tag? = null
                getService()?.getTags()?.await()?.body().apply { tag = this }
                // The favourite tab is shown only when the theme carries a user tournament.
                showFavoriteTab = theme?.userTournament != null
                mTheme = theme
                pager?.adapter = AdapterPager(childFragmentManager, tag, showFavoriteTab, theme)
                tabLayout?.setupWithViewPager(pager)
                progressBar?.visibility = View.GONE
            } catch (ex: Exception) {
                progressBar?.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        // GlobalScope is not tied to the fragment, so without this cancel the coroutine could
        // touch views after they are gone.
        themesJob?.cancel()
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The context check skips the ad request while the fragment is not attached.
        if (isVisibleToUser && context != null)
            AdsProvider.createInterstitialAd(context, activity, AdsType.SS_ANDROID_NASLOVNICA_TAKEOVER)
    }

    private fun showNeedRegistration(v: View) {
        // tabLayout is already bound in initView before this runs, so hiding it takes effect.
        tabLayout?.visibility = View.GONE
        v.findViewById<View>(R.id.themes_signin).setOnClickListener(this)
        v.findViewById<View>(R.id.container_need_registration).visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        if (v.id == R.id.themes_signin)
            context?.startActivity(Intent(context, ActivitySignIn::class.java))
    }

    private class AdapterPager(fragmentManager: FragmentManager, tag: Tag?, private var showFavourite: Boolean, private var theme: Theme?) : FragmentStatePagerAdapter(fragmentManager) {

        private val ids = ArrayList<Long>()
        private val titles = ArrayList<String>()

        init {
            if (showFavourite)
                titles.add("Favoriti")
            // Up to three tag titles, read from settings 0 to 2; three when there are no settings.
            val count = tag?.settings?.size?.coerceAtMost(3) ?: 3
            for (i in 0 until count)
                titles.add(getTitle(tag, i))
            // Unlike the titles, ids take every setting. With five settings there are five ids but
            // only three tag titles, and getCount follows the titles.
            tag?.settings?.forEach {
                ids.add(it.tournamentId)
            }
        }

        private fun getTitle(tag: Tag?, position: Int): String {
            // A setting without a categoryId is titled by its sport's name; one with a categoryId
            // is titled by its selected tournament.
            if (tag?.settings?.get(position)?.categoryId == null) {
                val sportIndex = getSportIndexById(tag, position)
                return if (sportIndex != -1) tag?.sports?.get(sportIndex)?.name ?: "" else ""
            }
            return getNameTournament(tag, position)
        }

        private fun getSportIndexById(tag: Tag?, position: Int): Int {
            tag?.sports?.forEachIndexed { i, fav ->
                if (fav?.id == tag?.settings?.get(position)?.sportId)
                    return i
            }
            return -1
        }

        private fun getNameTournament(tag: Tag?, position: Int): String {
            val index = tag?.settings?.get(position)?.tournaments?.indexOfFirst {
                it?.id == tag?.settings?.get(position)?.tournamentId
            }
            // No matching tournament gives a blank title. A null tournaments list makes index
            // null, and the lookup below then also yields a blank title.
            if (index == -1)
                return ""
            return tag?.settings?.get(position)?.tournaments?.get(index ?: 0)?.name ?: ""
        }

        override fun getItem(position: Int): Fragment {
            // With no tournament ids, every page is the theme page, while the count still follows
            // the titles (at most 3 or 4).
            if (ids.isNullOrEmpty())
                return FragmentTheme.newInstance(theme)
            return if (!showFavourite)
                fNews(ids[position].toInt())
            else {
                // The favourite tab shifts the ids by one, so position 2 shows the news for
                // ids[1].
                if (position == 0)
                    FragmentTheme.newInstance(theme)
                else fNews(ids[position - 1].toInt())
            }
        }

        private fun fNews(id: Int): FragmentNews = FragmentNews.newCategoryInstance(id, -1)

        override fun getCount(): Int = titles.size

        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }
}
