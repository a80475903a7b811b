/*
 * Hosts a ViewPager with three tab views and keeps the tab highlight and the current page in step.
 * Once the view is created, the bound tab views are collected in order and handed to the shared
 * TabRegistry, which attaches a tab item to each. The pager's adapter then asks that registry for
 * the page count and for a new fragment per page. A tab click moves the pager, and each page
 * change calls selectTab to highlight the tab with the same index; destroying the view releases
 * the bindings, the tab cache and the registry's items.
 */
package com.lannezo.huiduorg.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseFragment;
import com.lannezo.robot.phone.core.AppFacade;

import java.util.ArrayList;
import java.util.List;

public class BasicFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @Bind(R.id.option_1)
    TabView option1;
    @Bind(R.id.option_2)
    TabView option2;
    @Bind(R.id.option_3)
    TabView option3;
    @Bind(R.id.vp)
    ViewPager vp;
    @Bind(R.id.app_container)
    View app_container;

    /**
     * Cached tab views in index order; null until getTabs first builds it, and null again after
     * onDestroyView.
     */
    private List<TabView> tabs;

    class TabClickListener implements View.OnClickListener {

        private final int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // vp is null once the view has been unbound. Positions past the adapter's count are
            // ignored, so a tab without a page does nothing. Switching pages without animation
            // still fires onPageSelected, which updates the highlight.
            if (vp != null) {
                if (position < vp.getAdapter().getCount()) {
                    vp.setCurrentItem(position, false);
                }
            }
        }
    }

    /**
     * 选中某个tab
     *
     * @param index tab的下标
     */
    private void selectTab(int index) {
        // An index outside 0 to size minus one deselects every tab.
        for (int i = 0; i < getTabs().size(); i++) {
            if (index == i) {
                getTabs().get(i).select();
            } else {
                getTabs().get(i).deselect();
            }
        }
    }

    /**
     * 初始化TAb子项
     */
    private void initTabs() {
        AppFacade.getPrefs().getEventBus().register(this);
        // The registry needs the bound tab views, so this runs only after ButterKnife.bind in
        // onCreateView. It must fill the registry before setupViewPager, because the adapter reads
        // the page count from it.
        TabRegistry.getInstance().initTabs(getTabs());
        setupViewPager();
        setupTabClicks();
    }

    private void setupViewPager() {
        vp.setOffscreenPageLimit(0);
        vp.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        vp.addOnPageChangeListener(this);
        selectTab(0);
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TabRegistry.getInstance().getCount();
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is built each time the pager needs this page; positions without a
            // registered tab get the default fragment.
            return TabRegistry.getInstance().getFragment(getActivity(), position);
        }
    }

    private void setupTabClicks() {
        for (int i = 0; i < getTabs().size(); i++) {
            getTabs().get(i).setOnClickListener(new TabClickListener(i));
        }
    }

    private void addTabViews() {
        // Insertion order gives option1 index 0, option2 index 1 and option3 index 2, matching the
        // positions the registry assigns.
        tabs.add(option1);
        tabs.add(option2);
        tabs.add(option3);
    }

    /**
     * Built on the first call from the views bound at that moment, then reused until the view is
     * destroyed.
     */
    public List<TabView> getTabs() {
        if (tabs == null) {
            tabs = new ArrayList<TabView>();
            addTabViews();
        }
        return tabs;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 with RESULT_OK acts: it scrolls to the second page, index 1. Any
        // other code or result is ignored.
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    vp.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_basic, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Clearing the cache and the shared registry lets the next onViewCreated rebuild both from
        // the new views instead of keeping the destroyed ones.
        tabs = null;
        TabRegistry.getInstance().getTabItems().clear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initTabs();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
