/*
 * Picks the largest-area picture size and ignores the bounds for pictures. For preview, it picks
 * the size whose aspect ratio is closest to the chosen picture's, breaking ties by area closest to
 * maxWidth*maxHeight.
 */
package com.milaria.camera.impl;

import android.hardware.Camera;

import com.milaria.camera.SizeFilter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HightSizeFilter implements SizeFilter {

    public CameraCompare compare = new CameraCompare();

    @Override
    public Camera.Size findOptimalPicSize(List<Camera.Size> pictureSizes, int maxWidth, int maxHeight) {
        if (pictureSizes == null || pictureSizes.isEmpty()) {
            return null;
        }
        // Sorts the caller's list in place by descending area, so index 0 is the largest and the
        // caller sees the new order.
        Collections.sort(pictureSizes, compare);
        return pictureSizes.get(0);
    }

    @Override
    public Camera.Size findOptimalPreSize(List<Camera.Size> previewSizes, Camera.Size pictureSize, int maxWidth, int maxHeight) {
        if (previewSizes == null || previewSizes.isEmpty()) {
            return null;
        }

        // pictureSize must be non-null, because its fields are read directly.
        float ratio = (float) pictureSize.width / pictureSize.height;
        long maxSize = (long) maxWidth * maxHeight;

        Camera.Size optimalSize = null;
        float optimalAspectDiff = Float.MAX_VALUE;
        long optimalSizeDiff = Long.MAX_VALUE;

        for (Camera.Size size : previewSizes) {

            // A tie counts only when the float differences are exactly equal, so the area check
            // runs just for sizes with identical ratios.
            float aspectDiff = Math.abs((float) size.width / size.height - ratio);

            if (aspectDiff < optimalAspectDiff) {
                optimalSize = size;
                optimalAspectDiff = aspectDiff;
                optimalSizeDiff = Math.abs(maxSize - ((long) size.width * size.height));
            } else if (aspectDiff == optimalAspectDiff) {
                long sizeDiff = Math.abs(maxSize - ((long) size.width * size.height));
                if (sizeDiff < optimalSizeDiff) {
                    optimalSize = size;
                    optimalSizeDiff = sizeDiff;
                }
            }
        }
        return optimalSize;
    }

    public static class CameraCompare implements Comparator<Camera.Size> {

        /**
         * The constructor is private, so only the enclosing class can create instances, and it
         * does so through the compare field.
         */
        private CameraCompare() {
        }

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Long products keep large areas from overflowing int. Taking the signum of rhs minus
            // lhs orders larger first: with lhs 1280x720 and rhs 1920x1080 the result is 1, so the
            // 1920x1080 size comes first.
            return Long.signum((long) rhs.width * rhs.height - (long) lhs.width * lhs.height);
        }
    }
}
