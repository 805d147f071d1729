/*
 * Row holder that forwards taps on its container to an OnSortTableListener, handing over the row's
 * image view so the listener can act on it.
 */
package sport.sport.ba.service.viewholders.table;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import sport.sport.ba.R;

/**
 * Handle show hide filters
 */
public class ShowHideFiltersViewHolder extends RecyclerView.ViewHolder {

    // region variables

    private LinearLayout container;
    private ImageView image;
    private OnSortTableListener listener;

    // endregion variables

    // region ctors public

    public ShowHideFiltersViewHolder(View rowView, OnSortTableListener listener) {
        super(rowView);
        this.listener = listener;
        container = rowView.findViewById(R.id.container_show_hide);
        image = rowView.findViewById(R.id.image_show_hide);

    }

    // endregion ctors public

    // region public methods

    public void bindView() {
        // The listener is attached on each bind rather than in the constructor; each call replaces
        // the previous one, so repeated binds do not stack handlers.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShowHideFilters(image);
            }
        });
    }

    // endregion public methods
}
