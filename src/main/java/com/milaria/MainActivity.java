package com.milaria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.milaria.Fragment.CompassFragment;
import com.milaria.entities.MyActions;
import com.milaria.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

public class MainActivity extends FragmentActivity {
    public RadioButton tabMap;
    public RadioButton tabConpass;
    public RadioButton tabData;
    public RadioButton tabPhoto;

    public ViewPager viewPager;
    public List<Fragment> fragments = new ArrayList<>();

    /** The lat/lon switch of settings: the pages that show coordinates redraw them in the new format. */
    public BroadcastReceiver latLonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof CompassFragment) ((CompassFragment) fragment).updateLatLonState(context);
                // the compass and data pages call updateLatLonState(context) here as they join
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // the pages in order: compass, level, data, photos
        fragments.add(new CompassFragment());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabFor(position).setChecked(true);
            }
        });
        registerReceiver(latLonReceiver, new IntentFilter(MyActions.DOUDOUBIRD_ACTION_LATLON_STATE));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(latLonReceiver);
        super.onDestroy();
    }

    /** The level page (1) lies between compass and data and keeps the compass tab. */
    private RadioButton tabFor(int position) {
        return position <= 1 ? tabConpass : position == 2 ? tabData : tabPhoto;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_compass:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_data:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tab_photo:
                viewPager.setCurrentItem(3);
                break;
        }
    }
}
