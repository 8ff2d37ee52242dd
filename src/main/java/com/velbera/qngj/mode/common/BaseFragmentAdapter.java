/*
 * Serves fragments from a list to a ViewPager in insertion order and records the one the pager
 * makes primary. addFragment appends to the list, getItem and getCount read it, and setPrimaryItem
 * stores the current fragment for getShowFragment.
 */
package com.velbera.qngj.mode.common;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments. It is always lazy in the sense that only the shown
 * fragment is resumed (BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fixed at construction); the
 * setLazyMode flag is only recorded.
 */
public class BaseFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final List<F> mFragments = new ArrayList<>();
    private F mShowFragment;
    private boolean mLazyMode;

    public BaseFragmentAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment) {
        mFragments.add(fragment);
        // Tells the pager the count has changed. FragmentPagerAdapter keys created fragments by
        // position, so fragments are only appended and existing positions keep their fragment.
        notifyDataSetChanged();
    }

    public void setLazyMode(boolean lazy) {
        mLazyMode = lazy;
    }

    /**
     * The fragment now shown (the pager's primary item); the first one before the pager has
     * chosen.
     */
    public F getShowFragment() {
        // Before the first setPrimaryItem this falls back to index 0. With an empty list it
        // returns null.
        if (mShowFragment == null && !mFragments.isEmpty()) return mFragments.get(0);
        return mShowFragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // position must lie in 0..size-1; List.get throws outside that range.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because every object the pager passes here was produced by getItem from
        // mFragments.
        mShowFragment = (F) object;
    }
}
