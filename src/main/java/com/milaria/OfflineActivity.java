/*
 * Runs the offline map download screen on the Baidu offline map SDK: it lists hot cities and every
 * offline city, and it starts, pauses, updates and removes city packages. onCreate creates and
 * initialises MKOfflineMap before initView, because initView immediately queries it for update
 * info, hot cities and the full city list. The shared state is hashMap (city name → has a
 * package), which the activity and both city adapters read. updateView re-reads the SDK state and
 * splits it into loadingList and loadedList, which back the two local-map adapters directly.
 * onGetOfflineMapState is the SDK progress callback; it patches visible rows through index tags or
 * hands completed packages to updateView.
 */
package com.milaria;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mobstat.StatService;
import com.milaria.adapter.CityExpandableListAdapter;
import com.milaria.weather.utils.NetworkControl;
import com.milaria.weather.utils.StringUtil;
import com.milaria.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 离线地图下载界面
 */
public class OfflineActivity extends AppCompatActivity implements MKOfflineMapListener {
    /**
     * SDK handle created in onCreate. The exit paths destroy it before finishing, and onDestroy
     * destroys it again if it is still set.
     */
    public MKOfflineMap mOffline = null;
    /**
     * stop and remove parse this view's text as a decimal city ID, so it must hold a plain integer
     * when either is called.
     */
    public TextView cidView;
    public TextView stateView;
    public HotcityListAdapter hAdapter;
    public TextView currentLoca;
    public TextView loadingText;
    /**
     * The single search match for the located city name, or null when the search returned no match
     * or more than one.
     */
    public MKOLSearchRecord currentRecord;
    public TextView currentSize;
    public RelativeLayout currentItem;
    public CityExpandableListAdapter adapter;
    public EditText cityNameView;
    /**
     * City name → whether a local package exists for it. The same map instance is passed to
     * HotcityListAdapter and CityExpandableListAdapter, so entries put here show up in those lists
     * after notifyDataSetChanged.
     */
    public HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();

    /**
     * Elements whose ratio is not 100, rebuilt in place by updateView. Positions here match the
     * "size"+i / "ratio"+i tags that loadingMapAdapter puts on row views.
     */
    public ArrayList<MKOLUpdateElement> loadingList = new ArrayList<MKOLUpdateElement>();
    /**
     * Elements at ratio 100, rebuilt in place by updateView and read directly by LocalMapAdapter.
     */
    public ArrayList<MKOLUpdateElement> loadedList = new ArrayList<MKOLUpdateElement>();
    public ListView loadingListView;

    /**
     * Last result of getAllUpdateInfo, replaced by an empty list when the SDK returns null, so
     * that downList and updateView can iterate it without a null check.
     */
    public ArrayList<MKOLUpdateElement> localMapList = null;
    public LocalMapAdapter lAdapter = null;
    public loadingMapAdapter dAdapter = null;
    public String cityName;
    /**
     * City name → "1" after a childless top-level city download is started from the all-city list,
     * and "0" at startup or after removal.
     */
    public HashMap<String, String> clickMap;

    /**
     * 开启定位
     */
    public LocationManager lm = null;

