/*
 * Static screen that shows the help layout on a black window and closes through either the back
 * icon or the hardware back key. Both exits call finish followed by the same enter and return
 * transition pair, so they look identical.
 */
package com.milaria;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.milaria.utils.MyUtils;

public class HelpActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.help_layout);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
