/*
 * Shows a paged, pull-to-refresh list of news items whose filter (category, tag, search text,
 * sport or a most-viewed/most-commented module) comes from the fragment arguments, usually set by
 * the companion factories. initView reads the arguments first, then wires the return-to-top
 * button, swipe refresh, layout manager, endless scroll listener and sticky-header adapter, and
 * finally requests page 0. Every response, whether first page, further page or refresh, passes
 * through onNewsGet, which filters it and then either appends to or replaces the adapter list.
 * Tapping an item opens ActivityReadNews with the item and a color derived from categoryColor.
 */
package sport.sport.ba.ui.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import sport.sport.ba.R
import sport.sport.ba.model.data.News
import sport.sport.ba.service.adapters.AdapterRecyclerNews
import sport.sport.ba.service.listeners.AdapterCategoryNewsListener
import sport.sport.ba.service.utils.EndlessScrollListener
import sport.sport.ba.service.utils.LIST_LIMIT_NEWS
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.SmoothScrollLinearLayoutManager
import sport.sport.ba.service.utils.TabLayoutInterface
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.newsDetails.ActivityReadNews

class FragmentNews : FragmentBase(), SwipeRefreshLayout.OnRefreshListener,
    AdapterCategoryNewsListener, AppBarLayout.OnOffsetChangedListener {
    private var categoryId: Int? = null
    private var tagTitle: String? = null
    private var mTag: String? = null
    private var searchText: String? = null
    private var sportId: Int? = null
    private var module: String? = null
    /**
     * NO_CATEGORY means no color came from the arguments; the adapter and the detail screen then
     * fall back to colorPrimary.
     */
    private var categoryColor = NO_CATEGORY
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var progressBar: View? = null
    var btnReturnToTop: View? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Translation that moves the button out of view; it also serves as the exact marker of the
     * idle hidden state in showReturnToTop.
     */
    var buttonReturnTopMargin = 0
    private var listener: TabLayoutInterface? = null
    /**
     * Must be assigned before scrollListener is read, because the listener object captures it.
     */
    private lateinit var layoutManager: SmoothScrollLinearLayoutManager
    private var endlessScrollListener: EndlessScrollListener? = null
    private var adapterRecyclerCategoryNews: AdapterRecyclerNews? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement TabLayoutInterface.
        listener = context as TabLayoutInterface
        buttonReturnTopMargin = resources.getDimensionPixelSize(R.dimen.button_return_to_top_hide_margin)
    }

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        // Runs first so categoryColor and the filters are known before the adapter is built and
        // the first request is sent.
        getExtras()

        btnReturnToTop = contentView.findViewById(R.id.buttonReturnToTop)
        setReturnTop()

        progressBar = contentView.findViewById(R.id.progressBar)

        swipeRefreshLayout = contentView.findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout
        if (swipeRefreshLayout != null)
            swipeRefreshLayout!!.setOnRefreshListener(this)

        mRecyclerView = contentView.findViewById<View>(R.id.recyclerView) as RecyclerView

        layoutManager = SmoothScrollLinearLayoutManager(context)

        // Each read of scrollListener builds a new object, so the one stored here is the same
        // instance that reset() later targets.
        endlessScrollListener = scrollListener
        mRecyclerView?.layoutManager = layoutManager
        if (endlessScrollListener != null)
            mRecyclerView?.addOnScrollListener(endlessScrollListener!!)

        adapterRecyclerCategoryNews = AdapterRecyclerNews(this, if (this.categoryColor == NO_CATEGORY) resources.getColor(R.color.colorPrimary) else this.categoryColor, resources.getStringArray(R.array.array_days))
        mRecyclerView?.adapter = adapterRecyclerCategoryNews

        // The adapter also supplies the sticky headers.
        mRecyclerView?.addItemDecoration(StickyRecyclerHeadersDecoration(adapterRecyclerCategoryNews))

        getNews()
    }

    private fun setReturnTop() {
        if (btnReturnToTop != null) {
            btnReturnToTop!!.setOnClickListener {
                if (mRecyclerView != null) mRecyclerView!!.smoothScrollToPosition(0)
                ViewCompat.animate(btnReturnToTop!!).translationY(buttonReturnTopMargin.toFloat()).setDuration(300).start()
            }
        }
        // The button starts in the hidden position.
        ViewCompat.setTranslationY(btnReturnToTop!!, buttonReturnTopMargin.toFloat())
    }

    /**
     * onLoadMore skips page 0 because initView already requested it.
     */
    private val scrollListener: EndlessScrollListener
        get() = object : EndlessScrollListener(layoutManager, 20) {
            override fun onLoadMore(currentPage: Int) {
                if (currentPage > 0)
                    getNews(currentPage)
            }

            override fun showReturnToTop() {
                // Equal to the margin means hidden and idle; shifting by one pixel marks a show
                // animation in progress, so repeated scroll callbacks do not restart it before it
                // ends at 0.
                if (ViewCompat.getTranslationY(btnReturnToTop!!) == buttonReturnTopMargin.toFloat()) {
                    ViewCompat.setTranslationY(btnReturnToTop!!, (buttonReturnTopMargin + 1).toFloat())
                    ViewCompat.animate(btnReturnToTop!!).translationY(0f).setDuration(300).start()
                }
            }

            override fun hideReturnToTop() {
                // 0 means fully shown; -1 marks a hide in progress, which ends back at the margin.
                if (ViewCompat.getTranslationY(btnReturnToTop!!) == 0.0f) {
                    ViewCompat.setTranslationY(btnReturnToTop!!, -1.0f)
                    ViewCompat.animate(btnReturnToTop!!).translationY(buttonReturnTopMargin.toFloat()).setDuration(300).start()
                }
            }
        }

    private fun getNews(currentPage: Int = 0) {
        // The offset is page × LIST_LIMIT_NEWS, so page 2 skips 2 × LIST_LIMIT_NEWS items. A tag
        // takes priority over search text.
        makeRequest(service?.getNewsByParam(LIST_LIMIT_NEWS, currentPage * LIST_LIMIT_NEWS, sportId, categoryId, mTag ?: searchText, module)) { news ->
            onNewsGet(news)
        }
    }

    /**
     * Only the first matching key group is used, tested in this order. Home instances always store
     * both booleans, so they always take the first branch: if both are true the module is
     * most-viewed, and if both are false it is null.
     */
    private fun getExtras() {
        if (arguments == null)
            return

        val extras = requireArguments()

        if (extras.containsKey("mostviewed") || extras.containsKey("mostcommented")) {
            module = if (extras.getBoolean("mostviewed", false)) "most-viewed"
            else if (extras.getBoolean("mostcommented", false)) "most-commented"
            else null
        }
        else if (extras.containsKey("searchText")) {
            searchText = extras.getString("searchText")
            tagTitle = extras.getString("tagTitle")
        }
        else if (extras.containsKey("sport")){
            sportId = extras.getInt("sport")
            // Bundle.getInt yields 0 for a missing key, so categoryColor would become 0 rather
            // than NO_CATEGORY.
            categoryColor = extras.getInt("categoryColor")
        }
        else if (extras.containsKey("categoryId")) {
            tagTitle = extras.getString("tagTitle")
            categoryId = extras.getInt("categoryId")
            categoryColor = extras.getInt("categoryColor")
            if (tagTitle != null)
                actionBar?.title = tagTitle
        }
        else if (extras.containsKey("mTag")){
            tagTitle = extras.getString("tagTitle")
            mTag = extras.getString("mTag")
            categoryColor = extras.getInt("categoryColor")
            if (tagTitle != null)
                actionBar?.title = tagTitle
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed and removed in onPause, so the callback never outlives the
        // visible state.
        listener?.appBarLayout?.addOnOffsetChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        listener?.appBarLayout?.removeOnOffsetChangedListener(this)
    }

    private fun onNewsGet(mList: ArrayList<News>) {
        // A response that arrives after the fragment has left its activity is dropped.
        if (activity == null)
            return

        var list = mList
        // When the "magazinenable" preference is false, items whose category_name is "Magazin" are
        // removed before display.
        if (!PrefUtils.getBooleanSP(context, "magazinenable"))
            list = ArrayList(mList.filter {it?.category_name != "Magazin"})

        if (list.size > 0) {
            // Further pages are appended; a refresh or an empty adapter replaces the list
            if ((swipeRefreshLayout == null || !swipeRefreshLayout!!.isRefreshing) && (adapterRecyclerCategoryNews?.itemCount != 0))
                adapterRecyclerCategoryNews?.addListOfNews(list)
            else {
                if (endlessScrollListener != null)
                    endlessScrollListener?.reset()

                adapterRecyclerCategoryNews?.setListOfNews(list)
            }
        }
        else if (adapterRecyclerCategoryNews?.itemCount == 0) {
            showMessageToast(context, getString(R.string.search__no_resaults))
        }

        // Runs on every response, including empty ones, so the spinner and progress bar never stay
        // visible.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout!!.isRefreshing = false

        if (progressBar != null)
            progressBar!!.visibility = View.GONE
    }

    /**
     * Reloads page 0; because isRefreshing is still true when the answer arrives, onNewsGet
     * replaces the list and resets paging.
     */
    override fun onRefresh() {
        getNews()
    }

    override fun onNewsSelected(view: View, itemNews: News, isWideImage: Boolean) {
        if (context == null || activity == null)
            return

        // The local copy shadows the field so the NO_CATEGORY fallback does not change the
        // fragment's own color.
        var categoryColor = this.categoryColor
        if (categoryColor == NO_CATEGORY)
            categoryColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary)

        val intent = Intent(activity, ActivityReadNews::class.java)
        intent.putExtra("news", itemNews)
        intent.putExtra("categoryColor", itemNews.getParsedColor(categoryColor))
        startActivity(intent)
    }

    override val layoutResId: Int
        get() = R.layout.fragment_news

    /**
     * Offset changes are received but ignored.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {

    }


    companion object {
        private const val NO_CATEGORY = -1

        @JvmStatic
        fun newCategoryInstance(categoryId: Int, categoryColor: Int): FragmentNews {
            val news = FragmentNews()

            val args = Bundle()
            args.putInt("categoryId", categoryId)
            args.putInt("categoryColor", categoryColor)
            news.arguments = args

            return news
        }

        @JvmStatic
        fun newTagInstance(title: String, tag: String, color: Int): FragmentNews {
            val news = FragmentNews()

            val args = Bundle()
            args.putString("tagTitle", title)
            args.putString("mTag", tag)
            args.putInt("categoryColor", color)
            news.arguments = args

            return news
        }

        @JvmStatic
        fun newHomeInstance(isMostViewed: Boolean, isMostCommented: Boolean): FragmentNews {
            val news = FragmentNews()

            val args = Bundle()
            args.putBoolean("mostviewed", isMostViewed)
            args.putBoolean("mostcommented", isMostCommented)
            news.arguments = args

            return news
        }

    }
}
