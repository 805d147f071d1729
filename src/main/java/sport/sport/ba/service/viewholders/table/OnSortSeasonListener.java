/*
 * Callback for a newly chosen selection type, given by its position.
 */
package sport.sport.ba.service.viewholders.table;

public interface OnSortSeasonListener {
    void onNewSelectionType(int pos);
}
