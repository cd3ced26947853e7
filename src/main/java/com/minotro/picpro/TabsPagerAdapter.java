package com.minotro.picpro;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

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

    /** Pages the fragments in the activity's viewpager, with their titles on its tabs. */
    static void showTabs(AppCompatActivity activity, String[] titles, Fragment... fragments) {
        ViewPager viewPager = activity.findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsPagerAdapter(activity.getSupportFragmentManager(), titles, fragments));
        TabLayout tabLayout = activity.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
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
