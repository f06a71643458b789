package com.milaria.weather.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A page of a ViewPager that keeps its view (rootView) and hears when it becomes visible or hidden:
 * the pager's adapter marks the current page with setUserVisibleHint, a page that is already current
 * when its view is made hears it then, and the current page is hidden while its screen is stopped.
 */
public class ViewPagerFragment extends Fragment {

    public View rootView;
    public boolean isFragmentVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null && isVisibleToUser != isFragmentVisible) {
            onFragmentVisibleChange(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        if (getUserVisibleHint() && !isFragmentVisible) {
            onFragmentVisibleChange(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (rootView != null && getUserVisibleHint() && !isFragmentVisible) {
            onFragmentVisibleChange(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isFragmentVisible) {
            onFragmentVisibleChange(false);
        }
    }

    /** The page became visible (true) or hidden (false). */
    public void onFragmentVisibleChange(boolean isVisible) {
        isFragmentVisible = isVisible;
    }
}
