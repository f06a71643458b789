package com.milaria.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milaria.R;
import com.milaria.entities.Constant;
import com.milaria.utils.ActivityUtil;
import com.milaria.utils.MyUtils;

/**
 * Sends a feedback message from the user, which must not be empty, together with an optional
 * contact and details of the device, app and network. The result comes back through handler:
 * success shows a toast and closes the screen, failure shows a toast and keeps the text for
 * another try.
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
    public EditText contentEdit;
    public EditText contactEdit;

    /**
     * The callback only reacts to the two FEEDBACK_RESULT codes. Other message codes are consumed
     * and ignored.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == Constant.FEEDBACK_RESULT_SUCCESS) {
                Toast.makeText(FeedBackActivity.this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.what == Constant.FEEDBACK_RESULT_FAIL) {
                Toast.makeText(FeedBackActivity.this, R.string.feedback_fail, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.activity_feedback);
        ((TextView) findViewById(R.id.title)).setText(R.string.feedback_title);
        contentEdit = findViewById(R.id.feedback_content);
        contactEdit = findViewById(R.id.feedback_contact);
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.feedback_send).setOnClickListener(this);
        findViewById(R.id.feedback_qq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.feedback_qq:
                // Opens a group through the ActivityUtil helper. Nothing here depends on whether
                // it succeeds.
                ActivityUtil.joinQQGroup(this);
                break;
            case R.id.feedback_send:
                String content = contentEdit.getText().toString().trim();
                // The check runs on the trimmed text, so whitespace alone counts as empty.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                String text = ActivityUtil.buildParams(content, contactEdit.getText().toString().trim(), Build.VERSION.RELEASE,
                        getPackageName(), Build.MODEL, ActivityUtil.getOperator(this), MyUtils.getVersionName(this),
                        ActivityUtil.getResolution(this), ActivityUtil.getNetType(this));
                // handler is passed on so the outcome can arrive as one of the codes handled
                // above.
                ActivityUtil.toFeedBack(handler, text);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
