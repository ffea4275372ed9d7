/*
 * Serves a given list of fragments to a ViewPager, one page per fragment in list order, and
 * reports zero pages when the list is null.
 */
package com.allalia.mobile.btb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mData;
    FragmentManager fm;

    public MyViewPagerAdapter(FragmentManager fm, List<Fragment> data) {
        super(fm);
        this.mData = data;
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return mData != null ? mData.get(position) : null;

    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

}
