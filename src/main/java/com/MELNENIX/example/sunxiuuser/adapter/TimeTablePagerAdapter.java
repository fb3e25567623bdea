/*
 * Pages a ViewPager through ItemTimeTableFragment instances, building each page's fragment from
 * its position. FragmentStatePagerAdapter drops fragments that leave the window and keeps their
 * saved state.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.MELNENIX.example.sunxiuuser.fragment.ItemTimeTableFragment;

public class TimeTablePagerAdapter extends FragmentStatePagerAdapter {




    private int position;
    public TimeTablePagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public int getCount() {
        // A fixed count, so positions run from 0 to 199999.
        return 200000;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {

        // The position is passed as its decimal string; for example, 42 becomes "42".
        return ItemTimeTableFragment.newInstance(position+"");
    }

    public void setcurrentpositon(int position){
        this.position = position;
    }
}
