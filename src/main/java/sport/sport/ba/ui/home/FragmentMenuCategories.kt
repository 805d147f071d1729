/*
 * Shows one menu entry as a pager of child fragments. newInstance packs the menu item into the
 * arguments; initView reads it back, looks up its category in the application object to color the
 * toolbar and tabs, and attaches the inner adapter. The adapter reads the fragment's itemMenu and
 * itemCategory fields, so initView must set them before the pager is given its adapter. Page 0 is
 * always news; when the item has a nonzero tournament id, pages 1 and 2 show a table and matches.
 */
package sport.sport.ba.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import sport.sport.ba.ApplicationConfig
import sport.sport.ba.R
import sport.sport.ba.model.ItemMenu
import sport.sport.ba.model.data.CategoryItem
import sport.sport.ba.model.type.MenuItemType
import sport.sport.ba.service.utils.TabLayoutInterface
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.news.FragmentNews
import sport.sport.ba.ui.tables.FragmentMatches
import sport.sport.ba.ui.tables.FragmentTable

/**
 * Host activity must implement TabLayoutInterface, because onAttach casts the context to it.
 */
class FragmentMenuCategories : FragmentBase() {

    private var listener: TabLayoutInterface? = null

    private var itemMenu: ItemMenu? = null

    private var itemCategory: CategoryItem? = null

    companion object {

        val TAG = "FragmentMenuCategories"

        private const val ARG_ITEM_MENU = "itemMenu"

        /**
         * The item travels in the arguments Bundle so it is still there when the system recreates
         * the fragment; initView reads it under the same key.
         */
        fun newInstance(itemMenu: ItemMenu): FragmentMenuCategories {

            val categories = FragmentMenuCategories()
            categories.arguments = Bundle()
                    .apply {

                        putParcelable(ARG_ITEM_MENU, itemMenu)

                    }

            return categories
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The unchecked cast throws ClassCastException if the host activity does not implement
        // TabLayoutInterface.
        listener = context as TabLayoutInterface
    }

    override val layoutResId: Int get() {

        return R.layout.fragment_category_tabs
    }

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {

        itemMenu = arguments?.getParcelable(ARG_ITEM_MENU)

        // With no menu item the lookup uses id 0; if the application is not ApplicationConfig the
        // safe cast gives a null category, and every color below falls back to 0, a fully
        // transparent color int.
        itemCategory = (activity?.application as? ApplicationConfig)?.getCategory(itemMenu?.id ?: 0)
        actionBar?.title = itemMenu?.name

        toolbar?.setBackgroundColor(itemCategory?.getParsedColor() ?: 0)

        toolbar?.findViewById<View>(R.id.toolbar_logo)?.apply { visibility = View.GONE }

        val viewPager = contentView.findViewById<ViewPager>(R.id.pagerCategories)
        val pagerAdapter = AdapterFragmentPager(childFragmentManager)

        viewPager.adapter = pagerAdapter

        val tabs = contentView.findViewById<TabLayout>(R.id.tabsCategories)

        // Tabs appear only for league items that carry a tournament id; every other item hides the
        // tab strip.
        if(itemMenu?.type == MenuItemType.Leagues &&
            itemMenu?.sr_tournament_id != null) {

            tabs.visibility = View.VISIBLE

            tabs.setBackgroundColor(itemCategory?.getParsedColor() ?: 0)
            tabs.setupWithViewPager(viewPager)
        } else {

            tabs.visibility = View.GONE
        }
    }

    private inner class AdapterFragmentPager (fm: FragmentManager)
        : FragmentStatePagerAdapter (fm) {

        override fun getItem(position: Int): Fragment {

            // For a Clubs item page 0 is news filtered by the item's tag and name, for any other
            // type news filtered by the menu id, both tinted with the category color.
            return if(position == 0) {

                if(itemMenu?.type == MenuItemType.Clubs)
                    FragmentNews.newTagInstance(
                            itemMenu?.name ?: "",
                            itemMenu?.tag ?: "",
                            itemCategory?.getParsedColor() ?: 0
                    )
                else
                    FragmentNews.newCategoryInstance(itemMenu?.id ?: 0, itemCategory?.getParsedColor() ?: 0)

            } else if(position == 1) {
                FragmentTable.newInstance(itemMenu?.sr_tournament_id ?: 0, 0)

            } else if (position == 2) {

                FragmentMatches.newInstance(itemMenu?.sr_tournament_id ?: 0)
            } else {
                FragmentNews.newCategoryInstance(itemMenu?.id ?: 0, itemCategory?.getParsedColor() ?: 0)
            }
        }

        override fun getCount(): Int {

            // A null or 0 tournament id gives one page, so only the news page is created; any
            // other id gives three, for example id 17 yields news, table and matches.
            return if(itemMenu?.sr_tournament_id == null || itemMenu?.sr_tournament_id == 0)
                1
            else
                3
        }

        /**
         * Titles follow the same position order as getItem.
         */
        override fun getPageTitle(position: Int): CharSequence {

            return if(position == 0) {

                itemMenu?.name ?: ""
            } else if(position == 1) {

                getString(R.string.matches__table)
            } else if(position == 2) {

                getString(R.string.matches__matches)
            } else {
                "Ostalo"
            }
        }
    }

}
