/*
 * Callback for a spinner change, passing an int resource, a TagFavouriteType and a sport id.
 */
package sport.sport.ba.service.viewholders.tag;

import sport.sport.ba.model.type.TagFavouriteType;

public interface OnTagSpinnerListener {
    void onSpinnerChangeListener(int textRes, TagFavouriteType type, Long idSport);
}
