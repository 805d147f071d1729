/*
 * Linear layout manager whose smoothScrollToPosition animates at a fixed speed per inch. Each call
 * builds a new LinearSmoothScroller that takes its direction from this manager and its speed from
 * the constant below, then starts it toward the given position.
 */
package sport.sport.ba.service.utils;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wrapper for linear layout manager just to use different millisecond per inch so that
 * it can work nice with smooth scroller
 */
public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Time to scroll one inch; lower values scroll faster.
     */
    private static final float MILLISECONDS_PER_INCH = 25f;

    public SmoothScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Direction comes from this manager's own scroll vector for the target, as
                        // LinearLayoutManager computes it for its orientation.
                        return SmoothScrollLinearLayoutManager.this
                                .computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel: at 400 dpi this gives 25 / 400 = 0.0625 ms, so
                        // about 1.6 pixels per millisecond.
                        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                    }
                };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
