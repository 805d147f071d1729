/*
 * Shows the sports home screen as one scrolling list built from a headline-news response, and
 * keeps its live-cast scores current while the screen is visible. getNews loads the response, and
 * onNewsGet stores it in headlineNews. If there are no live casts, onNewsGet passes it straight to
 * initData, which flattens the live casts, main, focus, forum and per-sport sections into
 * HeadLineData rows for AdapterHeadLine. If live casts exist, the list is only built after
 * getScores has fetched their matches. A Handler then re-runs getScores every 30 seconds between
 * onResume and onPause. Row taps from the adapter open article, live or forum screens.
 */
package sport.sport.ba.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sport.sport.ba.R
import sport.sport.ba.model.data.CategoryItem
import sport.sport.ba.model.data.HeadlineNews
import sport.sport.ba.model.data.LiveCast
import sport.sport.ba.model.data.LiveMatch
import sport.sport.ba.model.data.News
import sport.sport.ba.model.local.HEADLINE_CATEGORY_SECTION
import sport.sport.ba.model.local.HIT
import sport.sport.ba.model.local.HeadLineData
import sport.sport.ba.service.adapters.AdapterHeadLine
import sport.sport.ba.service.ads.AdsProvider
import sport.sport.ba.service.ads.AdsType
import sport.sport.ba.service.listeners.AdapterHeadlineNewsListener
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.TabLayoutInterface
import sport.sport.ba.service.utils.getCategoryItem
import sport.sport.ba.service.utils.isNetworkAvailable
import sport.sport.ba.service.utils.startForumTopic
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.features.ActivityLive
import sport.sport.ba.ui.newsDetails.ActivityReadNews

/**
 * Acts as the adapter's click listener, the swipe-to-refresh listener and the app-bar offset
 * listener, so the same instance is passed to AdapterHeadLine, SwipeRefreshLayout and the host's
 * AppBarLayout.
 */