    /**
     * 百度定位
     */
    public LocationClient mLocClient = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        // May be null when the extra is absent; setCurrentLocation returns early in that case.
        cityName = getIntent().getStringExtra("cityName");
        ImageButton backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When any package is still below 100%, the user must confirm. On OK, every
                // in-progress city is removed from the SDK before it is destroyed and the screen
                // closes. Cancel only dismisses the dialog.
                if (loadingList != null && loadingList.size() > 0) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(OfflineActivity.this);
                    builder.setTitle("").setMessage("有离线城市包正在下载中，如果退出将无法继续下载");
                    builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Iterates loadingList by index while the SDK removes entries. The
                            // list itself is not rebuilt here, so the loop covers the snapshot
                            // from the last updateView.
                            for (int i = 0; i < loadingList.size(); i++) {
                                MKOLUpdateElement updateElement = loadingList.get(i);
                                mOffline.remove(updateElement.cityID);
                                clickMap.put(updateElement.cityName, "0");
                            }
                            if (mOffline != null) {
                                mOffline.destroy();
                            }
                            OfflineActivity.this.finish();
                        }
                    }).setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    Dialog dialog = builder.create();
                    dialog.show();
                } else {
                    if (mOffline != null) {
                        mOffline.destroy();
                    }
                    OfflineActivity.this.finish();
                }
            }
        });
        // Must run before initView and setCurrentLocation, since both call into mOffline.
        mOffline = new MKOfflineMap();
        mOffline.init(this);
        initView();
        // Runs after initView because search reads hashMap, which initView fills, and writes to
        // current_size, which initView looks up.
        setCurrentLocation(cityName);
        clickCityListButton(null);
        // Populates loadingList and loadedList from the SDK so that the two local lists and the
        // check below see current data.
        updateView(null, false);
        // Shows the downloading header when at least one package has a ratio other than 100.
        if (loadingList != null && loadingList.size() > 0) {
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same confirm-then-remove flow as the back button. Returning true consumes the back
        // press, so the default back handling does not run alongside it. Other keys fall through
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (loadingList != null && loadingList.size() > 0) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("").setMessage("有离线城市包正在下载中，如果退出将无法继续下载");
                builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < loadingList.size(); i++) {
                            MKOLUpdateElement updateElement = loadingList.get(i);
                            mOffline.remove(updateElement.cityID);
                            clickMap.put(updateElement.cityName, "0");
                        }
                        if (mOffline != null) {
                            mOffline.destroy();
                        }
                        OfflineActivity.this.finish();
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();
            } else {
                if (mOffline != null) {
                    mOffline.destroy();
                }
                OfflineActivity.this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化定位
     */
    private void initCurLocation() {
        // Configures a Baidu LocationClient with GPS on, bd09ll coordinates, address info and a
        // 10000 ms request interval. Each fix is delivered to MyLocationListenner, which forwards
        // the city name to setCurrentLocation.
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            mLocClient = new LocationClient(getApplicationContext());
            mLocClient.registerLocationListener(new MyLocationListenner());

            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setPriority(2);
            option.setAddrType("all");// 返回的定位结果包含地址信息
            option.setScanSpan(10000);// 设置发起定位请求的间隔时间,ms
            mLocClient.setLocOption(option);
            mLocClient.start();
        } else {
            Toast.makeText(this, "请打开GPS定位设置", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设置当前所在城市
     */
    public void setCurrentLocation(String name) {
        // On a null or empty name the current-city row keeps its previous text and listener.
        if (StringUtil.isNullOrEmpty(name)) {
            return;
        }
        currentLoca.setText(name);
        // search also writes either the "downloaded" label or the package size into current_size.
        currentRecord = search(name);
        currentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No action when search did not resolve the name to exactly one city.
                if (currentRecord == null) {
                    return;
                }
                if (hashMap.get(currentRecord.cityName)) {
                    Toast.makeText(OfflineActivity.this, getString(R.string.offline_downloaded), Toast.LENGTH_LONG).show();
                } else {
                    // The row is relabelled before start, which then switches to the local-map tab
                    // and refreshes the lists.
                    currentSize.setText(getString(R.string.downloading));
                    //开始下载城市数据
                    start(currentRecord.cityID);
                }
            }
        });
    }

    /**
     * 初始化
     */
    @SuppressLint("UseSparseArrays")
    private void initView() {
        // Loaded first because the hashMap loop below calls downList, which scans localMapList.
        localMapList = mOffline.getAllUpdateInfo();
        if (localMapList == null) {
            localMapList = new ArrayList<MKOLUpdateElement>();
        }
        loadingText = (TextView) findViewById(R.id.loading_text);
        currentLoca = (TextView) findViewById(R.id.current_name);
        currentItem = (RelativeLayout) findViewById(R.id.current_item);
        currentSize = (TextView) findViewById(R.id.current_size);
        //已下载
        ListView localMapListView = (ListView) findViewById(R.id.localmaplist);
        lAdapter = new LocalMapAdapter();
        localMapListView.setAdapter(lAdapter);
        //下载中
        loadingListView = (ListView) findViewById(R.id.lodinglist);
        dAdapter = new loadingMapAdapter();
        loadingListView.setAdapter(dAdapter);
        //可下载,热门城市
        ListView hotCityList = (ListView) findViewById(R.id.hotcitylist);

        ArrayList<Integer> hotCityID = new ArrayList<>();
        final ArrayList<MKOLSearchRecord> hotCityRecords = mOffline.getHotCityList();
        if (hotCityRecords != null) {
            for (MKOLSearchRecord record : hotCityRecords) {
                hotCityID.add(record.cityID);
            }
        }
        hAdapter = new HotcityListAdapter(this, hotCityRecords, hashMap);
        hotCityList.setAdapter(hAdapter);
        hotCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index,
                                    long id) {
                // Without storage permission, the tap shows a toast and requests it with code 12,
                // and no download starts. The user has to tap again once the permission is
                // granted.
                if (ContextCompat.checkSelfPermission(OfflineActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(OfflineActivity.this,
                            "请打开存储权限，确保该功能能正常使用", Toast.LENGTH_LONG)
                            .show();
                    ActivityCompat.requestPermissions(OfflineActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            12);
                } else {
                    // hotCityRecords is captured final, so index maps into the same list the
                    // adapter displays.
                    if (hashMap.get(hotCityRecords.get(index).cityName)) {
                        Toast.makeText(OfflineActivity.this, getString(R.string.offline_downloaded), Toast.LENGTH_LONG).show();
                    } else {
                        // Relabels the tapped row straight away; start then switches tabs and
                        // rebuilds the lists.
                        TextView textView = ((TextView) itemView.findViewById(R.id.child_size));
                        textView.setText(getString(R.string.downloading));
                        start(hotCityRecords.get(index).cityID);
                    }
                }
            }

        });

        ExpandableListView expAllCityList = (ExpandableListView) findViewById(R.id.allcitylist);
        final ArrayList<MKOLSearchRecord> allCityRecords = mOffline.getOfflineCityList();
        clickMap = new HashMap<>();
        if (allCityRecords != null) {
            // Both top-level cities and their child cities get a hashMap entry. Only top-level
            // names are seeded in clickMap.
            for (MKOLSearchRecord record : allCityRecords) {
                hashMap.put(record.cityName, downList(record.cityName));
                clickMap.put(record.cityName, "0");
                // A record with null or empty childCities has nothing more to add.
                if (record.childCities == null || record.childCities.size() == 0)
                    continue;
                for (MKOLSearchRecord r : record.childCities) {
                    hashMap.put(r.cityName, downList(r.cityName));
                }
            }
        }
        adapter = new CityExpandableListAdapter(this, allCityRecords, hashMap);

        expAllCityList.setAdapter(adapter);
        expAllCityList.setGroupIndicator(null);
        // Refreshes the hot-city rows now that hashMap holds real flags instead of being empty.
        hAdapter.notifyDataSetChanged();
        // A group with null childCities is a directly downloadable city, so it gets the permission
        // check and the download. Other groups only expand. Returning false on every path lets
        // ExpandableListView still toggle the group, including after the no-network toast.
        expAllCityList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                if (!NetworkControl.getNetworkState(OfflineActivity.this)) {
                    Toast.makeText(OfflineActivity.this, getString(R.string.network), Toast.LENGTH_LONG).show();
                    return false;
                }
                // The permission is checked only for childless groups, since expanding a group
                // with children downloads nothing.
                if (allCityRecords != null && allCityRecords.get(groupPosition).childCities == null) {
                    if (ContextCompat.checkSelfPermission(OfflineActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(OfflineActivity.this,
                                "请打开存储权限，确保该功能能正常使用", Toast.LENGTH_LONG)
                                .show();
                        ActivityCompat.requestPermissions(OfflineActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                12);
                        return false;
                    }
                }
                // On Wi-Fi the download starts right away. On other networks a childless group
                // first asks for confirmation, and a group with children skips the dialog.
                if (NetworkControl.isWifi(OfflineActivity.this)) {
                    if (allCityRecords != null) {
                        MKOLSearchRecord record = allCityRecords.get(groupPosition);
                        if (record.childCities == null) {
                            if (hashMap.get(record.cityName)) {
                                Toast.makeText(OfflineActivity.this, getString(R.string.offline_downloaded), Toast.LENGTH_LONG).show();
                            } else {
                                int cityId = record.cityID;
                                start(cityId);
                                clickMap.put(record.cityName, "1");
                            }
                        }
                    }
                } else if (allCityRecords != null && allCityRecords.get(groupPosition).childCities == null) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(OfflineActivity.this);
                    builder.setTitle("").setMessage("当前网络不是WiFi，是否继续下载");
                    builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (allCityRecords != null) {
                                MKOLSearchRecord record = allCityRecords.get(groupPosition);
                                if (record.childCities == null) {
                                    if (hashMap.get(record.cityName)) {
                                        Toast.makeText(OfflineActivity.this, getString(R.string.offline_downloaded), Toast.LENGTH_LONG).show();
                                    } else {
                                        int cityId = record.cityID;
                                        start(cityId);
                                        clickMap.put(record.cityName, "1");
                                    }
                                }
                            }
                        }
                    }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.show();
                }
                return false;
            }

        });
        // Child taps follow the group flow, except that the permission is checked for every child
        // city. groupPosition and childPosition index into allCityRecords and its childCities.
        expAllCityList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, long id) {
                if (!NetworkControl.getNetworkState(OfflineActivity.this)) {
                    Toast.makeText(OfflineActivity.this, getString(R.string.network), Toast.LENGTH_LONG).show();
                    return false;
                }
                if (ContextCompat.checkSelfPermission(OfflineActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(OfflineActivity.this,
                            "请打开存储权限，确保该功能能正常使用", Toast.LENGTH_LONG)
                            .show();
                    ActivityCompat.requestPermissions(OfflineActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            12);
                    return false;
                }
                if (NetworkControl.isWifi(OfflineActivity.this)) {
                    if (allCityRecords != null) {
                        MKOLSearchRecord cRecord = allCityRecords.get(groupPosition);
                        MKOLSearchRecord record = cRecord.childCities.get(childPosition);
                        if (hashMap.get(record.cityName)) {
                            Toast.makeText(OfflineActivity.this, getString(R.string.offline_downloaded), Toast.LENGTH_LONG).show();
                        } else {
                            ((TextView) v.findViewById(R.id.child_size)).setText(getString(R.string.downloading));
                            // The row is relabelled before start redraws the lists.
                            start(record.cityID);
                        }
                    }
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(OfflineActivity.this);
                    builder.setTitle("").setMessage("当前网络不是WiFi，是否继续下载");
                    builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (allCityRecords != null) {
                                MKOLSearchRecord cRecord = allCityRecords.get(groupPosition);
                                // The same lookup as the Wi-Fi branch, run when the user confirms
                                // the non-Wi-Fi dialog.
                                MKOLSearchRecord record = cRecord.childCities.get(childPosition);
                                if (hashMap.get(record.cityName)) {
                                    Toast.makeText(OfflineActivity.this, getString(R.string.offline_downloaded), Toast.LENGTH_LONG).show();
                                } else {
                                    ((TextView) v.findViewById(R.id.child_size)).setText(getString(R.string.downloading));
                                    start(record.cityID);
                                }
                            }
                        }
                    }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.show();
                }
                return false;
            }
        });
        // Starts on the city-list tab with the local-map tab hidden.
        LinearLayout llCityList = (LinearLayout) findViewById(R.id.citylist_layout);
        LinearLayout llLocalList = (LinearLayout) findViewById(R.id.localmap_layout);
        llLocalList.setVisibility(View.GONE);
        llCityList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 12 is the one the click handlers use. The permission is re-checked, but
            // the result is not stored or acted on here; the next tap checks again.
            case 12:
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前集合中是否有城市
     *
     * @return true:有
     */
    public boolean downList(String name) {
        // Linear scan of localMapList by exact city name. It returns true for an entry at any
        // ratio, so a package at 40% also counts. For example, with localMapList holding a city at
        // ratio 40, downList on that name returns true. A null localMapList gives false.
        Boolean flag = false;
        if (localMapList != null) {
            for (int i = 0; i < localMapList.size(); i++) {
                MKOLUpdateElement updateElement = localMapList.get(i);
                if (name.equals(updateElement.cityName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 切换到城市列表
     */
    public void clickCityListButton(View view) {
        // The view argument is not read, which is why onCreate can pass null. Highlights the
        // city-list button and dims the local-map button.
        LinearLayout llCityList = (LinearLayout) findViewById(R.id.citylist_layout);
        LinearLayout llLocalList = (LinearLayout) findViewById(R.id.localmap_layout);
        llLocalList.setVisibility(View.GONE);
        llCityList.setVisibility(View.VISIBLE);
        Button clButton = (Button) findViewById(R.id.clButton);
        clButton.setBackgroundResource(R.drawable.switch_seleted_bg);
        clButton.setTextColor(Color.parseColor("#ffffff"));
        Button localButton = (Button) findViewById(R.id.localButton);
        localButton.setBackgroundColor(Color.TRANSPARENT);
        localButton.setTextColor(Color.parseColor("#696969"));
    }

    /**
     * Mirror of clickCityListButton, plus updateView so the downloaded and downloading lists are
     * current when shown.
     */
    public void clickLocalMapListButton(View view) {
        LinearLayout llCityList = (LinearLayout) findViewById(R.id.citylist_layout);
        LinearLayout llLocalList = (LinearLayout) findViewById(R.id.localmap_layout);
        llLocalList.setVisibility(View.VISIBLE);
        llCityList.setVisibility(View.GONE);
        Button localButton = (Button) findViewById(R.id.localButton);
        localButton.setBackgroundResource(R.drawable.switch_seleted_bg);
        localButton.setTextColor(Color.parseColor("#ffffff"));
        Button clButton = (Button) findViewById(R.id.clButton);
        clButton.setBackgroundColor(Color.TRANSPARENT);
        clButton.setTextColor(Color.parseColor("#696969"));
        updateView(null, false);
    }

    /**
     * 搜索离线地图
     */
    public MKOLSearchRecord search(String city) {
        // Returns null unless the SDK search yields exactly one record. For a single match it also
        // writes current_size, for example a dataSize of 5767168 bytes becomes "5.5 M" through
        // formatDataSize, or the downloaded label when hashMap says so.
        if (mOffline == null) {
            return null;
        }
        ArrayList<MKOLSearchRecord> records = mOffline.searchCity(city);
        if (records == null || records.size() != 1) {
            return null;
        }
        TextView currentSze = (TextView) findViewById(R.id.current_size);
        if (hashMap.get(records.get(0).cityName)) {
            currentSze.setText(getString(R.string.has_downed));
        } else {
            currentSze.setText(formatDataSize(records.get(0).dataSize));
        }
        return records.get(0);
    }

    /**
     * 开始下载
     *
     * @param cityId 城市ID
     */
    public void start(int cityId) {
        // After asking the SDK to start, switches to the local-map tab and re-reads update info,
        // so the new element appears in loadingList and its row gets the index tags that progress
        // callbacks use.
        mOffline.start(cityId);
        clickLocalMapListButton(null);
        this.updateView(null, false);
    }

    /**
     * 暂停下载
     *
     * @param view 被点击的View
     */
    public void stop(View view) {
        // Pauses the city whose ID is shown in cidView and then refreshes the lists.
        int id = Integer.parseInt(cidView.getText().toString());
        mOffline.pause(id);
        updateView(null, false);
    }

    /**
     * 删除离线地图
     *
     * @param view 被点击的View
     */
    public void remove(View view) {
        // Removes the city whose ID is shown in cidView and then refreshes the lists.
        int id = Integer.parseInt(cidView.getText().toString());
        mOffline.remove(id);
        updateView(null, false);
    }

    /**
     * Rebuilds both local lists from the SDK. A non-null currentElement names a city whose
     * downloaded flag becomes flag: true when a download reaches 100%, false after a delete. For
     * the located city, current_size is rewritten; for any other city, both city-list adapters are
     * notified so their size labels flip.
     */
    @SuppressLint("SetTextI18n")
    public void updateView(MKOLUpdateElement currentElement, boolean flag) {
        localMapList = mOffline.getAllUpdateInfo();
        if (localMapList == null) {
            localMapList = new ArrayList<MKOLUpdateElement>();
        }
        // Cleared and refilled in place rather than replaced, because loadingMapAdapter,
        // LocalMapAdapter and the back-press loops hold onto these exact list objects.
        loadingList.clear();
        loadedList.clear();
        for (MKOLUpdateElement updateElement : localMapList) {
            if (updateElement.ratio != 100) {
                loadingList.add(updateElement);
            } else {
                loadedList.add(updateElement);
                // Fires the base-package statistics event only when the completed element is the
                // currentElement passed in and its name contains the base-package marker.
                if (!StringUtil.isNullOrEmpty(updateElement.cityName) && updateElement.cityName.contains("基础包")
                        && currentElement != null && currentElement.cityID == updateElement.cityID)
                    //下载全国基础包
                    StatService.onEvent(this, "下载全国基础包", "下载全国基础包");
            }
        }
        if (currentElement != null) {
            hashMap.put(currentElement.cityName, flag);
            // The current-city row is not drawn by an adapter, so its label is set directly here.
            if (currentRecord != null && currentRecord.cityID == currentElement.cityID) {
                TextView currentSze = (TextView) findViewById(R.id.current_size);
                if (flag) {
                    currentSze.setText(getString(R.string.has_downed));
                } else {
                    // After a delete the label goes back to the element's size, formatted like the
                    // lists.
                    currentSze.setText(formatDataSize(currentElement.size));
                }
            } else {
                adapter.notifyDataSetChanged();
                hAdapter.notifyDataSetChanged();
            }
        }
        if (loadingList != null && loadingList.size() > 0) {
            if (loadingText != null) {
                loadingText.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingText != null) {
                loadingText.setVisibility(View.GONE);
            }
        }
        // Guarded because updateView can be reached from callbacks as well as from onCreate.
        if (lAdapter != null)
            lAdapter.notifyDataSetChanged();
        if (dAdapter != null)
            dAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 格式化显示数据
     */
    public String formatDataSize(long size) {
        String ret;
        if (size < (1024 * 1024)) {
            ret = String.format("%d K", size / 1024);
        } else {
            ret = String.format("%.1f M", size / (1024 * 1024.0));
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOffline != null) {
            mOffline.destroy();
        }
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                MKOLUpdateElement update = mOffline.getUpdateInfo(state);
                // 处理下载进度更新提示
                if (update != null) {
                    if (update.ratio != 100) {
                        // Example: loadingList holds IDs 7 and 9 and an update for ID 9 arrives at
                        // ratio 40. Then i = 1, the views tagged "size1" and "ratio1" are looked
                        // up, and ratio becomes "40%".
                        for (int i = 0; i < loadingList.size(); i++) {
                            MKOLUpdateElement e = loadingList.get(i);
                            if (e.cityID == update.cityID) {
                                e.ratio = update.ratio;
                                e.size = update.size;
                                TextView sizeTxt = (TextView) loadingListView.findViewWithTag("size" + i);
                                TextView ratioTxt = (TextView) loadingListView.findViewWithTag("ratio" + i);
                                // findViewWithTag returns null for rows that are scrolled off or
                                // not yet drawn. Only the element data changes then, and getView
                                // shows it when the row is bound.
                                if (sizeTxt != null) {
                                    sizeTxt.setText(formatDataSize(update.size));
                                }
                                if (ratioTxt != null) {
                                    ratioTxt.setText(update.ratio + "%");
                                }
                                break;
                            }
                        }
                    } else {
                        this.updateView(update, true);
                    }
                }
            }
            break;
            // New-package and version notices are ignored.
            case MKOfflineMap.TYPE_NEW_OFFLINE:
                break;
            case MKOfflineMap.TYPE_VER_UPDATE:
            default:
                break;
        }
    }

    /**
     * Hot-city rows show the city name plus either the downloaded label or the formatted dataSize,
     * depending on the hashMap shared with the activity. Row views are recycled through an
     * ItemHolder stored as the view's tag.
     */
    public class HotcityListAdapter extends BaseAdapter {

        public ArrayList<MKOLSearchRecord> records;
        public Context context;
        public HashMap<String, Boolean> hashMap;

        public HotcityListAdapter(Context context,
                                  ArrayList<MKOLSearchRecord> records,
                                  HashMap<String, Boolean> hashMap) {
            super();
            this.records = records;
            this.context = context;
            this.hashMap = hashMap;
        }

        @Override
        public int getCount() {
            // A null hot-city list from the SDK shows as zero rows.
            return records == null ? 0 : records.size();
        }

        @Override
        public Object getItem(int index) {
            return records.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            ItemHolder itemHolder = null;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.offline_expandlist_item, parent, false);
                itemHolder = new ItemHolder();
                itemHolder.txt = (TextView) view
                        .findViewById(R.id.child_names);
                itemHolder.size = (TextView) view
                        .findViewById(R.id.child_size);
                view.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) view.getTag();
            }
            // The record's name is the hashMap key, so the label flips once updateView puts the
            // flag and the adapter is notified.
            if (records.get(index) != null) {
                MKOLSearchRecord record = records.get(index);
                String title = record.cityName;
                itemHolder.txt.setText(title);
                if (hashMap.get(title)) {
                    itemHolder.size.setText(getString(R.string.has_downed));
                } else {
                    itemHolder.size.setText(formatDataSize(record.dataSize));
                }
            }
            return view;
        }

    }

    public class ItemHolder {
        public TextView txt;
        public TextView size;
        public ImageView img;
    }

    /**
     * 已下载列表
     */
    public class LocalMapAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return loadedList.size();
        }

        @Override
        public Object getItem(int index) {
            return loadedList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            MKOLUpdateElement e = (MKOLUpdateElement) getItem(index);
            view = View.inflate(OfflineActivity.this, R.layout.offline_localmap_item_layout, null);

            initViewItem(view, e);
            return view;
        }

        /**
         * 初始化
         */
        public void initViewItem(View view, final MKOLUpdateElement e) {
            Button delButton = (Button) view.findViewById(R.id.remove);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView update = (TextView) view.findViewById(R.id.update);
            TextView text = (TextView) view.findViewById(R.id.open_map);
            Button updateBtn = (Button) view.findViewById(R.id.exe_update);
            title.setText(e.cityName);
            if (e.update) {
                update.setText("可更新");
            } else {
                update.setText("最新");
            }
            delButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String msg = "确定要删除“" + e.cityName + "”地图信息吗？";
                    // A package whose name contains the base-package marker gets a stronger
                    // confirmation text naming it as required.
                    if (e.cityName != null && e.cityName.contains("基础包")) {
                        msg = "“" + e.cityName + "“是必备包，确定要删除“" + e.cityName + "”地图信息吗？";
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(OfflineActivity.this);
                    builder.setTitle("").setMessage(msg);
                    builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After removal, updateView(e, false) sets the city's hashMap flag to
                            // false so the city lists show its size again.
                            mOffline.remove(e.cityID);
                            clickMap.put(e.cityName, "0");
                            updateView(e, false);
                        }
                    }).setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    Dialog dialog = builder.create();
                    dialog.show();
                }
            });
            updateBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps are ignored unless the SDK reports a newer version for this city.
                    if (!e.update) {
                        return;
                    }
                    // On Wi-Fi the update starts directly; otherwise the user confirms first.
                    if (NetworkControl.isWifi(OfflineActivity.this)) {
                        mOffline.update(e.cityID);
                        updateView(null, false);
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(OfflineActivity.this);
                        builder.setTitle("").setMessage("当前网络不是WiFi，是否继续更新");
                        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mOffline.update(e.cityID);
                                updateView(null, false);
                            }
                        }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                }
            });
            // The link is hidden. Its listener still sends the city's coordinates and closes the
            // screen, removing in-progress downloads first after confirmation.
            text.setVisibility(View.GONE);
            text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (loadingList != null && loadingList.size() > 0) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(OfflineActivity.this);
                        builder.setTitle("").setMessage("有离线城市包正在下载中，如果退出将无法继续下载");
                        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < loadingList.size(); i++) {
                                    MKOLUpdateElement updateElement = loadingList.get(i);
                                    mOffline.remove(updateElement.cityID);
                                    clickMap.put(updateElement.cityName, "0");
                                }
                                // Broadcasts this action with the city's longitude as "x" and
                                // latitude as "y".
                                Intent intent = new Intent("com.milaria.show.map.city");
                                intent.putExtra("x", e.geoPt.longitude);
                                intent.putExtra("y", e.geoPt.latitude);
                                sendBroadcast(intent);
                                if (mOffline != null) {
                                    mOffline.destroy();
                                }
                                OfflineActivity.this.finish();
                            }
                        }).setNegativeButton(R.string.alert_dialog_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        Dialog dialog = builder.create();
                        dialog.show();
                    } else {
                        Intent intent = new Intent("com.milaria.show.map.city");
                        intent.putExtra("x", e.geoPt.longitude);
                        intent.putExtra("y", e.geoPt.latitude);
                        sendBroadcast(intent);
                        if (mOffline != null) {
                            mOffline.destroy();
                        }
                        OfflineActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * 下载中列表
     */
    public class loadingMapAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return loadingList.size();
        }

        @Override
        public Object getItem(int index) {
            return loadingList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            loadingMapHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(OfflineActivity.this).inflate(
                        R.layout.offline_loding_item_layout, null);
                holder = new loadingMapHolder();
                holder.cityName = (TextView) view.findViewById(R.id.city_name);
                holder.size = (TextView) view.findViewById(R.id.city_size);
                holder.ratio = (TextView) view.findViewById(R.id.down_ratio);
                holder.manager = (ImageView) view.findViewById(R.id.down_manager);
                holder.del = (Button) view.findViewById(R.id.remove);
                view.setTag(holder);
            } else {
                holder = (loadingMapHolder) view.getTag();
            }
            // Tags are reset on every bind because a recycled view may have carried another
            // index's tag, and onGetOfflineMapState locates rows by these index tags.
            holder.size.setTag("size" + index);
            holder.ratio.setTag("ratio" + index);
            final MKOLUpdateElement ele = (MKOLUpdateElement) getItem(index);
            if (ele != null) {
                holder.cityName.setText(ele.cityName);
                holder.size.setText(formatDataSize(ele.size));
                holder.ratio.setText(ele.ratio + "%");
                // Status 3 or any status from 5 upward selects the stop icon and all other
                // statuses select the continue icon. The click handler below uses the same test.
                if (ele.status == 3 || ele.status >= 5) {
                    holder.manager.setBackgroundResource(R.drawable.stop_down);
                } else {
                    holder.manager.setBackgroundResource(R.drawable.continue_down);
                }
            }
            // The pause and continue control is hidden regardless of status; the listener below
            // stays attached.
            holder.manager.setVisibility(View.GONE);
            final loadingMapHolder h = holder;
            holder.manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tests the status captured when the row was bound, then either starts or
                    // pauses that city and refreshes the lists.
                    if (ele.status == 3 || ele.status >= 5) {
                        h.manager.setBackgroundResource(R.drawable.continue_down);
                        mOffline.start(ele.cityID);
                    } else {
                        h.manager.setBackgroundResource(R.drawable.stop_down);
                        mOffline.pause(ele.cityID);
                    }
                    updateView(null, false);
                }
            });
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows bound with a null element ignore delete taps.
                    if (ele == null) {
                        return;
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(OfflineActivity.this);
                    builder.setTitle("").setMessage("确定要删除“" + ele.cityName + "”地图信息吗？");
                    builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mOffline.remove(ele.cityID);
                            clickMap.put(ele.cityName, "0");
                            // Passing ele with false clears its hashMap flag and refreshes both
                            // the local and city lists.
                            updateView(ele, false);
                        }
                    }).setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    Dialog dialog = builder.create();
                    dialog.show();
                }
            });
            return view;
        }
    }

    public class loadingMapHolder {
        public TextView cityName;
        public TextView size;
        public TextView ratio;
        public ImageView manager;
        public Button del;
    }

    public class ElementItem {
        public int cityID;
        public String cityName;
        public int size;
        public int ratio;
        public boolean stopStatus;
    }

    /**
     * Each location fix forwards its city name to setCurrentLocation, which searches again and
     * rebinds the current-city row. A null or empty city is ignored there.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            String name = location.getCity();
            setCurrentLocation(name);
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }
}
