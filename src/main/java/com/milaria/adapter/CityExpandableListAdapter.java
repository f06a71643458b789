/*
 * Fills an expandable list from offline map search records. Each top-level record is a group, and
 * its childCities are the group's children. Group rows and child rows share one layout through
 * bind. Child rows are indented more, and each row shows either a downloaded label or a data size.
 * downloadedMap is looked up by city name.
 */
package com.milaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.milaria.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全部城市：省份为组，其城市为子项；每项显示名称和离线包大小（已下载则显示已下载）
 */
public class CityExpandableListAdapter extends BaseExpandableListAdapter {
    public Context context;
    public ArrayList<MKOLSearchRecord> records;
    public HashMap<String, Boolean> downloadedMap;

    public CityExpandableListAdapter(Context context, ArrayList<MKOLSearchRecord> records,
                                     HashMap<String, Boolean> downloadedMap) {
        this.context = context;
        // A null list is replaced with an empty one, so the list shows zero groups.
        this.records = records == null ? new ArrayList<MKOLSearchRecord>() : records;
        this.downloadedMap = downloadedMap;
    }

    @Override
    public int getGroupCount() {
        return records.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<MKOLSearchRecord> children = records.get(groupPosition).childCities;
        // A record without child cities is a group with no children.
        return children == null ? 0 : children.size();
    }

    @Override
    public MKOLSearchRecord getGroup(int groupPosition) {
        return records.get(groupPosition);
    }

    @Override
    public MKOLSearchRecord getChild(int groupPosition, int childPosition) {
        // Called only for positions below getChildrenCount, so childCities is not null here.
        return records.get(groupPosition).childCities.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are positions, so hasStableIds is false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bind(getGroup(groupPosition), convertView, parent, false);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(getChild(groupPosition, childPosition), convertView, parent, true);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View bind(MKOLSearchRecord record, View view, ViewGroup parent, boolean child) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.offline_expandlist_item, parent, false);
        }
        // 城市比省份缩进
        int padding = (int) (context.getResources().getDisplayMetrics().density * (child ? 32 : 16));
        view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        ((TextView) view.findViewById(R.id.child_names)).setText(record.cityName);
        TextView size = (TextView) view.findViewById(R.id.child_size);
        // Boolean.TRUE.equals treats a missing or null entry as not downloaded.
        if (Boolean.TRUE.equals(downloadedMap.get(record.cityName))) {
            size.setText(R.string.has_downed);
        } else {
            size.setText(formatDataSize(record.dataSize));
        }
        return view;
    }

    private static String formatDataSize(long size) {
        // Sizes below 1 MiB show whole kilobytes rounded down, so 500000 bytes gives "488 K".
        // Larger sizes show one decimal, so 3500000 bytes gives "3.3 M".
        if (size < 1024 * 1024) {
            return String.format("%d K", size / 1024);
        }
        return String.format("%.1f M", size / (1024 * 1024.0));
    }
}
