package sport.sport.ba.service.viewholders.favourite;

import sport.sport.ba.model.type.TagFavouriteType;

/**
 * Listener for binding favourite items
 */
public interface OnFavouriteItemChangeListener {

    /**
     * Listen for spinner selection changes
     *
     * @param category category of selected item
     */
    void onSpinnerChangeListener(int category, TagFavouriteType type, Long _id);

    /**
     * Listen for notify normal checkbox clicks for item in list
     *
     * @param category category id of checked notification item
     * @param checked  is checkbox checked
     */
    void onCheckedNotification(int category, boolean checked);

    /**
     * Listen for notify important checkbox clicks for item in list
     *
     * @param category category id of checked notification item
     * @param checked  is checkbox checked
     */
    void onCheckedNotificationImportant(int category, boolean checked);

    /**
     * Listen for notify radio button clicks
     *
     * @param category category to be set on main page
     */
    void onRadioChangeListener(int category);


    /**
     * Listen when item is removed from the list
     *
     * @param category removed category
     */
    void onItemRemoved(int category);

}
