/*
 * Tests the camera helpers without hardware. OrientationHelper runs against a shadow sensor
 * manager fed accelerometer events, and the two size filters run against Camera.Size lists built
 * on a shadow Camera. Sizes are compared as widthxheight strings, so a failure shows readable
 * dimensions.
 */
package com.milaria.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.milaria.camera.impl.HightSizeFilter;
import com.milaria.camera.impl.PictureSizeFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraHelpersTest {

    /**
     * Camera.Size is an inner class and needs an enclosing Camera, which Shadow.newInstanceOf
     * creates without opening any device.
     */
    private final Camera camera = Shadow.newInstanceOf(Camera.class);

    /**
     * Reads alternating width and height values, so sizes(1280, 720, 1920, 1080) yields two sizes
     * in that order.
     */
    private List<Camera.Size> sizes(int... wh) {
        List<Camera.Size> list = new ArrayList<>();
        for (int i = 0; i < wh.length; i += 2) {
            list.add(camera.new Size(wh[i], wh[i + 1]));
        }
        return list;
    }

    private static String text(Camera.Size size) {
        return size.width + "x" + size.height;
    }

    @Test
    public void orientationHelperRoundsTheDeviceTiltToQuarterTurnsWhileEnabled() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // With no accelerometer registered yet, enabling attaches no listener.
        OrientationHelper blind = new OrientationHelper(context);
        blind.enable();
        assertTrue(sensors.getListeners().isEmpty());

        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        final List<Integer> changes = new ArrayList<>();
        OrientationHelper helper = new OrientationHelper(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                changes.add(orientation);
            }
        };
        helper.enable();
        // Traced against the expected list: -x gives 90, and the tilt that stays near -x adds
        // nothing because it is the same quarter turn. The flat +z reading adds nothing, +x gives
        // 270 and +y gives 0.
        float[][] gravity = {{-9.8f, 0, 0}, {-9.6f, 2f, 0}, {0, 0, 9.8f}, {9.8f, 0.5f, 0}, {0, 9.8f, 0}};
        for (float[] g : gravity) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, g).build());
        }
        assertEquals(Arrays.asList(90, 270, 0), changes);
        // getOrientation keeps the last quarter turn reported.
        assertEquals(0, helper.getOrientation());

        // Disabling must remove the listener that enable() added.
        helper.disable();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void hightSizeFilterTakesTheLargestPictureAndTheClosestPreview() {
        HightSizeFilter filter = new HightSizeFilter();
        // The largest of the three, 4000x3000, is chosen regardless of the 1080x1920 view.
        assertEquals("4000x3000", text(filter.findOptimalPicSize(sizes(1280, 720, 4000, 3000, 1920, 1080), 1080, 1920)));
        Camera.Size picture = camera.new Size(4000, 3000);
        List<Camera.Size> previews = sizes(1920, 1080, 640, 480, 1440, 1080, 1280, 960);
        // Against 1080x1440 the 1440x1080 preview fits exactly, and against 480x640 the 640x480
        // preview does; 1920x1080 wins neither.
        assertEquals("1440x1080", text(filter.findOptimalPreSize(previews, picture, 1080, 1440)));
        assertEquals("640x480", text(filter.findOptimalPreSize(previews, picture, 480, 640)));
    }

    @Test
    public void pictureSizeFilterTakesThePictureNearest1920x1080AndAPreviewOfItsShape() {
        PictureSizeFilter filter = new PictureSizeFilter();
        // An exact 1920x1080 in the list is chosen over the larger sizes.
        assertEquals("1920x1080", text(filter.findOptimalPicSize(sizes(4000, 3000, 1280, 720, 1920, 1080, 1600, 1200), 1080, 1920)));
        // With no size near 1920x1080, the nearer of the two, 3264x2448, is chosen.
        assertEquals("3264x2448", text(filter.findOptimalPicSize(sizes(4000, 3000, 3264, 2448), 1080, 1920)));
        List<Camera.Size> previews = sizes(1280, 720, 1920, 1080, 640, 480);
        // The preview follows the picture's shape: a 16:9 picture gets 1920x1080, while the 4:3
        // picture 1600x1200 gets 640x480, the only 4:3 preview in the list.
        assertEquals("1920x1080", text(filter.findOptimalPreSize(previews, camera.new Size(1920, 1080), 1080, 1920)));
        assertEquals("640x480", text(filter.findOptimalPreSize(previews, camera.new Size(1600, 1200), 1080, 1920)));
    }
}
