package sport.sport.ba.service.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Slides a floating action button off the bottom of the screen when the list scrolls down and back
 * into place when it scrolls up. Vertical scroll is summed only in the direction that would change
 * the button's current state. The sum is reset on every toggle, so a new toggle needs another 20
 * pixels of scrolling.
 */
public class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    private FloatingActionButton floatingActionButton;
    public HidingScrollListener(FloatingActionButton floatingActionButton){
        this.floatingActionButton = floatingActionButton;
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The threshold is checked before this call's dy is added. Example: with the button
        // visible, scrolls of 8, 8 and 8 bring the sum to 24, and the button hides on the
        // following scroll event.
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        if (controlsVisible && dy>0 || !controlsVisible && dy<0) {
            scrolledDistance += dy;
        }
    }

    private void onHide() {
        // Moving down by the button's height plus its bottom position pushes it fully below its
        // parent's visible area.
        floatingActionButton.animate().translationY(floatingActionButton.getHeight() + floatingActionButton.getBottom()).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    private void onShow() {
        floatingActionButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

}
