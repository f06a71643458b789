/*
 * Shows a captured photo under an overlay of date, time, weekday, coordinates, altitude, address
 * and current weather, and lets the user restyle, save or share the combined image. initData
 * decodes and rotates the photo from the path in the launching Intent. It then fills the overlay
 * from App.compassInfo and, through getWeather, from the first stored weather set, which it keeps
 * in weatherSet. setThemeBgUI reads weatherSet to decide whether the weather block appears, so
 * weather must be loaded before a theme change can show it. Saving and sharing both render
 * photoPreview to a bitmap and write it as a JPEG through saveBitmap.
 */
package com.milaria.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milaria.App;
import com.milaria.Preferences;
import com.milaria.R;
import com.milaria.entities.CompassInfo;
import com.milaria.weather.utils.CalendarUtils;
import com.milaria.utils.MyUtils;
import com.milaria.utils.PhotoBitmapUtils;
import com.milaria.utils.SavePhoto;
import com.milaria.utils.ShareUtil;
import com.milaria.weather.utils.StringUtil;
import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.entities.WeatherCurrentCondition;
import com.milaria.weather.entities.WeatherInfo;
import com.milaria.weather.entities.WeatherSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PhotoPreviewActivity  extends AppCompatActivity {

    @BindView(R.id.imageView)
    public ImageView imageView;
    @BindView(R.id.photo_preview)
    public RelativeLayout photoPreview;
    @BindView(R.id.info_layout)
    public LinearLayout infoLayout;
    @BindView(R.id.setting_layout)
    public LinearLayout settingLayout;

    @BindView(R.id.back_bt)
    public ImageView backBt;
    @BindView(R.id.save_bt)
    public TextView saveBt;

    @BindView(R.id.lat_icon)
    public ImageView latIcon;
    @BindView(R.id.lat_text)
    public TextView latText;

    @BindView(R.id.lng_icon)
    public ImageView lngIcon;
    @BindView(R.id.lng_text)
    public TextView lngText;
    @BindView(R.id.haiba_icon)
    public ImageView haibaIcon;
    @BindView(R.id.haiba_text)
    public TextView haibaText;

    @BindView(R.id.location_layout)
    public RelativeLayout locationLayout;
    @BindView(R.id.location_icon)
    public ImageView locationIcon;
    @BindView(R.id.location_text)
    public TextView locationText;

    @BindView(R.id.date_text)
    public TextView dateText;
    @BindView(R.id.time_text)
    public TextView timeText;
    @BindView(R.id.week_text)
    public TextView weekText;
    @BindView(R.id.line)
    public FrameLayout line;

    @BindView(R.id.weather_icon)
    public ImageView weatherIcon;
    @BindView(R.id.temp_text)
    public TextView tempText;
    @BindView(R.id.condition_text)
    public TextView conditionText;
    @BindView(R.id.weather_layout)
    public RelativeLayout weatherLayout;

    @BindView(R.id.photo_white_tran_bg)
    public TextView photo_white_tran_bg;
    @BindView(R.id.photo_black_tran_bg)
    public TextView photo_black_tran_bg;
    @BindView(R.id.photo_white_bg)
    public TextView photo_white_bg;
    @BindView(R.id.photo_black_bg)
    public TextView photo_black_bg;

    @BindView(R.id.latlnghai_layout)
    public LinearLayout latlnghaiLayout;

    /**
     * Created in initData; its getLatlon flag chooses between reformatted and raw coordinate
     * strings.
     */
    public Preferences preferences;
    /**
     * First entry from LocalWeatherManager, or null when none is stored; setThemeBgUI shows the
     * weather block only when this and its current condition are both non-null.
     */
    public WeatherSet weatherSet = null;
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Always prints five fraction digits: 39.9042 becomes 39.90420, and 116.123456789 rounds to
     * 116.12346.
     */
    public DecimalFormat dFormat = new DecimalFormat("#.00000");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.photo_preview_layout);
        // Binding must come before initData, which writes straight into the bound view fields.
        ButterKnife.bind(this);
        initData();
    }

    /**
     * Any failure to get the photo ends the activity before the overlay is touched: no path extra,
     * a file that decodes to null, or an IOException while opening or closing the stream.
     */
    private void initData(){
        preferences = new Preferences(this);
        String currentPhotoPath = getIntent().getStringExtra("currentPhotoPath");
        if (currentPhotoPath == null) {
            this.finish();
            return;
        }
        try {
            Uri imageUri = Uri.fromFile(new File(currentPhotoPath));
            InputStream in = this.getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if(bitmap == null) {
                this.finish();
                return;
            }
            // The decoded bitmap is rotated by the angle readPictureDegree reports for the same
            // file before it is displayed.
            Bitmap rotatedBitmap = PhotoBitmapUtils.rotaingImageView(PhotoBitmapUtils.readPictureDegree(currentPhotoPath), bitmap);
            imageView.setImageBitmap(rotatedBitmap);
        }catch(IOException e) {
            e.printStackTrace();
            this.finish();
            return;
        }
        // Theme 0 runs while weatherSet is still null, so it hides the weather block; getWeather
        // then shows it again if a current condition exists.
        setThemeBgUI(0);
        getWeather();

        // compassInfo is shared application state; when it is null the coordinate row and the
        // address are both hidden.
        CompassInfo compassInfo = App.compassInfo;
        Calendar calendar = Calendar.getInstance();
        dateText.setText(simpleDateFormat.format(calendar.getTime()));
        timeText.setText(timeFormat.format(calendar.getTime()));
        weekText.setText(CalendarUtils.getWeek());
        if(compassInfo != null) {
            String altitude = compassInfo.getAltitude();
            if (!StringUtil.isNullOrEmpty(altitude)) {
                haibaText.setText("海拔"+altitude+"m");
                haibaText.setVisibility(View.VISIBLE);
                haibaIcon.setVisibility(View.VISIBLE);
            } else {
                haibaText.setVisibility(View.GONE);
                haibaIcon.setVisibility(View.GONE);
            }
            String latitude = compassInfo.getLatitude();
            if (!StringUtil.isNullOrEmpty(latitude)) {
                // With getLatlon on, the string is parsed and reformatted, so "39.9" shows as
                // 39.90000; otherwise it is shown exactly as stored.
                if (preferences.getLatlon()) {
                    latText.setText("北纬"+dFormat.format(Double.valueOf(latitude)));
                }else{
                    latText.setText("北纬"+latitude);
                }
                latText.setVisibility(View.VISIBLE);
                latIcon.setVisibility(View.VISIBLE);
            } else {
                latText.setVisibility(View.GONE);
                latIcon.setVisibility(View.GONE);
            }
            String longitude = compassInfo.getLongitude();
            if (!StringUtil.isNullOrEmpty(longitude)) {
                if (preferences.getLatlon()) {
                    lngText.setText("东经"+dFormat.format(Double.valueOf(longitude)));
                }else{
                    lngText.setText("东经"+longitude);
                }
                lngText.setVisibility(View.VISIBLE);
                lngIcon.setVisibility(View.VISIBLE);
            } else {
                lngText.setVisibility(View.GONE);
                lngIcon.setVisibility(View.GONE);
            }
            // The coordinate row disappears only when altitude, latitude and longitude are all
            // empty; any one present value keeps it visible.
            if(StringUtil.isNullOrEmpty(altitude)&&
                    StringUtil.isNullOrEmpty(latitude)
                    &&StringUtil.isNullOrEmpty(longitude)){
                latlnghaiLayout.setVisibility(View.GONE);
            }else{
                latlnghaiLayout.setVisibility(View.VISIBLE);
            }

            String location = compassInfo.getAddress();
            if (!StringUtil.isNullOrEmpty(location)) {
                locationText.setText(location);
                locationLayout.setVisibility(View.VISIBLE);
            } else {
                locationLayout.setVisibility(View.GONE);
            }
        }else{
            latlnghaiLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One handler for every clickable view; the four swatch ids map in order to themes 0 through
     * 3.
     */
    @OnClick({R.id.back_bt, R.id.save_bt, R.id.share_bt, R.id.photo_white_tran_bg, R.id.photo_black_tran_bg, R.id.photo_white_bg, R.id.photo_black_bg})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.back_bt:
                this.finish();
                break;
            case R.id.save_bt:
                // The back button is hidden first and the capture is posted 100 ms later on a
                // Handler for the main thread. If saving fails the button is restored and an error
                // toast is shown; otherwise the activity finishes.
                backBt.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // Saved photos go under the app's private files directory in image/photo,
                        // apart from the image/share copies.
                        String path = App.getContext().getFilesDir() + "/image/photo";
                        Bitmap bitmap = PhotoBitmapUtils.createBitmap(photoPreview);
                        if (StringUtil.isNullOrEmpty(saveBitmap(bitmap, path))) {
                            backBt.setVisibility(View.VISIBLE);
                            Toast.makeText(PhotoPreviewActivity.this, "保存图片失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The update broadcast and the SavePhoto copy happen only after the
                        // private JPEG was written; a ParseException from SavePhoto is logged and
                        // the activity still finishes.
                        sendBroadcast(new Intent("com.milaria.photo.update"));
                        try {
                            new SavePhoto(PhotoPreviewActivity.this).saveImageUri(bitmap);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        PhotoPreviewActivity.this.finish();
                    }
                }, 100);
                break;
            case R.id.share_bt:
                // Sharing runs at once with the back button still showing; an empty result from
                // saveBitmap skips the share without any message.
                String path = App.getContext().getFilesDir() + "/image/share";
                String filePath = saveBitmap(PhotoBitmapUtils.createBitmap(photoPreview), path);
                if(!StringUtil.isNullOrEmpty(filePath)) {
                    ShareUtil.shareImg(this, filePath, null);
                }
                break;
            case R.id.photo_white_tran_bg:
                setThemeBgUI(0);
                break;
            case R.id.photo_black_tran_bg:
                setThemeBgUI(1);
                break;
            case R.id.photo_white_bg:
                setThemeBgUI(2);
                break;
            case R.id.photo_black_bg:
                setThemeBgUI(3);
                break;
        }
    }

    /**
     * Asks the media scanner to index the file at filePath by broadcasting its file Uri.
     */
    private void galleryAddPic(String filePath) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named "<current millis>.jpg" inside path, creating
     * the directory chain first if needed. Returns the full file path, or an empty string when
     * opening or writing fails; callers test the result with isNullOrEmpty.
     */
    private String saveBitmap(Bitmap bitmap, String path){
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            File sourceImage = new File(path, System.currentTimeMillis()+".jpg");
            // try-with-resources closes the stream even when compress or flush throws, and the
            // IOException then reaches the outer catch.
            try (FileOutputStream fos = new FileOutputStream(sourceImage)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);//将图片压缩写到流中
                fos.flush();
            }
            return sourceImage.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Themes 0 and 1 use translucent overlay backgrounds and 2 and 3 solid ones; any value other
     * than 0, 1 or 2 behaves like 3.
     */
    private void setThemeBgUI(int theme){
        // All four swatches are cleared first, so afterwards only the chosen one carries the
        // selection drawable.
        photo_white_tran_bg.setBackgroundColor(Color.TRANSPARENT);
        photo_black_tran_bg.setBackgroundColor(Color.TRANSPARENT);
        photo_white_bg.setBackgroundColor(Color.TRANSPARENT);
        photo_black_bg.setBackgroundColor(Color.TRANSPARENT);

        if(theme == 0){
            weatherLayout.setVisibility(weatherSet != null && weatherSet.getWeatherCurrentCondition() != null ? View.VISIBLE : View.GONE);
            infoLayout.setBackgroundResource(R.drawable.photo_black_tran_bg_corner);
            photo_white_tran_bg.setBackgroundResource(R.drawable.photo_selected_bg);
        }else if(theme == 1){
            weatherLayout.setVisibility(weatherSet != null && weatherSet.getWeatherCurrentCondition() != null ? View.VISIBLE : View.GONE);
            infoLayout.setBackgroundResource(R.drawable.photo_white_tran_bg_corner);
            photo_black_tran_bg.setBackgroundResource(R.drawable.photo_selected_bg);
        }else if(theme == 2){
            // Solid themes always hide the weather block, whatever weatherSet holds.
            weatherLayout.setVisibility(View.GONE);
            infoLayout.setBackgroundResource(R.drawable.photo_black_bg);
            photo_white_bg.setBackgroundResource(R.drawable.photo_selected_bg);
        }else{
            weatherLayout.setVisibility(View.GONE);
            infoLayout.setBackgroundResource(R.drawable.photo_white_bg_corner);
            photo_black_bg.setBackgroundResource(R.drawable.photo_selected_bg);
        }

        // Text, divider and icon colour follow a separate split: white for themes 0 and 2, black
        // for 1 and 3.
        if(theme == 0 || theme == 2) {
            latText.setTextColor(Color.WHITE);
            lngText.setTextColor(Color.WHITE);
            haibaText.setTextColor(Color.WHITE);
            locationText.setTextColor(Color.WHITE);
            dateText.setTextColor(Color.WHITE);
            timeText.setTextColor(Color.WHITE);
            weekText.setTextColor(Color.WHITE);
            tempText.setTextColor(Color.WHITE);
            line.setBackgroundColor(Color.WHITE);
            conditionText.setTextColor(Color.WHITE);
            latIcon.setBackgroundResource(R.drawable.white_lat_icon);
            lngIcon.setBackgroundResource(R.drawable.white_lng_icon);
            locationIcon.setBackgroundResource(R.drawable.white_location_icon);
            haibaIcon.setBackgroundResource(R.drawable.white_haiba_icon);
        }else{
            latText.setTextColor(Color.BLACK);
            lngText.setTextColor(Color.BLACK);
            haibaText.setTextColor(Color.BLACK);
            locationText.setTextColor(Color.BLACK);
            dateText.setTextColor(Color.BLACK);
            timeText.setTextColor(Color.BLACK);
            weekText.setTextColor(Color.BLACK);
            line.setBackgroundColor(Color.BLACK);
            tempText.setTextColor(Color.BLACK);
            conditionText.setTextColor(Color.BLACK);
            latIcon.setBackgroundResource(R.drawable.black_lat_icon);
            lngIcon.setBackgroundResource(R.drawable.black_lng_icon);
            locationIcon.setBackgroundResource(R.drawable.black_location_icon);
            haibaIcon.setBackgroundResource(R.drawable.black_haiba_icon);
        }
    }


    /**
     * Only the first stored WeatherSet is used. The block starts hidden, so it stays hidden when
     * the list is null or empty or has no current condition.
     */
    private void getWeather() {
        if(weatherLayout != null){
            weatherLayout.setVisibility(View.GONE);
        }
        List<WeatherSet> weathers = LocalWeatherManager.getAllWeather(this);
        if (weathers != null && weathers.size() > 0) {
            weatherSet = weathers.get(0);
            if (weatherSet != null) {
                WeatherCurrentCondition weatherCurrentCondition = weatherSet
                        .getWeatherCurrentCondition();
                if (weatherCurrentCondition != null) {
                    if(weatherLayout != null){
                        weatherLayout.setVisibility(View.VISIBLE);
                    }
                    if(weatherIcon != null) {
                        weatherIcon.setVisibility(View.VISIBLE);
                        // The condition's icon name is parsed as an integer and mapped to a
                        // drawable id by WeatherInfo.getIconId.
                        weatherIcon.setBackgroundResource(WeatherInfo.getIconId(Integer.parseInt(weatherCurrentCondition.getIconName())));
                    }
                    if(tempText != null) {
                        // Temperature is shown as stored with a Celsius suffix, so 23 becomes 23℃.
                        tempText.setText(weatherCurrentCondition.getTemp() + "℃");
                    }
                    conditionText.setText(weatherCurrentCondition.getCondition());
                }
            }
        }
    }
}
