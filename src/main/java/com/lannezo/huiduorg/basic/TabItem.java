/*
 * Describes one tab: its position, the fragment class to show, a title, an icon and the tab view
 * it drives. Instances come only from the builder, which fills in defaults for missing values.
 * createFragment turns the item into a page fragment, and refreshView copies the title and icon
 * onto the linked view.
 */
package com.lannezo.huiduorg.basic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lannezo.common.log.Logger;
import com.lannezo.huiduorg.R;

public class TabItem {
    private int position = -1;
    private String fragmentClassName;
    private int iconRes;
    private String title;
    private TabView tabView;//连接的视图
    static String logTag = "TABHoust";

    private TabItem(int position, String fragmentClassName, String title, int iconRes, TabView tabView) {
        this.position = position;
        this.fragmentClassName = fragmentClassName;
        this.title = title;
        this.iconRes = iconRes;
        this.tabView = tabView;
    }

    public Fragment createFragment(Context context) {
        Fragment ret;
        // An empty class name, or any failure to instantiate the named class, falls back to the
        // registry's default fragment, which gets no position argument.
        if (TextUtils.isEmpty(fragmentClassName)) {
            ret = TabRegistry.createDefaultFragment(context);
        } else {
            try {
                // The position argument is what ColorFragment reads to label itself.
                Bundle arg = new Bundle();
                arg.putInt("position", position);
                ret = Fragment.instantiate(context, fragmentClassName, arg);
            } catch (Exception e) {
                e.printStackTrace();
                ret = TabRegistry.createDefaultFragment(context);
            }
        }
        return ret;
    }

    public void refreshView() {
        // An item built without a view is kept but draws nothing.
        if (tabView != null) {
            tabView.setTab(title);
            tabView.setIcon(iconRes);
        }
    }

    public static class TabItemBuilder {
        private int position;
        private String className;
        private int iconRes;
        private String title;
        private TabView tabView;

        public TabItemBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public TabItemBuilder setTabView(TabView tabView) {
            this.tabView = tabView;
            return this;
        }

        public TabItemBuilder setClassName(String className) {
            this.className = className;
            return this;
        }

        public TabItem build() {
            // Only negative positions are rejected; an unset position stays 0 and passes.
            if (position < 0) {
                throw new IllegalArgumentException("必须设置Position");
            }
            // Defaults: an empty class name becomes ColorFragment, an empty title becomes a fixed
            // placeholder, and an icon id of 0 or less becomes a built-in drawable. A missing tab
            // view is only logged.
            if (TextUtils.isEmpty(className)) {
                className = TabRegistry.getClassName(ColorFragment.class);
            }
            if (TextUtils.isEmpty(title)) {
                title = "未知项";
            }
            if (iconRes <= 0) {
                iconRes = R.drawable.enable_mine_icon;
            }
            if (tabView == null) {
                Logger.warn(logTag, "构造的TabHost没有相对应的选择按钮");
            }
            return new TabItem(position, className, title, iconRes, tabView);
        }

        public TabItemBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public TabItemBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }


}
