/*
 * Callback contract for clicked items: an implementation receives one TBClickData with the
 * placement name, item id, click URL, organic flag and a custom data string, and returns a
 * boolean.
 */
package com.taboola.android.listeners;

public interface TBLOnClickListenerCustomData {

    boolean onItemClick(TBClickData clickData);

    class TBClickData{
        private String mPlacementName;
        private String mItemId;
        private String mClickUrl;
        private boolean mIsOrganic;
        private String mCustomData;

        /**
         * Stores each argument as given, with no null checks or copying; the value passed as
         * customizedItemData is the one getCustomData later returns.
         */
        public TBClickData(String placementName, String itemId, String clickUrl, boolean isOrganic, String customizedItemData){
            mPlacementName = placementName;
            mItemId = itemId;
            mClickUrl = clickUrl;
            mIsOrganic = isOrganic;
            mCustomData = customizedItemData;
        }

        public String getPlacementName() {
            return mPlacementName;
        }

        public String getItemId() {
            return mItemId;
        }

        public String getClickUrl() {
            return mClickUrl;
        }

        public boolean isOrganic() {
            return mIsOrganic;
        }

        public String getCustomData() {
            return mCustomData;
        }
    }
}
