package com.garrodex.wkDownloader.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of titled fragments for a ViewPager (the tab titles come from getPageTitle). Pages can be
 * added and all cleared; after notifyDataSetChanged a page that is no longer in the list is
 * removed from the FragmentManager.
 */
public class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    /**
     * fragments may be null; given fragments get empty titles.
     */
    public ViewPagerFragmentAdapter(@NonNull FragmentManager fm, @Nullable List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                addFragment("", fragment);
            }
        }
    }

    public void addFragment(String title, Fragment fragment) {
        mTitles.add(title == null ? "" : title);
        mFragments.add(fragment);
    }

    public void clearFragment() {
        mTitles.clear();
        mFragments.clear();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