class FragmentHeadlineNews : FragmentBase(), AdapterHeadlineNewsListener, SwipeRefreshLayout.OnRefreshListener,
    AppBarLayout.OnOffsetChangedListener {

    private var listener: TabLayoutInterface? = null
    private var progressBar: ProgressBar? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    var adapter: AdapterHeadLine? = null
    /**
     * Holds the last response and is used to rebuild the list. onLiveCastGet and onErrorLive
     * change its livecasts list in place. When it is null, onResume treats the screen as never
     * loaded.
     */
    private var headlineNews: HeadlineNews? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement TabLayoutInterface, or this cast throws
        // ClassCastException. The host's appBarLayout is reached through this reference.
        listener = context as TabLayoutInterface
    }

    override val layoutResId get() = R.layout.fragment_head_line

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        toolbar?.title = ""
        actionBar?.title = ""
        progressBar = contentView.findViewById(R.id.progress_bar)

        swipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh)
        swipeRefreshLayout?.setOnRefreshListener(this)

        recyclerView = contentView.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = AdapterHeadLine(layoutInflater, this)
        recyclerView?.adapter = adapter
        // Ads are created only on a fresh start. After the activity is recreated with saved state,
        // no second interstitial or sticky banner is requested.
        if (savedInstanceState == null) {
            setUpAds()
        }
    }

    fun setUpAds() {
        // Both guards are needed because requireContext and requireActivity below would throw if
        // the fragment were detached.
        if (context == null) return
        if (activity == null) return
        AdsProvider.createInterstitialAd(requireContext(), requireActivity(), AdsType.SS_ANDROID_NASLOVNICA_TAKEOVER)
        activity?.findViewById<RelativeLayout>(R.id.container_ads_home_bottom)?.let {
            AdsProvider.createAd(it, AdsType.ANDROID_STICKY_BOTTOM)
        }
    }

    override fun onResume() {
        super.onResume()
        listener?.appBarLayout?.addOnOffsetChangedListener(this)
        // The first resume triggers the full load. Later resumes only restart score polling, and
        // only when the stored response has live casts, because onPause cancelled the pending
        // tick.
        if (headlineNews == null){
            getNews()
        }else {
            if (headlineNews?.livecasts != null && headlineNews!!.livecasts!!.size > 0){
                getScores()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        listener?.appBarLayout?.removeOnOffsetChangedListener(this)
        // Stops the 30-second score polling so no requests run while the fragment is not visible.
        handlerRefreshScores.removeCallbacks(updateTimeTask)
    }

    fun getNews() {
        // The progress bar is shown for this request, unlike the score requests, which pass none.
        makeRequest(service?.getHeadlineNews(), progressBar) { onNewsGet(it) }
    }

    private fun onNewsGet(headlineNews: HeadlineNews) {
        if (activity == null) return
        this.headlineNews = headlineNews
        // With live casts present, the list is not built here. It is built once scores for the
        // last live cast arrive in onLiveCastGet. Because of that early return, the spinner is not
        // cleared here either.
        if (headlineNews.livecasts != null && headlineNews.livecasts!!.size > 0) {
            getScores()
            return
        }
        swipeRefreshLayout?.isRefreshing = false
        initData(headlineNews)
        if ((headlineNews.articlesOnMainPositions?.size ?: 0) > 0) {
            recyclerView!!.scrollToPosition(0)
        }
    }
    /**
     * A null response shows a snackbar instead of rows. The message depends on isNetworkAvailable,
     * and its action retries through onRefresh.
     */
    private fun initData(headlineNews: HeadlineNews?) {
        headlineNews ?: run {
            val msg = if (requireContext().isNetworkAvailable()) "Greška" else "Provjerite internet konekciju"
            showSnackBarMessage(msg, onAction = this::onRefresh)
            return
        }
            // Rows are built in insertion order, which is also the display order. Null entries
            // stand for optional headers that are absent and are dropped later by filterNotNull.
            GlobalScope.launch(Dispatchers.Main) {
                val data = mutableListOf<HeadLineData?>()

                data.addAll(headlineNews?.livecasts?.map { HeadLineData(HIT.LIVE_CAST, liveCast = it) }
                    ?: mutableListOf())

                // The first main-position article becomes the large header row. The remaining
                // main-position articles are listed further down, after the focus section.
                data.add(
                    if (headlineNews?.articlesOnMainPositions.isNullOrEmpty()) null
                    else HeadLineData(
                        HIT.MAIN_HEADER,
                        section = HEADLINE_CATEGORY_SECTION.HEADLINE,
                        news = headlineNews?.articlesOnMainPositions?.firstOrNull(),
                        itemCategory = getCategoryItem(context, HEADLINE_CATEGORY_SECTION.HEADLINE)
                    )
                )
            data.add(HeadLineData(HIT.ADS_BELOW_TOP))


            // Only the first focus article carries a section header.
            data.addAll(headlineNews?.focusArticles?.mapIndexed { index, news ->
                HeadLineData(
                    HIT.SMALL_NEWS,
                    news = news,
                    isWithHeader = index == 0,
                    itemCategory = getCategoryItem(context, HEADLINE_CATEGORY_SECTION.FOCUS),
                    section = HEADLINE_CATEGORY_SECTION.FOCUS
                )
            }?.toMutableList() ?: mutableListOf())

            // Index 0 maps to null because that article is already the header row, so the header
            // flag moves to index 1. For main articles [M0..M4], the list becomes [null, M1, M2,
            // M3, M4]. Because it is larger than 3, an ad goes in at index 3, giving [null, M1,
            // M2, ad, M3, M4]. The ad therefore follows the second visible article.
            val data1 = headlineNews?.articlesOnMainPositions?.mapIndexed { index, news ->
                if (index == 0) return@mapIndexed null
                HeadLineData(
                    HIT.SMALL_NEWS,
                    news = news,
                    isWithHeader = index == 1,
                    section = HEADLINE_CATEGORY_SECTION.HEADLINE,
                    itemCategory = getCategoryItem(context, HEADLINE_CATEGORY_SECTION.HEADLINE)
                )
            }?.toMutableList() ?: mutableListOf()
            if (data1.size > 3) {
                data1.add(3, HeadLineData(HIT.ADS_BETWEEN_ACTUAL_SECTION))
            }
            data.addAll(data1)

                data.add(
                    if (headlineNews.forumTopics.isNullOrEmpty()) null
                    else HeadLineData(HIT.FORUM_HEADER, title = "Forum")
                )
                // At most five forum topics are shown, below a "Forum" header that is added only
                // when any topics exist.
                data.addAll(headlineNews.forumTopics?.take(5)?.map {
                    HeadLineData(
                        HIT.FORUM_ITEM,
                        section = HEADLINE_CATEGORY_SECTION.FORUM,
                        forumTopics = it
                    )
                } ?: listOf())

                data.add(HeadLineData(HIT.ADS_ABOVE_FOOTBALL))

                // Each call appends one sport's rows in this order: the category header, the top
                // articles, the rest, and an optional latest block. The fixed order of these calls
                // sets the section order on screen.
                prepareForCategory(
                    HIT.FOOTBALL_HEADER,
                    HEADLINE_CATEGORY_SECTION.FOOTBALL,
                    data,
                    headlineNews.footballArticles,
                    headlineNews.footballTopArticles,
                    headlineNews.footballLatestArticles
                )

                prepareForCategory(
                    HIT.BASKETBALL_HEADER,
                    HEADLINE_CATEGORY_SECTION.BASKETBALL,
                    data,
                    headlineNews.basketArticles,
                    headlineNews.basketTopArticles,
                    headlineNews.basketLatestArticles
                )

                prepareForCategory(
                    HIT.OTHER_HEADER,
                    HEADLINE_CATEGORY_SECTION.OTHER,
                    data,
                    headlineNews.otherSportsArticles,
                    headlineNews.otherSportsTopArticles,
                    headlineNews.otherSportsLatestArticles
                )

                data.add(HeadLineData(HIT.ADS_ABOVE_MAGAZINE))

                prepareForCategory(
                    HIT.MAGAZINE_HEADER,
                    HEADLINE_CATEGORY_SECTION.MAGAZINE,
                    data,
                    headlineNews.magazinArticles,
                    headlineNews.magazinTopArticles,
                    headlineNews.magazinLatestArticles
                )

                prepareForCategory(
                    HIT.AUTO_HEADER,
                    HEADLINE_CATEGORY_SECTION.AUTO_MOTO,
                    data,
                    headlineNews.autoMotoArticles,
                    headlineNews.autoMotoTopArticles,
                    headlineNews.autoMotoLatestArticles
                )

                // Plain news items are kept only once per news id; ads, forum, live casts and latest blocks always stay
                val filteredData = mutableListOf<HeadLineData>()
                // An ordinary row is kept only if no earlier kept row has the same news id. The
                // earliest copy wins, so an article already shown among the main or focus rows is
                // skipped in the sport sections.
                data.filterNotNull().forEach { head ->
                    val notEmpty = !head.newsLatest.isNullOrEmpty()
                    val isAdOrForum =
                        head.type.name.startsWith("ADS") || head.type.name.startsWith("FORUM")

                    when {
                        notEmpty || head.type == HIT.LIVE_CAST || isAdOrForum -> filteredData.add(head)
                        filteredData.none { it.news?.id == head.news?.id } -> filteredData.add(head)
                    }
                }

                // The coroutine may run after the fragment is detached. This check stops PrefUtils
                // from being called with a null context.
                if (context == null) return@launch
                val showMagazine = PrefUtils.getBooleanSP(context, "magazinenable")
                // With the "magazinenable" preference off, rows are dropped when their article is
                // in the "Magazin" category or their first latest item is. Rows with neither an
                // article nor latest items, such as ads, pass the filter.
                if (showMagazine.not()) {
                    adapter?.addItems(filteredData.filter {
                        if (it.news?.category_name != "Magazin") {
                            it.newsLatest?.map { it?.category_name }?.firstOrNull() != "Magazin"
                        } else {
                            false
                        }
                    })
                } else {
                    adapter?.addItems(filteredData)
                }
        }
    }

    /**
     * Top articles go in after the first article, and that first article becomes the category
     * header. For example, articles [A, B] with top [T1, T2] become [A, T1, T2, B]. The passed
     * list is left as it is, so a rebuild from the same response gives the same rows.
     */
    internal fun prepareForCategory(category: HIT,section: HEADLINE_CATEGORY_SECTION,data: MutableList<HeadLineData?>,articles: MutableList<News>?,topArticles: List<News>?,latestArticles: List<News>?){
        // A category with no articles list is skipped entirely, including its latest block.
        articles ?: return
        val topNews = topArticles ?: emptyList()
        val withTop = articles.take(1) + topNews + articles.drop(1)
        // The category item is looked up once and shared by every row of the section.
        val categoryItem = getCategoryItem(context, section)
        data.addAll(withTop.mapIndexed { index, news ->
            HeadLineData(
                if (index == 0) category else HIT.SMALL_NEWS,
                news = news,
                section = section,
                itemCategory = categoryItem
            )
        })

        val latest = latestArticles ?: return

        // The latest block needs at least two latest articles and shows exactly the first two. A
        // single latest article adds nothing.
        if(latest.size >=2) {
            data.add(HeadLineData(HIT.LATEST_ARTICLES, newsLatest = latest.take(2).toMutableList(), section = section,itemCategory = categoryItem))
        }

    }

    private fun onErrorLive(liveId: String){
        // This is the index of the last live cast, or -1 when there are none. Only a failure for
        // that last live cast has any effect.
        val listPosition = (headlineNews?.livecasts?.size ?: 0) -1

        if (adapter == null || listPosition == -1 || listPosition >= (headlineNews?.livecasts?.size ?: 0) ){
            return
        }

        // When the last live cast fails, all live casts are dropped. The list is rebuilt without
        // live rows and polling stops, so the screen is not left waiting for scores. For example,
        // with three live casts, only a failure for the id at index 2 triggers this.
        if (headlineNews?.livecasts?.get(listPosition)?.id == liveId) {
            swipeRefreshLayout?.isRefreshing = false
            headlineNews?.livecasts?.clear()
            initData(headlineNews)
            handlerRefreshScores.removeCallbacks(updateTimeTask)
        }
    }

    override fun onNewsSelected(view: View, itemNews: News, category: CategoryItem, isWideImage: Boolean) {
        activity?.run {
            val intent = Intent(this, ActivityReadNews::class.java).apply {
                putExtra("news", itemNews)
                putExtra("categoryColor", itemNews.getParsedColor(category.parsedColor))
            }
            // Wide-image rows must contain an ImageView with id imageNews. It is shared with
            // ActivityReadNews under the transition name "tImageHolder". Other rows open the
            // article without a shared transition.
            if (isWideImage) {
                val imageView = view.findViewById<View>(R.id.imageNews) as ImageView
                val transitionOption = ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create(imageView as View, "tImageHolder"))
                ActivityCompat.startActivity(this, intent, transitionOption.toBundle())
            } else {
                this@FragmentHeadlineNews.startActivity(intent)
            }
        }
    }

    override fun onLiveCastSelected(liveCast: LiveCast) {
        val intent = Intent(getContext(), ActivityLive::class.java).apply {
            putExtra("extrasLiveId", liveCast.id)
            putExtra("extrasTitle", liveCast.name)
        }
        startActivity(intent)
    }

    override fun onLiveMatchSelected(itemLiveMatch: LiveMatch) {
        val intent = Intent(context, ActivityLive::class.java).apply {
            putExtra("extrasLiveId", itemLiveMatch.liveId)
            putExtra("extrasLiveMatchId", itemLiveMatch.id)
            // The title is built as "home - away" from the two team names.
            putExtra("extrasTitle", itemLiveMatch.teamHome + " - " + itemLiveMatch.teamAway)
        }
        startActivity(intent)
    }

    override fun onForumTopicSelected(url: String) {
        context.startForumTopic(url)
    }

    override fun onRefresh() {
        // Swipe-to-refresh and the snackbar retry both reload the whole response, and so they
        // rebuild every row.
        getNews()
    }

    private val handlerRefreshScores = Handler()
    /**
     * Each tick calls getScores, which schedules the next tick. Polling continues until onPause or
     * onErrorLive removes the callback.
     */
    private val updateTimeTask: Runnable = Runnable { getScores() }
    companion object {
        /**
         * The delay is in milliseconds, so scores refresh every 30 seconds.
         */
        private const val REFRESH_PERIOD: Long = 30 * 1000
    }

    private fun getScores() {
        // One request is sent per live cast, without a progress bar. Each request reports under
        // its own id, so onLiveCastGet and onErrorLive can tell the responses apart.
        headlineNews?.livecasts?.forEach { liveCast ->
            makeRequest(
                progressBar = null,
                call = service?.getLiveMatches(liveCast.id, "camelcase", 1),
                rs = { onLiveCastGet(it, liveCast.id) },
                error = { onErrorLive(liveCast.id) }
            )
        }
        // Removing before posting keeps at most one pending tick, even when getScores is called
        // again from onResume or onNewsGet while a tick is queued.
        handlerRefreshScores.removeCallbacks(updateTimeTask)
        handlerRefreshScores.postDelayed(updateTimeTask, REFRESH_PERIOD)
    }

    private fun onLiveCastGet(liveCast: LiveCast?, liveId: String){
        val liveCasts = headlineNews?.livecasts
        val size = liveCasts?.size ?: return

        for (i in 0 until size) {
            // Matches are copied into the stored live cast that has the same id. Only the response
            // for the last live cast rebuilds the list. With [L0, L1], a response for L0 just
            // updates its matches. A response for L1 updates its matches and then redraws
            // everything, including whatever L0 has at that moment.
            if (headlineNews?.livecasts?.get(i)?.id == liveId) {
                headlineNews?.livecasts?.get(i)?.matches = liveCast?.matches
                if (i == size - 1) {
                    swipeRefreshLayout?.isRefreshing = false
                    initData(headlineNews)
                    return
                }
            }
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) { }
}
