/*
 * Backs up the photos and settings to a folder on external storage and restores them from there,
 * after checking for the storage permission. A backup copies the photo files and serializes all
 * entries of the "Pre" preferences into one file. A restore copies the photos back, replaces the
 * preferences with the saved map and broadcasts ACTION_PHOTO_UPDATE so an open photo page reloads.
 * Each result shows how many files were written or read, counting the settings file as one.
 */
package com.milaria.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.milaria.Preferences;
import com.milaria.R;
import com.milaria.entities.MyActions;
import com.milaria.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Backs up the user's own data into one folder on external storage and restores it from there:
 * the saved photos (files/image/photo, as PhotoPreviewActivity writes them) into photo/, and the
 * settings (the "Pre" Preferences) into the file settings. Says how many files it wrote or read.
 */
public class DataBackupsActivity extends AppCompatActivity {

    public static final String SETTINGS = "settings";
    private TextView resultText;

    /** The backup folder; it outlives the app's own storage. */
    public static File getBackupDir() {
        return new File(Environment.getExternalStorageDirectory(), "CompassBackup");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.activity_data_backups);
        resultText = findViewById(R.id.backup_result);
        ((TextView) findViewById(R.id.backup_hint)).setText(getString(R.string.backup_hint, getBackupDir().getName()));
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.backup_bt).setOnClickListener(view -> run(true));
        findViewById(R.id.restore_bt).setOnClickListener(view -> run(false));
    }

    /** Without the storage permission it asks for it; the user taps again once it is granted. */
    private void run(boolean backup) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The result of this request is not handled. Nothing runs until the next tap.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        try {
            if (backup) {
                resultText.setText(getString(R.string.backup_done, backup()));
            } else if (!new File(getBackupDir(), SETTINGS).exists()) {
                resultText.setText(R.string.backup_none);
            } else {
                resultText.setText(getString(R.string.backup_restored, restore()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultText.setText(R.string.backup_fail);
        }
    }

    private File photoDir() {
        return new File(getFilesDir(), "image/photo");
    }

    private int backup() throws IOException {
        // copyAll runs first. Its mkdirs on the photo subfolder also creates the backup folder,
        // which the settings stream below needs.
        int count = copyAll(photoDir(), new File(getBackupDir(), "photo"));
        SharedPreferences pref = getSharedPreferences(Preferences.name, MODE_PRIVATE);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getBackupDir(), SETTINGS)))) {
            // The entries are copied into a HashMap, a Serializable type that writeObject can
            // write.
            out.writeObject(new HashMap<>(pref.getAll()));
        }
        // The +1 is the settings file. For example, 5 photos report 6.
        return count + 1;
    }

    @SuppressWarnings("unchecked")
    private int restore() throws IOException, ClassNotFoundException {
        int count = copyAll(new File(getBackupDir(), "photo"), photoDir());
        Map<String, Object> values;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(getBackupDir(), SETTINGS)))) {
            values = (Map<String, Object>) in.readObject();
        }
        // clear() first, so keys missing from the backup are removed instead of kept.
        SharedPreferences.Editor editor = getSharedPreferences(Preferences.name, MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Set) {
                // The cast is unchecked. Values of a type not tested here are dropped.
                editor.putStringSet(entry.getKey(), (Set<String>) value);
            }
        }
        // commit writes to disk at once, before the broadcast and the returned count.
        editor.commit();
        sendBroadcast(new Intent(MyActions.ACTION_PHOTO_UPDATE));
        return count + 1;
    }

    /** Copies the files of one folder into another; returns how many. */
    private static int copyAll(File from, File to) throws IOException {
        // Files with the same name in the target are overwritten. Subfolders are skipped, and a
        // missing source counts as 0.
        to.mkdirs();
        File[] files = from.listFiles();
        int count = 0;
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(new File(to, file.getName()))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                count++;
            }
        }
        return count;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
