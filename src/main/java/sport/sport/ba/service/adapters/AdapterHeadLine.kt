/*
 * Builds a mixed headline feed in a RecyclerView from HeadLineData rows. Each row's HIT type
 * becomes its view type by ordinal, onCreateViewHolder turns that number back into a HIT to pick a
 * layout and holder, and onBindViewHolder gives each holder the part of the row it shows. The
 * adapter is also the live-cast holders' listener, forwarding match picks outward, and runs their
 * slides only while attached.
 */
package sport.sport.ba.service.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.admanager.AdManagerAdView

import sport.sport.ba.R
import sport.sport.ba.model.data.ForumItemVH
import sport.sport.ba.model.data.LiveMatch
import sport.sport.ba.model.local.HIT
import sport.sport.ba.model.local.HeadLineData
import sport.sport.ba.service.ads.AdsType
import sport.sport.ba.service.listeners.AdapterHeadlineNewsListener
import sport.sport.ba.service.viewholders.HeadlineHeaderVH
import sport.sport.ba.service.viewholders.LatestArticlesViewHolder
import sport.sport.ba.service.viewholders.live.LiveCastViewHolder
import sport.sport.ba.service.viewholders.news.AdsViewHolder
import sport.sport.ba.service.viewholders.refactor.BigNewsHeaderHolderR
import sport.sport.ba.service.viewholders.refactor.SmallNewsHeaderHolderR

class AdapterHeadLine(private val inflater: LayoutInflater, private val listener: AdapterHeadlineNewsListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), LiveCastViewHolder.ViewHolderLiveCastListener {


    /**
     * Kept as one instance; addItems swaps its contents, not the reference.
     */
    var list: MutableList<HeadLineData> = ArrayList()

    fun addItems(list: List<HeadLineData>) {
        // Clearing first makes every call a full replacement, never an append.
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is a HIT ordinal, so values()[viewType] restores the enum from
        // getItemViewType.
        val hit = HIT.values()[viewType]

        var adManagerAdView: AdManagerAdView
        val itemView: View

        // The when has no else, so it must cover every HIT entry and a new entry needs its own
        // branch here.
        return when (hit) {

            HIT.MAIN_HEADER, HIT.FOOTBALL_HEADER, HIT.BASKETBALL_HEADER, HIT.MAGAZINE_HEADER, HIT.OTHER_HEADER, HIT.AUTO_HEADER -> {
                itemView = inflater.inflate(R.layout.item_news_big_headline, parent, false)
                BigNewsHeaderHolderR(itemView, listener)
            }

            HIT.LIVE_CAST -> {
                itemView = inflater.inflate(R.layout.item_live_cast, parent, false)
                LiveCastViewHolder(itemView, this, listener)
            }

            HIT.ADS_BELOW_TOP, HIT.ADS_BETWEEN_ACTUAL_SECTION, HIT.ADS_ABOVE_FOOTBALL, HIT.ADS_ABOVE_MAGAZINE -> {
                // Ad rows have no layout file; the ad view is made in code and sized by the mapped
                // AdsType.
                adManagerAdView = AdManagerAdView(inflater.context)
                AdsViewHolder(adManagerAdView, getSizesByType(HIT.values()[viewType]))
            }

            HIT.LATEST_ARTICLES -> {
                itemView = inflater.inflate(R.layout.item_latest_articles, parent, false)
                LatestArticlesViewHolder(itemView, listener)
            }

            HIT.SMALL_NEWS -> {
                itemView = inflater.inflate(R.layout.item_news_small_header, parent, false)
                SmallNewsHeaderHolderR(itemView, listener)
            }

            HIT.FORUM_HEADER -> {
                itemView = inflater.inflate(R.layout.headline_header, parent, false)
                HeadlineHeaderVH(itemView)
            }

            HIT.FORUM_ITEM -> {
                itemView = inflater.inflate(R.layout.item_forum, parent, false)
                ForumItemVH(itemView, listener)
            }

        }
    }

    private fun getSizesByType(type: HIT): AdsType {
        // Each of the four ad kinds has its own ad unit type; any other kind falls back to
        // ANDROID_CENTRAL_1, though onCreateViewHolder only calls this for ad kinds.
        return when (type) {
            HIT.ADS_BELOW_TOP -> {
                AdsType.ANDROID_CENTRAL_1
            }
            HIT.ADS_BETWEEN_ACTUAL_SECTION -> {
                AdsType.ANDROID_CENTRAL_2
            }
            HIT.ADS_ABOVE_FOOTBALL -> {
                AdsType.ANDROID_CENTRAL_3
            }
            HIT.ADS_ABOVE_MAGAZINE -> {
                AdsType.ANDROID_MAGAZIN_NASLOVNA
            }
            else -> {
                AdsType.ANDROID_CENTRAL_1
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = list[position]

        // Ad holders match none of these checks, so they receive nothing on bind.
        if (holder is BigNewsHeaderHolderR) {
            holder.bind(data)
        } else if (holder is LiveCastViewHolder) {
            // Live-cast rows pass only liveCast, forum header rows only their title and forum rows
            // only their topics.
            holder.bindView(data.liveCast)
        } else if (holder is SmallNewsHeaderHolderR) {
            holder.bind(data)
        } else if (holder is LatestArticlesViewHolder) {
            holder.bind(data)
        } else if (holder is HeadlineHeaderVH) {
            holder.bind(data.title)
        } else if (holder is ForumItemVH) {
            holder.bind(data.forumTopics)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // E.g. a row typed HIT.LIVE_CAST yields LIVE_CAST.ordinal, which onCreateViewHolder maps
        // back to item_live_cast.
        return list[position].type.ordinal
    }


    override fun onLiveMatchSelected(itemLiveMatch: LiveMatch) {
        // Called by LiveCastViewHolder, which was given this adapter as its listener, and passed
        // straight on.
        listener.onLiveMatchSelected(itemLiveMatch)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is LiveCastViewHolder)
            // Paired with stopSlides in onViewDetachedFromWindow, so slides run only while the row
            // is on screen.
            holder.startSlides()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is LiveCastViewHolder)
            holder.stopSlides()
    }

}
