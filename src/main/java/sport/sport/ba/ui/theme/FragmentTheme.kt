/*
 * Shows a theme's articles as a paged, sticky-header news list inside a swipe-to-refresh
 * container. The theme comes from the fragment arguments or from getThemes, and onGetTheme stores
 * the tag slug that later page requests reuse before filling the adapter. An EndlessScrollListener
 * loads further pages by that tag into onNewsGet, which replaces or appends items, and it also
 * slides a return-to-top button in and out. The host context must implement TabLayoutInterface,
 * whose app bar offset decides whether pull-to-refresh is allowed between onResume and onPause.
 */
package sport.sport.ba.ui.theme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import sport.sport.ba.R
import sport.sport.ba.model.data.News
import sport.sport.ba.model.data.theme.Theme
import sport.sport.ba.service.adapters.AdapterRecyclerNews
import sport.sport.ba.service.adapters.AdapterRecyclerTables
import sport.sport.ba.service.listeners.AdapterCategoryNewsListener
import sport.sport.ba.service.utils.Constants
import sport.sport.ba.service.utils.EndlessScrollListener
import sport.sport.ba.service.utils.SmoothScrollLinearLayoutManager
import sport.sport.ba.service.utils.TabLayoutInterface
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.newsDetails.ActivityReadNews
import sport.sport.ba.ui.sign.ActivityTagFavourite

