package sport.sport.ba.service.viewholders.table;

import android.widget.ImageView;

public interface OnSortTableListener {

    /**
     * @param tabRows column clicked
     * @param ascDesc side of section sort
     */
    void onSortTable(int tabRows, String ascDesc);

    /**
     * Passes the show/hide row's image so the listener can update it.
     */
    void onShowHideFilters(ImageView imageView);
}
