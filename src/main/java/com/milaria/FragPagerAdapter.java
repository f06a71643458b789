/*
 * Pager adapter over a caller-supplied list of fragments, with two ways to replace that list.
 * setFragments removes the old fragments from the FragmentManager and runs the removal at once,
 * while updateData clears the old list in place and leaves its fragments attached. Because
 * getItemPosition always returns POSITION_NONE, the pager discards and rebuilds every page on each
 * notifyDataSetChanged.
 */
package com.milaria;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragPagerAdapter extends FragmentPagerAdapter {

    public int mChildCount = 0;
    public FragmentManager fm;

    public List<Fragment> mFragments;

    public FragPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.fm = fm;
        mFragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo folds any position back into the list, e.g. position 5 with 3 fragments
        // returns index 2; an empty list makes it divide by zero.
        return mFragments.get(position % mFragments.size());
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The fragment's hash code serves as its id, so FragmentPagerAdapter tags and finds a
        // fragment by identity rather than by position.
        return mFragments.get(position).hashCode();
    }

    public void setFragments(List<Fragment> fragments) {
        if (this.mFragments != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.mFragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // Running the removal now, before the new list is installed, keeps the rebuilt pages
            // from meeting the old fragments still attached.
            fm.executePendingTransactions();
        }
        this.mFragments = fragments;
        notifyDataSetChanged();
    }

    public void updateData(List<Fragment> datas) {
        setFragmentList(datas);
    }

    private void setFragmentList(List<Fragment> fragmentList) {
        // Clearing is skipped when the same list is passed back, since clearing it would also
        // empty the new data.
        if (this.mFragments != null && this.mFragments != fragmentList) {
            this.mFragments.clear();
        }
        this.mFragments = fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
