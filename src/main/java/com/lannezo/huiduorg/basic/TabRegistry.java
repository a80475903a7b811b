/*
 * Keeps the list of tab items for the whole process through a lazily created singleton. initTabs
 * rebuilds the list from three tab views in a fixed order and pushes each item's title and icon
 * onto its view. The pager then calls getCount and getFragment, which falls back to a default
 * placeholder fragment for any position the list does not hold.
 */
package com.lannezo.huiduorg.basic;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.mainfragment.BookShelfFragment;
import com.lannezo.huiduorg.mainfragment.MineFragment;
import com.lannezo.huiduorg.mainfragment.ReciveDivergeFragment;

import java.util.ArrayList;
import java.util.List;

public class TabRegistry {

    private List<TabItem> tabItems;
    private static TabRegistry instance;

    /**
     * 创建默认的Fragment
     */
    public static Fragment createDefaultFragment(Context context) {
        return Fragment.instantiate(context, getClassName(ColorFragment.class), null);
    }

    private TabRegistry() {
    }


    public static TabRegistry getInstance() {
        if (instance == null) {
            instance = new TabRegistry();
        }
        return instance;
    }


    public static String getClassName(Class clazz) {
        return clazz.getName();
    }

    public Fragment getFragment(Context context, int position) {
        Fragment f;
        // Any position at or past the item count, for example 3 with three items, gets the default
        // fragment.
        if (position < getTabItems().size()) {
            f = getTabItems().get(position).createFragment(context);
        } else {
            f = createDefaultFragment(context);
        }
        return f;
    }

    public TabItem createTabItem(int position, String fragmentClassName, String title, int icon, TabView tabView) {
        return new TabItem.TabItemBuilder().setPosition(position).setClassName(fragmentClassName).setTabView(tabView).setIconRes(icon).setTitle(title).build();
    }

    public void addTab(int position, TabView tabView, String fragmentClassName, String title, int icon) {

        TabItem item = createTabItem(position, fragmentClassName, title, icon, tabView);
        // List.add at an index inserts and shifts later items, and it throws
        // IndexOutOfBoundsException for an index past the current size, so tabs must be added from
        // 0 upward.
        getTabItems().add(position, item);
    }

    public void initTabs(List<TabView> tabViews) {
        // Clearing first keeps a repeated call from adding the items twice.
        getTabItems().clear();
        try {
            addTab(0, tabViews.get(0), getClassName(ReciveDivergeFragment.class), "收发书", R.drawable.ic_recive_selector);
            addTab(1, tabViews.get(1), getClassName(BookShelfFragment.class), "书架", R.drawable.ic_bookshelf_selector);
            addTab(2, tabViews.get(2), getClassName(MineFragment.class), "我的", R.drawable.ic_mine_selector);
        } catch (IndexOutOfBoundsException e) {
            // Fewer than three views, or an out-of-range insert, ends up here; views past the
            // third are ignored.
            throw new IllegalArgumentException("传入的Options与添加的Tab数量不一致");
        }
        refreshTabs();
    }

    /**
     * Returns the live list, so callers can clear it directly.
     */
    public List<TabItem> getTabItems() {
        if (tabItems == null) {
            tabItems = new ArrayList<TabItem>();
        }
        return tabItems;
    }

    public int getCount() {
        return getTabItems().size();
    }

    public void refreshTabs() {
        for (int i = 0; i < getTabItems().size(); i++) {
            getTabItems().get(i).refreshView();
        }
    }

}
