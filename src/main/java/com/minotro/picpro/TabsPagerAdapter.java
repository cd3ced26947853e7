package com.minotro.picpro;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages for the tabbed screens (MainActivity, TabbedActivity, StickerTabbedActivity): one
 * fragment per title, in the same order.
 */
class TabsPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final Fragment[] fragments;

    TabsPagerAdapter(FragmentManager manager, String[] titles, Fragment... fragments) {
        super(manager);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
