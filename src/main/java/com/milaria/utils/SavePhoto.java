/*
 * Inserts a new image row into MediaStore, then streams the bitmap into it as JPEG. If the write
 * fails, the row is deleted so that no empty entry stays behind and null is returned.
 */
package com.milaria.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/** Adds a picture to the system gallery (MediaStore). */
public class SavePhoto {
    private final Context context;

    public SavePhoto(Context context) {
        this.context = context;
    }

    /** Writes the bitmap as a JPEG into MediaStore's images; the new item's uri, or null on failure. */
    public Uri saveImageUri(Bitmap bitmap) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        // The display name and the date taken come from the same millisecond clock value. Two
        // saves in the same millisecond therefore get the same name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, now + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        // try-with-resources closes the stream before the uri is returned.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
    }
}
