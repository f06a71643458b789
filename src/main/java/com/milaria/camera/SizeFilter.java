/*
 * Contract for choosing a camera picture size and a preview size that fits it from the supported
 * lists.
 */
package com.milaria.camera;

import android.hardware.Camera;

import java.util.List;

public interface SizeFilter {

    Camera.Size findOptimalPreSize(List<Camera.Size> previewSizes, Camera.Size pictureSize, int maxWidth, int maxHeight);

    Camera.Size findOptimalPicSize(List<Camera.Size> pictureSizes, int maxWidth, int maxHeight);

}
