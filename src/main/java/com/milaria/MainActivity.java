/*
 * Main screen: four pages in a ViewPager (compass, level, data, photos) with radio tabs kept in
 * step with the current page. It relays the lat/lon format broadcast to the pages that show
 * coordinates. At start it prepares the city databases and asks the location client for a single
 * fix. onLocated matches that fix to a city in the database, stores it in
 * WeatherLocationPreferences and announces the result with a broadcast for the weather to use.
 */
package com.milaria;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixrefen.weather.entities.DownloadCityManager;
import com.milaria.Fragment.DataFragment;
import com.milaria.Fragment.LevelFragment;
import com.milaria.Fragment.PhotoFragment;
import com.milaria.Fragment.CompassFragment;
import com.milaria.entities.MyActions;
import com.milaria.utils.MyUtils;
import com.milaria.weather.data.WeatherManager;
import com.milaria.weather.entities.SearchCity;
import com.milaria.weather.preferences.WeatherLocationPreferences;
import com.milaria.weather.utils.StringUtil;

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
    public LocationClient locationClient;

    /** The lat/lon switch of settings: the pages that show coordinates redraw them in the new format. */
    public BroadcastReceiver latLonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof CompassFragment) ((CompassFragment) fragment).updateLatLonState(context);
                if (fragment instanceof DataFragment) ((DataFragment) fragment).updateLatLonState(context);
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
        fragments.add(new LevelFragment());
        fragments.add(new DataFragment());
        fragments.add(new PhotoFragment());
        viewPager = findViewById(R.id.view_pager);
        // With four pages, a limit of 3 keeps every fragment alive, so each one can receive
        // latLonReceiver updates and keep its state while off screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes move the tab. tabFor maps the page index to the right tab.
                tabFor(position).setChecked(true);
            }
        });
        // Unregistered in onDestroy.
        registerReceiver(latLonReceiver, new IntentFilter(MyActions.DOUDOUBIRD_ACTION_LATLON_STATE));
        // the weather starts from the located city: the city database (the copy, then the server's), then one fix
        DownloadCityManager.downloadSearchCity(this);
        DownloadCityManager.downloadWeatherCity(this);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopped after the first fix, so the location is set once per start.
                locationClient.stop();
                onLocated(location);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /** A location grant asked for by a page: the fix of onCreate, which had none, is asked for again, for the weather. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // Any granted fine-location entry restarts the client, and its listener stops it
                // again after the next fix.
                locationClient.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(latLonReceiver);
        super.onDestroy();
    }

    /** A fix in a city of the city database makes it the location city; the weather of it is then fetched. */
    private void onLocated(BDLocation location) {
        // A fix without a city name cannot be matched, and the stored location is left as it was.
        if (location == null || StringUtil.isNullOrEmpty(location.getCity())) {
            return;
        }
        // A trailing "市" is removed from the name so that a reported city name matches a database
        // entry without that character.
        List<SearchCity> cities = new WeatherManager().getCityAndProvinceByCity(this, location.getCity().replace("市", ""));
        if (cities == null || cities.isEmpty()) {
            return;
        }
        WeatherLocationPreferences preferences = new WeatherLocationPreferences(this);
        // Only the first match is used. The ID and database name come from the database, while the
        // name and coordinates come from the fix.
        preferences.setCityId(cities.get(0).getCityId());
        preferences.setCityCN(cities.get(0).getCityName());
        preferences.setCityName(location.getCity());
        preferences.setLatitude((float) location.getLatitude());
        preferences.setLongitude((float) location.getLongitude());
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(MyActions.DOUDOUBIRD_ACTION_LOCATION_SUCCESS).setPackage(getPackageName()));
    }

    /** The level page (1) lies between compass and data and keeps the compass tab. */
    private RadioButton tabFor(int position) {
        // Pages 0 and 1 give the compass tab, page 2 data and 3 photos. Any other value also gives
        // photos.
        return position <= 1 ? tabConpass : position == 2 ? tabData : tabPhoto;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_map:
                // The map is a separate activity and not a page, so the check goes back to the tab
                // of the current page.
                startActivity(new Intent(this, OfflineActivity.class)
                        .putExtra("cityName", new WeatherLocationPreferences(this).getCityCN()));
                tabFor(viewPager.getCurrentItem()).setChecked(true);
                break;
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