class FragmentTheme : FragmentBase(), SwipeRefreshLayout.OnRefreshListener,
        AdapterCategoryNewsListener, View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    private var noNewsText: TextView? = null
    private var containerSelectTheme: LinearLayout? = null
    private var mTheme: Theme? = null
    override val layoutResId: Int
        get() = R.layout.fragment_themes

    /**
     * Empty until onGetTheme runs; onLoadMore sends whatever value it holds at that moment.
     */
    var mThemeTag  = ""

    private var listener: TabLayoutInterface? = null

    private var mRecyclerView: RecyclerView? = null
    private var adapter: AdapterRecyclerTables? = null
    private var adapterRecyclerCategoryNews: AdapterRecyclerNews? = null
    private var endlessScrollListener: EndlessScrollListener? = null
    var btnReturnToTop: Button? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * TranslationY of the return-to-top button when hidden; 0 means shown. It is read in onAttach
     * so it is ready before bindView places the button.
     */
    var buttonReturnTopMargin = 0


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement TabLayoutInterface.
        listener = context as TabLayoutInterface
        buttonReturnTopMargin = resources.getDimensionPixelSize(R.dimen.button_return_to_top_hide_margin)
    }

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        bindView(contentView)
        // newInstance always stores this key, even for a null theme. A null theme therefore
        // reaches onGetTheme, which only stops the refresh indicator and requests nothing.
        if (arguments?.containsKey(ARG_THEME) == true) {
            onGetTheme(arguments?.getParcelable(ARG_THEME))
        } else {
            getThemes()
        }
    }

    private fun bindView(v: View) {
        noNewsText = v.findViewById(R.id.text_no_news)
        btnReturnToTop = v.findViewById(R.id.buttonReturnToTop)
        btnReturnToTop?.setOnClickListener(this)
        // The button starts at the hidden offset.
        ViewCompat.setTranslationY(btnReturnToTop!!, buttonReturnTopMargin.toFloat())
        containerSelectTheme = v.findViewById(R.id.container_no_themes)
        v.findViewById<View>(R.id.no_theme_btn).setOnClickListener(this)

        adapter = AdapterRecyclerTables()
        setRecyclerView(v)
    }

    private fun setRecyclerView(v: View) {
        mRecyclerView = v.findViewById<View>(R.id.news_recycleview) as RecyclerView
        val manager = SmoothScrollLinearLayoutManager(context)

        swipeRefreshLayout = v.findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout
        swipeRefreshLayout?.setOnRefreshListener(this)

        endlessScrollListener = object : EndlessScrollListener(manager, 20) {
            override fun onLoadMore(currentPage: Int) {
                // Pages above 0 pass currentPage * 100 as the second argument to getArticlesByTag,
                // so page 2 sends 200. Page 0 is skipped because the first batch comes from
                // onGetTheme.
                if (currentPage > 0) {
                    makeRequest(service?.getArticlesByTag(mThemeTag,  currentPage * 100)) { this@FragmentTheme.onNewsGet(it) }
                }
            }

            override fun showReturnToTop() {
                // The animation starts only when the button sits exactly at the hidden offset.
                // Shifting it by one pixel first means repeated scroll callbacks fail this check
                // while it moves toward 0, so the animation is not restarted.
                if (ViewCompat.getTranslationY(btnReturnToTop!!) == buttonReturnTopMargin.toFloat()) {
                    ViewCompat.setTranslationY(btnReturnToTop!!, buttonReturnTopMargin + 1.toFloat())
                    ViewCompat.animate(btnReturnToTop!!).translationY(0f).setDuration(300).start()
                }
            }

            override fun hideReturnToTop() {
                // Same guard in the other direction: the -1 nudge blocks restarts until the button
                // reaches the hidden offset.
                if (ViewCompat.getTranslationY(btnReturnToTop!!) == 0f) {
                    ViewCompat.setTranslationY(btnReturnToTop!!, -1.toFloat())
                    ViewCompat.animate(btnReturnToTop!!).translationY(buttonReturnTopMargin.toFloat()).setDuration(300).start()
                }
            }
        }
        mRecyclerView?.layoutManager = manager
        endlessScrollListener?.let {
            mRecyclerView?.addOnScrollListener(it)
        }

        adapterRecyclerCategoryNews = AdapterRecyclerNews(this, R.color.colorPrimary, resources.getStringArray(R.array.array_days))
        mRecyclerView?.adapter = adapterRecyclerCategoryNews
        // The decoration takes the adapter instance, so the adapter must exist before this line.
        mRecyclerView?.addItemDecoration(StickyRecyclerHeadersDecoration(adapterRecyclerCategoryNews!!))
    }

    override fun onResume() {
        super.onResume()
        // Added here and removed in onPause, so the listener is registered only while the fragment
        // is resumed.
        listener?.appBarLayout?.addOnOffsetChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        listener?.appBarLayout?.removeOnOffsetChangedListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.buttonReturnToTop -> {
                // The button is hidden directly here, so the hide does not depend on scroll
                // callbacks.
                mRecyclerView?.smoothScrollToPosition(0)
                btnReturnToTop?.let {
                    ViewCompat.animate(it).translationY(buttonReturnTopMargin.toFloat()).setDuration(300).start()
                }
            }
            R.id.buttonTryAgain -> onRefresh()
            R.id.no_theme_btn -> {
                val intent = Intent(context, ActivityTagFavourite::class.java)
                intent.putExtra("isfromfavourite", true)
                intent.putExtra("istag", false)
                // The outcome is handled in onActivityResult under the same request code.
                startActivityForResult(intent, Constants.IS_FAVOURITE_FOR_RESULT)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for the favourite request hides the prompt and fetches themes again;
        // all other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.IS_FAVOURITE_FOR_RESULT) {
                containerSelectTheme?.visibility = View.GONE
                getThemes()
            }
        }
    }

    fun onNewsGet(list: List<News>?) {
        // A null or empty page leaves the adapter unchanged, but the refresh indicator is still
        // cleared below.
        if (!list.isNullOrEmpty()) {
            // A refresh or an empty adapter replaces the list, otherwise the loaded page is appended
            if (swipeRefreshLayout?.isRefreshing == true || adapterRecyclerCategoryNews?.getItemCount() == 0) {
                // Resetting the listener makes paging start over from the replaced list.
                endlessScrollListener?.reset()
                adapterRecyclerCategoryNews?.setListOfNews(list.toMutableList())
            } else {
                adapterRecyclerCategoryNews?.addListOfNews(list)
            }
        }
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun onRefresh() {
        getThemes()
    }

    private fun getThemes() {
        // A failed request is expected to reach onGetTheme as null, which ends the refresh.
        makeRequest(service?.getThemes()) { this@FragmentTheme.onGetTheme(it) }
    }

    private fun onGetTheme(theme: Theme?) {
        if (theme == null) {
            swipeRefreshLayout?.isRefreshing = false
            return
        }
        mTheme = theme
        // The slug is stored before the article check, so later page requests use this theme's tag
        // even when it has no articles.
        mThemeTag = theme.userTagsSlug

        // With no articles the message is shown, but setListOfNews is not called, so items already
        // in the adapter stay visible.
        if (theme.userArticles.isNullOrEmpty()) {
            noNewsText?.visibility = View.VISIBLE
            noNewsText?.text = getString(R.string.no_news_text)
        } else {
            noNewsText?.visibility = View.GONE
            // The reset comes before the new list so page counting matches the fresh content.
            endlessScrollListener?.reset()
            adapterRecyclerCategoryNews?.setListOfNews(theme.userArticles)
        }

        swipeRefreshLayout?.isRefreshing = false
    }

    override fun onNewsSelected(view: View, itemNews: News, isWideImage: Boolean) {
        val intent = Intent(activity, ActivityReadNews::class.java)
        intent.putExtra("news", itemNews)
        intent.putExtra("categoryColor", itemNews.getParsedColor(R.color.colorPrimary))
        startActivity(intent)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Pull-to-refresh only while the app bar is fully expanded
        swipeRefreshLayout?.isEnabled = (verticalOffset == 0)
    }

    companion object {
        val TAG = "FragmentTheme"
        val ARG_THEME = "argtheme"

        /**
         * The theme may be null. It is stored under ARG_THEME anyway, which initView treats as
         * present.
         */
        fun newInstance(theme: Theme?): FragmentTheme {
            val fragmentTables = FragmentTheme()
            val args = Bundle()
            args.putParcelable(ARG_THEME, theme)
            fragmentTables.arguments = args
            return fragmentTables
        }
    }
}
