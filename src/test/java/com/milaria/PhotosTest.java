/*
 * Drives the photo page of MainActivity and the two photo activities with real files. JPEGs are
 * written under the app's files directory, and the native graphics mode encodes and decodes them
 * for real, so sizes and bytes can be compared. The page lists filesDir/image/photo and reloads on
 * the com.milaria.photo.update broadcast or when a viewer returns RESULT_OK. grid() lays the
 * RecyclerView out at a fixed size so rows() and the position helpers can read its children.
 * Shares are followed from the chooser through the SEND intent and the FileProvider uri back to a
 * file.
 */
package com.milaria;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaria.Fragment.PhotoFragment;
import com.milaria.activity.PhotoPreviewActivity;
import com.milaria.activity.PhotoPreviewEditActivity;
import com.milaria.adapter.PhotoAdapter;
import com.milaria.entities.CompassInfo;
import com.milaria.entities.PhotoInfo;
import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.entities.WeatherCurrentCondition;
import com.milaria.weather.entities.WeatherSet;
import com.milaria.weather.utils.CalendarUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo page of MainActivity, taking a photo, the watermark preview, the viewer and edit mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the directory the gallery lists and where saved pictures land; photo() writes into
     * it.
     */
    private final File photos = new File(app.getFilesDir(), "image/photo");
    private MainActivity main;
    private PhotoFragment page;

    /** FileProvider keeps its roots in a static cache, which would outlive this test's data directory. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflection reaches the private static field. Clearing it before each test makes the
        // first uri lookup rebuild its roots from the current files directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        // idle() runs what the click posted, so the result can be asserted right away.
        view.performClick();
        idle();
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void jpeg(File file, int w, int h) throws Exception {
        // Creates the directory first, then writes a solid red w by h picture at quality 90. The
        // stream closes even if compress throws.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static Bitmap decode(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private File photo(String name, long time) throws Exception {
        File file = new File(photos, name);
        jpeg(file, 8, 8);
        // The gallery's order and day headers follow this modification time, so tests set it
        // explicitly.
        file.setLastModified(time);
        return file;
    }

    private void openGallery() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // the compass page's permission hint would pulse for ever
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Looks the page up in the fragment manager; the assert stops the test at once if none is
        // attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoFragment) {
                page = (PhotoFragment) fragment;
            }
        }
        assertNotNull(page);
    }

    private RecyclerView grid() {
        RecyclerView grid = page.getView().findViewById(R.id.photo_recycler);
        // A RecyclerView creates no children until it is measured and laid out. An exact 1080 by
        // 4000 gives room for every row of these small galleries.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    /** What the grid shows, row by row: a header's text, or the file name of a photo. */
    private List<String> rows() {
        RecyclerView grid = grid();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            TextView date = child.findViewById(R.id.date_text);
            int position = grid.getChildAdapterPosition(child);
            // Header rows carry date_text and photo rows do not. photoInfos is indexed by adapter
            // position, headers included, so a photo row's name comes from the entry at its
            // position.
            rows.add(date != null ? date.getText().toString() : new File(page.photoInfos.get(position).getPath()).getName());
        }
        // The empty-state text must show exactly when there are no rows.
        assertEquals(rows.isEmpty(), page.getView().findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        return rows;
    }

    private View image(int position) {
        // Lays the grid out again first so a holder exists for the position. Position 0 is a
        // header, so photos start at 1.
        return grid().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_view);
    }

    private View check(int position) {
        return grid().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check_bt);
    }

    private Activity start(Class<? extends Activity> type, String key, String path) {
        Intent intent = new Intent(app, type).putExtra(key, path);
        // setup() runs create, start and resume, and idle() then runs what the activity posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The file that the last chooser shares, checked to be an image sent through the FileProvider. */
    private File sharedFile(Activity activity) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent travels inside the chooser as EXTRA_INTENT, and the image uri travels as
        // its EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        return file(uri);
    }

    /** The file behind a uri of the app's FileProvider (files-path "image" is files/image). */
    private File file(Uri uri) {
        assertEquals("com.milaria.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().startsWith("/image/"));
        // The uri path is resolved against the files directory: /image/photo/x.jpg maps to
        // filesDir/image/photo/x.jpg.
        return new File(app.getFilesDir(), uri.getPath());
    }

    @Test
    public void galleryListsPhotosNewestFirstUnderOneHeaderPerDayAndReloadsOnUpdate() throws Exception {
        openGallery();
        assertEquals(Collections.emptyList(), rows());

        long now = System.currentTimeMillis(), yesterday = now - 24 * 3600 * 1000L;
        photo("old.jpg", yesterday);
        photo("a.jpg", now - 1000);
        photo("b.jpg", now);
        // The broadcast makes the page reload, and idle() delivers it.
        app.sendBroadcast(new Intent("com.milaria.photo.update"));
        idle();

        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(yesterday));
        // Photos are newest first within a day: b at now comes before a at now - 1000. Yesterday's
        // photo gets its own header in yyyy-MM-dd, while today's header reads 今天.
        assertEquals(Arrays.asList("今天", "b.jpg", "a.jpg", day, "old.jpg"), rows());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid().getLayoutManager()).getSpanSizeLookup();
        // A header spans three grid spans and a photo spans one.
        assertEquals(3, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));
    }

    @Test
    public void captureAsksForTheCameraThenOpensThePreviewWithThePhoto() throws Exception {
        // Camera permission is denied first, so the capture button must ask before anything else
        // starts.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        openGallery();
        tap(page.getView().findViewById(R.id.take_photo_bt));
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action.
        // Nothing follows it, so no capture intent goes out before the grant.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED, and after it the capture intent is
        // started for a result.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes its picture where the page asked
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        // EXTRA_OUTPUT is a FileProvider uri; writing these bytes to its file plays the camera's
        // part.
        Files.write(file((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(), picture);

        // On RESULT_OK the page opens the preview with the path of the file it asked the camera to
        // fill, so the bytes read back are the ones written.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File taken = new File(preview.getStringExtra("currentPhotoPath"));
        assertArrayEquals(picture, Files.readAllBytes(taken.toPath()));
    }

    @Test
    public void saveWritesTheComposedPictureBroadcastsAndTheGalleryShowsIt_ShareSendsIt() throws Exception {
        openGallery();
        File taken = new File(app.getFilesDir(), "image/camera/1.jpg");
        jpeg(taken, 60, 40);
        Activity preview = start(PhotoPreviewActivity.class, "currentPhotoPath", taken.getPath());

        // The shared image has the composed photo_preview view's size, not the 60 by 40 of the
        // source file.
        tap(preview, R.id.share_bt);
        Bitmap shared = decode(sharedFile(preview));
        View composed = preview.findViewById(R.id.photo_preview);
        assertEquals(composed.getWidth(), shared.getWidth());
        assertEquals(composed.getHeight(), shared.getHeight());

        // the system gallery's first item (a stream of Robolectric's own: its file streams can't close here)
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Whatever is written for that MediaStore item collects in memory so it can be decoded
        // afterwards.
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        tap(preview, R.id.save_bt);
        // Right after the save tap the back button is already hidden. The activity finishes only
        // after a delay, so the clock moves 150 ms before the check.
        assertFalse(shown(preview, R.id.back_bt));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(preview.isFinishing());
        File[] saved = photos.listFiles();
        // Saving writes exactly one file into the gallery directory at the composed view's size,
        // and the page lists it under today's header.
        assertEquals(1, saved.length);
        Bitmap picture = decode(saved[0]);
        assertEquals(composed.getWidth(), picture.getWidth());
        assertEquals(composed.getHeight(), picture.getHeight());
        assertEquals(Arrays.asList("今天", saved[0].getName()), rows());
        Bitmap inGallery = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
        assertEquals(composed.getWidth(), inGallery.getWidth());
    }

    @Test
    public void watermarkShowsThePhotoUprightWithCompassInfoWeatherAndTheFourThemes() throws Exception {
        // App.compassInfo is shared static state that the preview reads for the coordinate,
        // altitude and address lines.
        CompassInfo info = App.compassInfo;
        info.setLatitude("30°15'20\"");
        info.setLongitude("120°9'5\"");
        info.setAltitude("12.5");
        info.setAddress("浙江省杭州市西湖区");
        WeatherSet weather = new WeatherSet();
        weather.setCityId("101210101");
        WeatherCurrentCondition now = new WeatherCurrentCondition();
        now.setTemp("25");
        now.setCondition("晴");
        now.setIconName("0");
        weather.setWeatherCurrentCondition(now);
        // Weather comes from the local cache, keyed by city id; with no entry the weather block
        // stays hidden, as the next test checks.
        LocalWeatherManager.saveWeather(app, Collections.singletonMap(weather.getCityId(), weather));
        File taken = new File(app.getFilesDir(), "image/camera/2.jpg");
        jpeg(taken, 40, 20);
        ExifInterface exif = new ExifInterface(taken.getPath());
        // The rotate-90 EXIF orientation on a 40 by 20 picture must be applied, so the preview
        // shows it 20 wide and 40 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Activity preview = start(PhotoPreviewActivity.class, "currentPhotoPath", taken.getPath());
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // Each value gets its label prefix and the altitude a trailing m. The date is today's in
        // yyyy.MM.dd, and the temperature carries ℃.
        assertEquals("北纬30°15'20\"", text(preview, R.id.lat_text));
        assertEquals("东经120°9'5\"", text(preview, R.id.lng_text));
        assertEquals("海拔12.5m", text(preview, R.id.haiba_text));
        assertEquals("浙江省杭州市西湖区", text(preview, R.id.location_text));
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(preview, R.id.date_text));
        assertEquals(CalendarUtils.getWeek(), text(preview, R.id.week_text));
        assertEquals("25℃", text(preview, R.id.temp_text));
        assertEquals("晴", text(preview, R.id.condition_text));
        assertTrue(shown(preview, R.id.weather_layout));

        // theme by theme: [button, text colour, weather shown]
        int[][] themes = {
                {R.id.photo_white_bg, Color.WHITE, 0},
                {R.id.photo_black_bg, Color.BLACK, 0},
                {R.id.photo_black_tran_bg, Color.BLACK, 1},
                {R.id.photo_white_tran_bg, Color.WHITE, 1}};
        // Each theme sets the text colour of the watermark lines and whether weather shows: the
        // plain white and black themes hide it, and the transparent ones show it. The tapped
        // button's background becomes photo_selected_bg. It is compared by constant state because
        // each getDrawable call returns a new drawable over one shared state.
        for (int[] theme : themes) {
            tap(preview, theme[0]);
            assertEquals(theme[1], ((TextView) preview.findViewById(R.id.date_text)).getCurrentTextColor());
            assertEquals(theme[1], ((TextView) preview.findViewById(R.id.location_text)).getCurrentTextColor());
            assertEquals(theme[2] == 1, shown(preview, R.id.weather_layout));
            assertEquals(ContextCompat.getDrawable(app, R.drawable.photo_selected_bg).getConstantState(),
                    preview.findViewById(theme[0]).getBackground().getConstantState());
        }
    }

    @Test
    public void watermarkHidesWhatIsEmpty() throws Exception {
        File taken = new File(app.getFilesDir(), "image/camera/3.jpg");
        jpeg(taken, 40, 20);
        // Only the latitude is set, so only its line shows. The empty longitude, altitude and
        // address hide their text, icon and layout.
        App.compassInfo.setLatitude("30.5");
        Activity preview = start(PhotoPreviewActivity.class, "currentPhotoPath", taken.getPath());
        assertTrue(shown(preview, R.id.lat_text));
        assertFalse(shown(preview, R.id.lng_text));
        assertFalse(shown(preview, R.id.haiba_text));
        assertFalse(shown(preview, R.id.haiba_icon));
        assertFalse(shown(preview, R.id.location_layout));
        // no cached weather: none on any theme
        assertFalse(shown(preview, R.id.weather_layout));
        tap(preview, R.id.photo_black_tran_bg);
        assertFalse(shown(preview, R.id.weather_layout));

        // With a fresh, empty CompassInfo the whole coordinates row hides.
        App.compassInfo = new CompassInfo();
        preview = start(PhotoPreviewActivity.class, "currentPhotoPath", taken.getPath());
        assertFalse(shown(preview, R.id.latlnghai_layout));
        assertFalse(shown(preview, R.id.location_layout));
    }

    @Test
    public void viewerSharesAndDeletesAndTheGalleryDropsThePhoto() throws Exception {
        File file = photo("x.jpg", System.currentTimeMillis());
        openGallery();
        // Position 1 is the photo after today's header. Outside edit mode, a tap opens the viewer
        // for a result with the photo's path.
        tap(image(1));
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPreviewEditActivity.class.getName(), open.getComponent().getClassName());
        // The viewer is built from the extra the page put in its intent.
        Activity viewer = start(PhotoPreviewEditActivity.class, "photoPath", open.getStringExtra("photoPath"));
        assertFalse(viewer.isFinishing());

        tap(viewer, R.id.share_bt);
        // The viewer shares the stored file byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(sharedFile(viewer).toPath()));

        // Deleting removes the file, reports RESULT_OK, finishes and toasts. The page keeps
        // listing the photo until that result reaches it.
        tap(viewer, R.id.delete_bt);
        assertFalse(file.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(viewer.isFinishing());
        assertEquals("删除图片成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("今天", "x.jpg"), rows());
        // Delivering the result for the started intent makes the page reload, and the grid
        // empties.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        idle();
        assertEquals(Collections.emptyList(), rows());
    }

    @Test
    public void editModeDeletesTheSelectedPhotosOnly() throws Exception {
        long now = System.currentTimeMillis();
        Object checked = ContextCompat.getDrawable(app, R.drawable.checked_icon).getConstantState();
        // Photos are newest first, so the grid holds the header, c, b and a at positions 0 to 3.
        File c = photo("c.jpg", now), b = photo("b.jpg", now - 1000), a = photo("a.jpg", now - 2000);
        openGallery();
        assertEquals(View.GONE, check(1).getVisibility());

        tap(page.getView().findViewById(R.id.edit_bt));
        assertEquals(View.VISIBLE, check(1).getVisibility());
        // In edit mode a tap toggles selection instead of opening the viewer. c and a are tapped
        // once and b twice, so only c and a end up checked.
        tap(image(1));
        tap(image(3));
        tap(image(2));
        tap(image(2));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(checked, check(1).getBackground().getConstantState());
        assertEquals(checked, check(3).getBackground().getConstantState());
        assertEquals(ContextCompat.getDrawable(app, R.drawable.check_icon).getConstantState(),
                check(2).getBackground().getConstantState());
        // Deleting removes just the checked files and leaves edit mode, hiding the delete button
        // and the check marks.
        tap(page.getView().findViewById(R.id.delete_bt));

        assertFalse(c.exists());
        assertTrue(b.exists());
        assertFalse(a.exists());
        assertEquals(Arrays.asList("今天", "b.jpg"), rows());
        assertFalse(page.adapter.isEditState);
        assertEquals(View.GONE, page.getView().findViewById(R.id.delete_bt).getVisibility());
        assertEquals(View.GONE, check(1).getVisibility());
    }

    @Test
    public void anUnreadableOrMissingFileClosesTheViewers() throws Exception {
        File bad = new File(photos, "bad.jpg");
        bad.getParentFile().mkdirs();
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        String missing = new File(photos, "none.jpg").getPath();
        // Each viewer closes itself when its path names an undecodable file, no file at all, or
        // when the extra is absent.
        assertTrue(start(PhotoPreviewEditActivity.class, "photoPath", bad.getPath()).isFinishing());
        assertTrue(start(PhotoPreviewEditActivity.class, "photoPath", missing).isFinishing());
        assertTrue(start(PhotoPreviewActivity.class, "currentPhotoPath", bad.getPath()).isFinishing());
        assertTrue(start(PhotoPreviewActivity.class, "currentPhotoPath", missing).isFinishing());
        assertTrue(start(PhotoPreviewEditActivity.class, "photoPath", null).isFinishing());
        assertTrue(start(PhotoPreviewActivity.class, "currentPhotoPath", null).isFinishing());
    }

    @Test
    public void aBoundPhotoLeavesNoFileOpen_AMissingOneKeepsNothingOfTheRowBefore() throws Exception {
        PhotoInfo shown = new PhotoInfo(), gone = new PhotoInfo();
        shown.setPath(photo("x.jpg", 0).getPath());
        gone.setPath(new File(photos, "gone.jpg").getPath());
        PhotoAdapter adapter = new PhotoAdapter(app, Arrays.asList(shown, gone));
        PhotoAdapter.PhotoInfoViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Counts the process's open file descriptors through Linux's /proc/self/fd before binding.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            adapter.onBindViewHolder(row, 0);
        }
        // Fifty binds may add fewer than 25 descriptors, so binding cannot keep a file open on
        // each call.
        assertTrue(new File("/proc/self/fd").list().length < open + 25);
        adapter.isEditState = true;
        adapter.onBindViewHolder(row, 0);
        // In edit mode a bound photo that exists shows its image and takes clicks.
        assertTrue(row.imageView.getDrawable() != null && row.imageView.hasOnClickListeners());
        adapter.onBindViewHolder(row, 1); // its file was deleted
        // Rebinding the same holder to a missing file clears the image, hides the check and drops
        // the click listener left from the previous bind.
        assertNull(row.imageView.getDrawable());
        assertEquals(View.GONE, row.checkBt.getVisibility());
        assertFalse(row.imageView.hasOnClickListeners());
    }
}
