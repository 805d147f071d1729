/*
 * Scroll listener for a vertical list that does two jobs. It tells the subclass when to show or
 * hide a return-to-top control, and when to load the next page. On each scroll it reads the item
 * count and the first visible position. The loading flag stays set until the adapter's item count
 * grows past the count recorded at the previous load, which keeps one page request from firing
 * again before its items arrive. reset must be called when the list is emptied or replaced, so
 * that counting starts again from page 0.
 */
package sport.sport.ba.service.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = EndlessScrollListener.class.getSimpleName();

    int showNumberCount;

    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.

    int lastTimeFirstVisibleItem = -1;
    private int current_page = 0;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager, int count) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.showNumberCount = count;
    }

    public void setShowNumberCount(int count) {
        this.showNumberCount = count;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = recyclerView.getAdapter().getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // The control appears once scrolling down puts the first visible item past
        // showNumberCount. It hides only when scrolling up reaches position 0.
        if (firstVisibleItem > lastTimeFirstVisibleItem && firstVisibleItem > showNumberCount)
            showReturnToTop();// Scroll down
        else if (firstVisibleItem < lastTimeFirstVisibleItem && firstVisibleItem < 1) {
            hideReturnToTop();// Scroll up
        }
        lastTimeFirstVisibleItem = firstVisibleItem;
        if (loading) {
            // Any growth in item count counts as the previous page having arrived. If a page comes
            // back empty, the count never grows and no further page is requested.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: 20 items with 6 on screen and the first visible at 10 gives 14 <= 15, so page
        // current_page + 1 is requested.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            current_page++;
            onLoadMore(current_page);
            loading = true;
        }
    }

    public abstract void showReturnToTop();

    public abstract void hideReturnToTop();

    public int getCurrentPage() {
        return this.current_page;
    }

    /**
     * lastTimeFirstVisibleItem is left as it is, so the return-to-top state carries over from
     * before the reset.
     */
    public void reset() {
        this.current_page = 0;
        this.previousTotal = 0;
        this.loading = true;
    }

    public abstract void onLoadMore(int current_page);
}
