/*
 * Shows one photo file full screen and lets the user go back, delete the file or share it. The
 * file path comes in as the "photoPath" intent extra and is decoded once in initData; if there is
 * no path, or the file cannot be opened or decoded, the activity closes before anything is shown.
 * The same path, kept in a field, is what the delete and share buttons act on, and a delete that
 * succeeds reports RESULT_OK to the caller.
 */
package com.milaria.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milaria.R;
import com.milaria.utils.MyUtils;
import com.milaria.utils.ShareUtil;
import com.milaria.weather.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PhotoPreviewEditActivity extends AppCompatActivity {

    /**
     * Filled in by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.imageView)
    ImageView imageView;

    /**
     * Read once from the launching intent; may be null or empty, which the delete and share
     * branches check before touching the file.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, Color.parseColor("#000000"),false);
        setContentView(R.layout.photo_preview_edit_layout);
        // Binding has to come after setContentView so the layout views exist, and before initData,
        // which writes into imageView.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        photoPath = getIntent().getStringExtra("photoPath");
        if (photoPath == null) {
            finish();
            return;
        }

        try {
            Uri imgUri = Uri.fromFile(new File(photoPath));
            InputStream in = getContentResolver().openInputStream(imgUri);
            Bitmap mBitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null when the bytes are not a decodable image, so an unreadable
            // file closes the screen instead of showing an empty view.
            if (mBitmap == null) {
                finish();
                return;
            }
            imageView.setImageBitmap(mBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unopenable file also closes the screen.
            finish();
        }
    }

    /**
     * Bound to three buttons; the click is routed here and dispatched by view id.
     */
    @OnClick({R.id.back_bt, R.id.delete_bt, R.id.share_bt})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.delete_bt:
                if (!StringUtil.isNullOrEmpty(photoPath)) {
                    File imgFile = new File(photoPath);
                    if (imgFile.exists() && !imgFile.delete()) {
                        Toast.makeText(this, "删除图片失败", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The caller gets RESULT_OK whenever a non-empty path was given, whether or
                    // not a file existed at that path, unless the delete failed.
                    setResult(RESULT_OK);
                }
                Toast.makeText(this, "删除图片成功", Toast.LENGTH_LONG).show();
                finish();
                break;
            case R.id.share_bt:
                if (!StringUtil.isNullOrEmpty(photoPath)) {
                    // Only attempted when a path is present; otherwise the click does nothing.
                    ShareUtil.shareImg(this, photoPath, null);
                }
                break;
        }
    }
}
