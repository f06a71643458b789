/*
 * Chooses sizes against a bounding box kept in fields, 1080 by 1920 by default. The box is checked
 * with swapped axes: maxHeight limits a size's width, and maxWidth limits its height. For
 * pictures, filterSize first narrows the list. The pick is then the size whose sides are closest
 * to the box, comparing the smaller side gap first, then the larger gap, then closeness of aspect
 * ratio to the parameter ratio. For preview, the pick ranks aspect match to the picture first,
 * then area closeness to the picture, then area closeness to the box.
 */
package com.milaria.camera.impl;

import android.hardware.Camera;

import com.milaria.camera.SizeFilter;

import java.util.ArrayList;
import java.util.List;

public class PictureSizeFilter implements SizeFilter {

    public static final int DEF_MAX_HEIGHT = 1920;

    public static final int DEF_MAX_WIDTH = 1080;

    /**
     * These fields, not the method parameters of the same names, set the bounds that filterSize
     * and the side-gap checks use.
     */
    public final int maxHeight;

    public final int maxWidth;

    public PictureSizeFilter() {
        this(DEF_MAX_WIDTH, DEF_MAX_HEIGHT);
    }

    public PictureSizeFilter(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }


    @Override
    public Camera.Size findOptimalPicSize(List<Camera.Size> pictureSizes, int maxWidth, int maxHeight) {
        List<Camera.Size> sizes = filterSize(pictureSizes);
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // This is the only use of the parameters here. Their ratio is height over width, compared
        // against each size's width over height: 1920 and 1080 give about 1.778, which matches a
        // 1920x1080 size.
        float targetRatio = (float) maxHeight / maxWidth;

        int minDiff1 = Integer.MAX_VALUE;
        int minDiff2 = Integer.MAX_VALUE;
        float minRatioDiff = Float.MAX_VALUE;
        Camera.Size optimalSize = null;
        for (Camera.Size size : sizes) {
            float ratio = (float) size.width / size.height;
            float ratioDiff = Math.abs(ratio - targetRatio);

            // The class-qualified names reach the fields that the parameters shadow. With the
            // defaults, 1600x1200 gives gaps |1080-1200| = 120 and |1920-1600| = 320, while
            // 1920x1080 gives 0 and 0 and wins.
            int tempDiff1 = Math.abs(PictureSizeFilter.this.maxWidth - size.height);
            int tempDiff2 = Math.abs(PictureSizeFilter.this.maxHeight - size.width);
            // After this swap, tempDiff1 always holds the smaller gap, so sizes are compared by
            // their closest side first.
            if (tempDiff1 > tempDiff2) {
                int temp = tempDiff1;
                tempDiff1 = tempDiff2;
                tempDiff2 = temp;
            }

            // The comparison is ordered: smaller first gap, then smaller second gap, then smaller
            // ratio difference. All three tracked minimums change together whenever a size wins.
            if (tempDiff1 < minDiff1) {
                minDiff1 = tempDiff1;
                minDiff2 = tempDiff2;
                minRatioDiff = ratioDiff;
                optimalSize = size;
            } else if (tempDiff1 == minDiff1) {
                if (tempDiff2 < minDiff2) {
                    minDiff1 = tempDiff1;
                    minDiff2 = tempDiff2;
                    minRatioDiff = ratioDiff;
                    optimalSize = size;
                } else if (tempDiff2 == minDiff2) {
                    if (ratioDiff < minRatioDiff) {
                        minDiff1 = tempDiff1;
                        minDiff2 = tempDiff2;
                        minRatioDiff = ratioDiff;
                        optimalSize = size;
                    }
                }
            }
        }

        return optimalSize;
    }

    @Override
    public Camera.Size findOptimalPreSize(List<Camera.Size> previewSizes, Camera.Size pictureSize, int maxWidth, int maxHeight) {
        if (previewSizes == null || previewSizes.isEmpty()) {
            return null;
        }

        // pictureSize must be non-null. Its ratio and area are the main targets.
        float ratio = (float) pictureSize.width / pictureSize.height;
        long pictureArea = (long) pictureSize.width * pictureSize.height;
        // The box area comes from the fields, and the maxWidth and maxHeight parameters are unused
        // in this method.
        long maxSize = (long) this.maxWidth * this.maxHeight;

        Camera.Size optimalSize = null;
        float optimalAspectDiff = Float.MAX_VALUE;
        long optimalSizeDiff = Long.MAX_VALUE;
        long optimalMaxSizeDiff = Long.MAX_VALUE;

        for (Camera.Size size : previewSizes) {
            float aspectRatio = (float) size.width / size.height;
            float aspectDiff = Math.abs(aspectRatio - ratio);
            long previewSize = (long) size.width * size.height;

            // A strictly better aspect match replaces the choice outright and resets both area
            // gaps. This is why they are recomputed from this size and not compared.
            if (aspectDiff < optimalAspectDiff) {
                optimalAspectDiff = aspectDiff;
                optimalSizeDiff = Math.abs(pictureArea - previewSize);
                optimalMaxSizeDiff = Math.abs(maxSize - previewSize);
                optimalSize = size;
            } else if (aspectDiff == optimalAspectDiff) {
                long sizeDiff = Math.abs(pictureArea - previewSize);
                if (sizeDiff < optimalSizeDiff) {
                    optimalSizeDiff = sizeDiff;
                    optimalMaxSizeDiff = Math.abs(maxSize - previewSize);
                    optimalSize = size;
                } else if (sizeDiff == optimalSizeDiff) {
                    // This third key runs only when the aspect ratio and the picture-area gap both
                    // tie exactly.
                    long maxSizeDiff = Math.abs(maxSize - previewSize);
                    if (maxSizeDiff < optimalMaxSizeDiff) {
                        optimalMaxSizeDiff = maxSizeDiff;
                        optimalSize = size;
                    }
                }
            }
        }

        return optimalSize;
    }

    /**
     * Sorts sizes into tiers: sizes that fit both bounds, then sizes that fit just one, then the
     * whole input. With the defaults, 1920x1080 fits both and 2560x1080 fits one. It returns null
     * for a null or empty input.
     */
    private List<Camera.Size> filterSize(List<Camera.Size> pictureSizes) {
        if (pictureSizes == null || pictureSizes.isEmpty()) {
            return null;
        }

        List<Camera.Size> sizes1 = new ArrayList<>();
        List<Camera.Size> sizes2 = new ArrayList<>();
        for (Camera.Size size : pictureSizes) {
            if (size.width <= maxHeight && size.height <= maxWidth) {
                sizes1.add(size);
            } else if (size.width <= maxHeight || size.height <= maxWidth) {
                sizes2.add(size);
            }
        }

        if (!sizes1.isEmpty()) {
            return sizes1;
        }
        if (!sizes2.isEmpty()) {
            return sizes2;
        }
        // If no size fits either bound, the original list is returned unchanged, so a picture size
        // is still chosen.
        return pictureSizes;
    }
}
