/*
 * Returns fragments from a caller-supplied list by position. FragmentPagerAdapter keeps the
 * fragments it creates in the FragmentManager, so getItem is only asked for pages not yet made.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page for each fragment of the list, in its order.
 */
public class MyOrderFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, so changes to the caller's list change the pages.
     */
    private ArrayList<Fragment> fragments;

    public MyOrderFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
