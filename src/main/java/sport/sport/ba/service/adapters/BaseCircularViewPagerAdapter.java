/*
 * Gives a pager an endless feel by padding a list of more than one item with a copy of the last
 * item in front and a copy of the first item at the end.
 */
package sport.sport.ba.service.adapters;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class BaseCircularViewPagerAdapter<Item> extends PagerAdapter {

    private ArrayList<Item> mItems;

    public BaseCircularViewPagerAdapter(ArrayList<Item> items) {
        mItems = items;
    }

    protected Item getItemForPosition(int position) {
        // For items A, B, C the count is 5: position 0 is C, 1–3 are A–C, and 4 is A. A single
        // item gets no padding.
        if (position == 0) return mItems.get(mItems.size() - 1);
        if (position == mItems.size() + 1) return mItems.get(0);
        return mItems.get(position - 1);
    }

    @Override
    public int getCount() {
        int count = mItems.size();
        return count > 1 ? count + 2 : count;
    }

    public int getCountWithoutFakePages() {
        return mItems.size();
    }

    public void setItems(ArrayList<Item> items) {
        mItems = items;
        notifyDataSetChanged();
    }

}
