/*
 * Keeps a circular pager endless and hides the fake pages from a listener. It starts on the first
 * real page. After a fake edge page is selected, it waits `SET_ITEM_DELAY` ms, then jumps without
 * animation to the real page with the same content. Events are forwarded to the listener added
 * with `addOnPageChangeListener`, with positions shifted to real item indices.
 */
package sport.sport.ba.service.adapters;

import androidx.viewpager.widget.ViewPager;

public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {

    public static final int SET_ITEM_DELAY = 300;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public CircularViewPagerHandler(final ViewPager viewPager) {
        mViewPager = viewPager;
        // Page 0 is the fake copy of the last item, so the pager opens on page 1, the first real
        // item.
        mViewPager.setCurrentItem(1, false);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        handleSetCurrentItemWithDelay(position);
        invokeOnPageSelected(position);
    }

    private void handleSetCurrentItemWithDelay(final int position) {
        // The jump is posted to run later rather than inside the selection callback.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleSetCurrentItem(position);
            }
        }, SET_ITEM_DELAY);
    }

    private void handleSetCurrentItem(final int position) {
        // With 5 pages (3 items), landing on page 0 jumps to page 3 (the real last item), and
        // landing on page 4 jumps to page 1.
        final int lastPosition = mViewPager.getAdapter().getCount() - 1;
        final int firstPosition = 0;
        if (position == firstPosition) {
            mViewPager.setCurrentItem(lastPosition - 1, false);
        } else if (position == lastPosition) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    private void invokeOnPageSelected(int position) {
        if (mListener != null) {
            // Subtracts one so the listener sees real indices: page 1 becomes 0. A single unpadded
            // page passes its position unchanged.
            mListener.onPageSelected(mViewPager.getAdapter().getCount() == 1 ? position : position - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        invokeOnPageScrollStateChanged(state);
    }

    private void invokeOnPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        invokeOnPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    private void invokeOnPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            // Scroll positions use the same shift as selections.
            mListener.onPageScrolled(mViewPager.getAdapter().getCount() == 1 ? position : position - 1, positionOffset, positionOffsetPixels);
        }
    }

}
