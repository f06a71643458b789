/*
 * Lists the photos saved under files/image/photo in a three-column grid, newest first, with a
 * full-width date header before each day's photos. loadPhotos rebuilds the shared photoInfos list
 * that both the adapter and the span lookup read. It runs on start, on the ACTION_PHOTO_UPDATE
 * broadcast, after leaving edit mode, after a delete and after the preview screen returns OK. A
 * new photo is taken by the camera app into files/image/camera, and its path is then passed to
 * PhotoPreviewActivity.
 */
package com.milaria.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milaria.R;
import com.milaria.activity.PhotoPreviewActivity;
import com.milaria.activity.PhotoPreviewEditActivity;
import com.milaria.adapter.PhotoAdapter;
import com.milaria.entities.Constant;
import com.milaria.entities.MyActions;
import com.milaria.entities.PhotoInfo;
import com.milaria.utils.MyUtils;
import com.milaria.view.MyGridLayoutManager;
import com.milaria.weather.utils.CalendarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * The photo page of MainActivity: the saved photos (files/image/photo) newest first under a header
 * per day, taking a new photo through the camera app, opening a photo and deleting photos in edit mode.
 */
public class PhotoFragment extends Fragment implements View.OnClickListener {
    /**
     * Item type for date headers, told apart from PHOTO_TYPE by PhotoAdapter and by the span
     * lookup below.
     */
    public static final int GROUP_TYPE = 2561;
    public static final int PHOTO_TYPE = 0;
    /**
     * Request codes that tell onActivityResult which screen returned.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_VIEW = 2;

    public RecyclerView recyclerView;
    public TextView emptyText;
    public TextView editBt;
    public TextView deleteBt;
    public PhotoAdapter adapter;
    public List<PhotoInfo> photoInfos = new ArrayList<>();
    /**
     * Set by takePhoto before the camera starts and read in onActivityResult to say which file the
     * camera wrote.
     */
    public String currentPhotoPath;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPhotos();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        recyclerView = view.findViewById(R.id.photo_recycler);
        emptyText = view.findViewById(R.id.empty_text);
        editBt = view.findViewById(R.id.edit_bt);
        deleteBt = view.findViewById(R.id.delete_bt);
        editBt.setOnClickListener(this);
        deleteBt.setOnClickListener(this);
        view.findViewById(R.id.take_photo_bt).setOnClickListener(this);

        MyGridLayoutManager layoutManager = new MyGridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header fills all 3 columns of the grid, so each day's photos start on a new
                // row.
                return photoInfos.get(position).getType() == GROUP_TYPE ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhotoAdapter(getContext(), photoInfos);
        adapter.setRecyclerViewListener(new PhotoAdapter.RecyclerViewListener() {
            @Override
            public void OnClickChildItem(int position) {
                Intent intent = new Intent(getContext(), PhotoPreviewEditActivity.class);
                intent.putExtra("photoPath", photoInfos.get(position).getPath());
                startActivityForResult(intent, REQUEST_VIEW);
            }
        });
        recyclerView.setAdapter(adapter);
        // Registered here and unregistered in onDestroyView, so broadcasts only reload while the
        // views exist.
        getContext().registerReceiver(updateReceiver, new IntentFilter(MyActions.ACTION_PHOTO_UPDATE));
        loadPhotos();
        return view;
    }

    @Override
    public void onDestroyView() {
        getContext().unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    /** Lists files/image/photo again, newest first, with a header before each day's photos. */
    public void loadPhotos() {
        // The list is cleared and rebuilt from disk. The new PhotoInfo objects start unselected,
        // so a reload also drops any selection.
        photoInfos.clear();
        File[] files = new File(getContext().getFilesDir(), "image/photo").listFiles();
        // listFiles returns null when the folder does not exist yet. The list then stays empty and
        // the empty text shows.
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            Calendar last = null;
            for (File file : files) {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(file.lastModified());
                // A header is added for the first file and whenever CalendarUtils reports a
                // nonzero day offset from the last header's day. For example, files from 10:00 and
                // 08:00 today and 20:00 yesterday give: header, photo, photo, header, photo.
                if (last == null || CalendarUtils.getDayOffset(day, last) != 0) {
                    PhotoInfo group = new PhotoInfo();
                    group.setType(GROUP_TYPE);
                    group.setGroupDate(file.lastModified());
                    photoInfos.add(group);
                    last = day;
                }
                PhotoInfo photo = new PhotoInfo();
                photo.setType(PHOTO_TYPE);
                photo.setPath(file.getPath());
                photoInfos.add(photo);
            }
        }
        emptyText.setVisibility(photoInfos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void setEditState(boolean edit) {
        adapter.setEditState(edit);
        editBt.setText(edit ? R.string.photo_edit_cancel : R.string.photo_edit);
        deleteBt.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo_bt:
                if (MyUtils.checkCameraPermission(getContext())) {
                    takePhoto();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, Constant.CAMERA_PERMISSION);
                }
                break;
            case R.id.edit_bt:
                // Tapping edit toggles the mode. Leaving edit mode reloads, which clears the
                // selections.
                boolean edit = !adapter.isEditState;
                setEditState(edit);
                if (!edit) {
                    loadPhotos();
                }
                break;
            case R.id.delete_bt:
                for (PhotoInfo info : photoInfos) {
                    // Headers are skipped because they have no path. The result of delete() is not
                    // checked; the reload below shows whatever is still on disk.
                    if (info.getType() != GROUP_TYPE && info.isSelected()) {
                        new File(info.getPath()).delete();
                    }
                }
                setEditState(false);
                loadPhotos();
                break;
        }
    }

    /** Sends the camera app a new file of the app (through the FileProvider) to write the photo into. */
    private void takePhoto() {
        // mkdirs makes sure the folder exists before the camera app is asked to write there. The
        // timestamp in the name keeps each capture distinct.
        File dir = new File(getContext().getFilesDir(), "image/camera");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        currentPhotoPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file));
        // The grant flags let the camera app open the content URI, which points into private app
        // storage.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // Thrown when no app can handle ACTION_IMAGE_CAPTURE.
            Toast.makeText(getContext(), R.string.photo_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial or an empty result, such as a cancelled dialog, does nothing.
        if (requestCode == Constant.CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or preview returns something other than RESULT_OK and is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAPTURE) {
            // The capture is in image/camera and is not yet listed. PhotoPreviewActivity receives
            // its path.
            Intent intent = new Intent(getContext(), PhotoPreviewActivity.class);
            intent.putExtra("currentPhotoPath", currentPhotoPath);
            startActivity(intent);
        } else if (requestCode == REQUEST_VIEW) {
            loadPhotos();
        }
    }
}
