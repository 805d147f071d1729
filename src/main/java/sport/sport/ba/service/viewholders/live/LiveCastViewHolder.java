/*
 * Shows a live cast's name above a ViewPager of its live matches, built by an inner circular pager
 * adapter, and advances the pages on a Handler timer. bindView swaps the cast and its matches into
 * the one adapter made in the constructor. startSlides and stopSlides start and cancel the timed
 * runnable, and a drag by the user also cancels it. Title taps go to the headline listener with
 * the cast bound last; match taps go to the live cast listener with that page's match.
 */
package sport.sport.ba.service.viewholders.live;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import sport.sport.ba.R;
import sport.sport.ba.model.data.LiveCast;
import sport.sport.ba.model.data.LiveMatch;
import sport.sport.ba.service.adapters.BaseCircularViewPagerAdapter;
import sport.sport.ba.service.adapters.CircularViewPagerHandler;
import sport.sport.ba.service.listeners.AdapterHeadlineNewsListener;
import sport.sport.ba.service.utils.TimeBeforeTextView;
import sport.sport.ba.service.utils.UtilLive;

/**
 * Holder for a live cast with sliding live matches
 */
public class LiveCastViewHolder extends RecyclerView.ViewHolder {

    // region variables

    public TextView textTitle;
    private ViewPager viewPager;
    private View itemView;
    private AdapterMatches adapter;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * holder, and every slide step runs there.
     */
    private Handler handler = new Handler();
    /**
     * Starts as an empty LiveCast so the adapter has a match list before the first bindView; it is
     * replaced on each bind.
     */
    private LiveCast liveCast;
    private ViewHolderLiveCastListener listener;
    private AdapterHeadlineNewsListener listenerHeadLine;

    // endregion variables

    // region ctors

    public LiveCastViewHolder(View itemView, ViewHolderLiveCastListener listener, AdapterHeadlineNewsListener listenerHeadLine) {
        super(itemView);
        this.liveCast = new LiveCast();
        this.itemView = itemView;
        this.listener = listener;
        this.listenerHeadLine = listenerHeadLine;

        textTitle = itemView.findViewById(R.id.textLiveCast);
        viewPager = itemView.findViewById(R.id.pagerLiveMatches);

        // One adapter lives as long as the holder; bindView only swaps its items, so the pager
        // never needs a new adapter.
        adapter = new AdapterMatches(liveCast.getMatches());
        viewPager.setAdapter(adapter);

        CircularViewPagerHandler circularHandler = new CircularViewPagerHandler(viewPager);
        // The scroll listener is registered with the circular handler, and that handler is
        // attached to the pager below, so drag events reach it through the handler.
        circularHandler.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Once the user starts dragging, the pending advance is dropped, and sliding stays
                // off until startSlides is called again.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(updateTimeTask);
                }
            }
        });
        viewPager.addOnPageChangeListener(circularHandler);
    }

    // endregion ctors

    // region public methods

    public void startSlides() {
        // The first advance waits 5 seconds; after that updateTimeTask reposts itself every 3
        // seconds. Each call posts its own chain, while stopSlides removes every pending post of
        // the task.
        handler.postDelayed(updateTimeTask, 5000);
    }

    public void stopSlides() {
        handler.removeCallbacks(updateTimeTask);
    }

    public void bindView(LiveCast liveCast) {
        this.liveCast = liveCast;
        textTitle.setText(liveCast.getName());
        adapter.setItems(liveCast.getMatches());

        textTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time, so the cast from the latest bindView is sent, not
                // the one present when the listener was made.
                listenerHeadLine.onLiveCastSelected(LiveCastViewHolder.this.liveCast);
            }
        });
    }

    //  endregion public methods

    // region private methods

    private void nextSlide() {
        int currentItem = viewPager.getCurrentItem();

        // Wraps to the first page after the last: with a count of 4, page 3 goes to 0 and page 1
        // goes to 2.
        currentItem = (currentItem < adapter.getCount() - 1) ? ++currentItem : 0;
        viewPager.setCurrentItem(currentItem, true);
    }

    // endregion private methods

    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            nextSlide();
            // Reposting itself keeps the loop going until removeCallbacks cancels it.
            handler.postDelayed(this, 3000);
        }
    };

    // region inner classes

    public interface ViewHolderLiveCastListener {

        void onLiveMatchSelected(LiveMatch liveMatch);
    }

    //  endregion inner classes

    // region AdapterMatches inner class

    private class AdapterMatches extends BaseCircularViewPagerAdapter<LiveMatch> {

        // region ctors

        public AdapterMatches(ArrayList<LiveMatch> items) {
            super(items);
        }

        // endregion ctors


        // region override methods

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view;

            view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_live_match, container, false);
            ImageView bgStatus = view.findViewById(R.id.bg_status);
            ImageView bgIcon = view.findViewById(R.id.bg_icon);
            TimeBeforeTextView textTime = view.findViewById(R.id.textTime);
            TextView textTeamHome = view.findViewById(R.id.textTeamHome);
            TextView textTeamAway = view.findViewById(R.id.textTeamAway);
            TextView textScoreHome = view.findViewById(R.id.textScoreHome);
            TextView textScoreAway = view.findViewById(R.id.textScoreAway);

            // Captured as final so the click listener below reports this page's match.
            final LiveMatch itemLiveMatch = getItemForPosition(position);

            // set texts from live match item
            textTime.setTime(itemLiveMatch.getDatetime(), false);
            textTeamHome.setText(itemLiveMatch.getTeamHome());
            textTeamAway.setText(itemLiveMatch.getTeamAway());

            // set result info
            String results[] = itemLiveMatch.getResult().split(":");
            if (results.length > 1) {
                textScoreHome.setText(results[0]);
                textScoreAway.setText(results[1]);
            } else {
                textScoreHome.setText("-");
                textScoreAway.setText("-");
            }

            // set icons according status
            UtilLive.setIcon(itemLiveMatch.getStatus(), bgIcon.getContext().getResources(), bgStatus, bgIcon);

            // add listener to whole live match view
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLiveMatchSelected(itemLiveMatch);
                }
            });

            // The inflated view itself is the page key returned to the pager, which is why
            // isViewFromObject compares it with equals and destroyItem removes it as a View.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager discard and rebuild every page whenever the
            // data set is reported changed, so newly set matches are shown.
            return POSITION_NONE;
        }

        // endregion override methods
    }

    //  endregion AdapterMatches inner class
}
