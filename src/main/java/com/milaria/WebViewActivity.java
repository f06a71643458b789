/*
 * In-app browser started through the showUrl helpers, which pass the URL, title and share options
 * as intent extras. onCreate copies the extras into fields and sets up the title bar. With a
 * network connection it calls initWeb, which configures the WebView, installs the page and chrome
 * clients and loads either the raw content extra or the URL; without one it shows the no-network
 * layout instead. The client callbacks share isError, intercept, the titles and the share text
 * with the activity. The return button and the back key step back through WebView history before
 * finishing.
 */
package com.milaria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milaria.activity.FeedBackActivity;
import com.milaria.weather.utils.NetworkControl;
import com.milaria.weather.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements View.OnClickListener {

    /**
     * Keys for the intent extras that showUrl writes and onCreate reads back; effectTime, isHelp
     * and content use literal keys instead.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_SHARE = "KEY_SHARE";
    public static final String KEY_SHARE_TITLE = "share_title";
    public static final String KEY_SHARE_CONTENT = "share_content";
    public static final String KEY_SHARE_LOGO = "share_logo";

    public WebView mWebView;
    public TextView titleText;
    public View mViewTitle;
    /**
     * Latest zoom factor reported by onScaleChanged.
     */
    public float scale;
    public LinearLayout noNetLayout;
    public ProgressBar mProgressBar;
    /**
     * Title supplied by the caller; when it is non-empty it stays in the title bar and page titles
     * are ignored.
     */
    public String titletext = "";
    /**
     * Title currently shown, taken from the caller or the latest page, and used as the share title
     * when none was given.
     */
    public String netTitle = "";
    public String url = "";
    /**
     * Set by the main-frame error callbacks and reset in onPageFinished after it has chosen which
     * view to show.
     */
    public boolean isError = false;
    public boolean isSuccess = true;

    public boolean isShare = false;
    public String shareTitle = "";
    public String shareContent = "";
    public String shareLogo = "";
    public ImageView rightBt;
    public long openTime = 0;
    public int effectTime = 3;

    //是否打开了其他网页
    public String taskId = "0";
    /**
     * Set when a web link is handed off to another WebViewActivity; cleared on each history step
     * back.
     */
    public boolean otherpage = false;

    /**
     * When true, the right title button opens FeedBackActivity instead of sharing.
     */
    public boolean isHelp = false;

    /**
     * HTML fragment that is loaded in place of url whenever it is non-empty.
     */
    public String content = "";


    /**
     * Empty title, so the title bar shows whatever title the page reports.
     */
    public static void showUrl(Context context, String url) {
        showUrl(context, url, "");
    }

    public static void showUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // NEW_TASK lets callers start this activity from a non-activity context, such as the
        // App.getContext() used by the link handler below.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    public static void showUrl(Context context, String url, String title, boolean isShare) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SHARE, isShare);
        context.startActivity(intent);
    }

    public static void showUrl(Context context, String url, String title, boolean isShare, String shareTitle, String shareContent, String shareLogo) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SHARE, isShare);
        intent.putExtra(KEY_SHARE_TITLE, shareTitle);
        intent.putExtra(KEY_SHARE_CONTENT, shareContent);
        intent.putExtra(KEY_SHARE_LOGO, shareLogo);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any WebView is created; it lets captureWebView draw the whole document
        // instead of only the visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_webview);
        openTime = System.currentTimeMillis();
        // Each extra is read only if present, so the field defaults above stay in place otherwise.
        if (getIntent().hasExtra(KEY_URL))
            url = getIntent().getStringExtra(KEY_URL);
        if (getIntent().hasExtra(KEY_TITLE))
            titletext = getIntent().getStringExtra(KEY_TITLE);
        if (getIntent().hasExtra("effectTime"))
            effectTime = getIntent().getIntExtra("effectTime", 3);
        if (getIntent().hasExtra("isHelp"))
            isHelp = getIntent().getBooleanExtra("isHelp", false);
        if (getIntent().hasExtra("content"))
            content = getIntent().getStringExtra("content");

        if (getIntent().hasExtra(KEY_SHARE))
            isShare = getIntent().getBooleanExtra(KEY_SHARE, false);
        if (getIntent().hasExtra(KEY_SHARE_TITLE))
            shareTitle = getIntent().getStringExtra(KEY_SHARE_TITLE);
        if (getIntent().hasExtra(KEY_SHARE_CONTENT))
            shareContent = getIntent().getStringExtra(KEY_SHARE_CONTENT);
        if (getIntent().hasExtra(KEY_SHARE_LOGO))
            shareLogo = getIntent().getStringExtra(KEY_SHARE_LOGO);
        rightBt = (ImageView) findViewById(R.id.img_title_right);
        // isHelp is checked after the share check, so a help page shows the right button even when
        // sharing is off; in that case the share icon is not set.
        if (isShare) {
            rightBt.setBackgroundResource(R.drawable.task_gray_share_bt);
            rightBt.setVisibility(View.VISIBLE);
            rightBt.setOnClickListener(this);
        } else
            rightBt.setVisibility(View.GONE);
        if (isHelp) {
            rightBt.setOnClickListener(this);
            rightBt.setVisibility(View.VISIBLE);
        }
        mViewTitle = findViewById(R.id.title_webview);
        mViewTitle.findViewById(R.id.return_btn).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        // A caller title fills netTitle now; onReceivedTitle replaces it only while titletext is
        // empty.
        if (!StringUtil.isNullOrEmpty(titletext)) {
            netTitle = titletext;
            titleText.setText(netTitle);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Range 0–100 matches the progress values that WebChromeClient reports.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mProgressBar.setIndeterminate(false);
        mWebView = (WebView) findViewById(R.id.web_view);
        noNetLayout = (LinearLayout) findViewById(R.id.lay_content);

        // Connectivity is checked once, at creation; with no network, initWeb never runs and
        // nothing is loaded.
        if (NetworkControl.getNetworkState(this)) {
            mWebView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            initWeb(url);
        } else {
            mWebView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the configuration to defaults each time resources are fetched, which keeps the system
     * font-size setting from scaling this screen's text.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    private void initWeb(String url) {
        WebSettings settings = mWebView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDisplayZoomControls(false);
        // No cache is used, so each load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, an https page may not load http resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Exposes JsInterface to page scripts as window.AndroidWebView; only methods marked
        // @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        mWebView.setWebViewClient(new WebViewClient() {
            // Stays false until the first onPageFinished; after that, both error callbacks stop
            // switching to the no-network view.
            public boolean intercept = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // .apk links load in this same view, and the method ends by returning true.
                if (url.endsWith(".apk")) {
                    view.loadUrl(url);
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Links containing this substring stay in this view instead of opening a new
                    // screen.
                    if (url.contains("examplemaker")) {
                        view.loadUrl(url);
                        return true;
                    }

                    otherpage = true;

                    // When the last hit test carries no extra, as with a navigation that was not
                    // started by tapping a link, returning false lets this WebView load the URL
                    // itself; otherwise the link opens in a new WebViewActivity.
                    WebView.HitTestResult result = view.getHitTestResult();
                    if (result != null) {
                        String data = result.getExtra();
                        if (data == null) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                    // In share mode, sharing and the logo carry over to the new screen, but its
                    // title and text start empty, so its own onReceivedTitle fills them in.
                    if (isShare)
                        showUrl(App.getContext(), url, "", true, "", "", shareLogo);
                    else
                        showUrl(App.getContext(), url, "");
                    return true;
                } else {
                    // Other schemes go to the system as a VIEW intent; when no app can handle one,
                    // the exception is caught and the tap does nothing.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel stops the load on any certificate error, so such a page is not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress bar, picks the page or the no-network view from isError, then
                // resets isError and sets intercept.
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                if (!isError) {
                    isSuccess = true;
                    mWebView.setVisibility(View.VISIBLE);
                    noNetLayout.setVisibility(View.GONE);
                } else {
                    mWebView.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                }
                isError = false;
                intercept = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // ERROR_UNKNOWN is ignored, and so is any error after the first page has finished.
                if (errorCode != ERROR_UNKNOWN && !intercept) {
                    isError = true;
                    isSuccess = false;
                    mWebView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError rerror) {
                super.onReceivedError(view, request, rerror);
                // getErrorCode needs API 23, so the ERROR_UNKNOWN check runs only there; only
                // main-frame failures are handled, so a broken image or script does not hide the
                // page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (rerror != null && rerror.getErrorCode() == ERROR_UNKNOWN) {
                        return;
                    }
                }
                if (!intercept && request.isForMainFrame()) {
                    isError = true;
                    isSuccess = false;
                    mWebView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                scale = newScale;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A default share text is built around the page title only when the caller gave
                // neither a share title nor share content. For a title "News", shareTitle becomes
                // "News" and the content is a sentence quoting it.
                if (isShare) {
                    if (StringUtil.isNullOrEmpty(shareContent) && StringUtil.isNullOrEmpty(shareTitle)) {
                        shareTitle = title;
                        shareContent = "我正在看【" + title + "】，分享给你，一起看吧！";
                    }
                }
                // The title bar follows the page title only when no caller title was given.
                if (StringUtil.isNullOrEmpty(titletext)) {
                    netTitle = title;
                    titleText.setText(netTitle);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }
        });
        // The fragment is wrapped in a page whose style stretches images to full width with 15px
        // margins; with a null base URL, relative links in the fragment have nothing to resolve
        // against.
        if (!StringUtil.isNullOrEmpty(content)) {
            String html = "<html><header><style type=\"text/css\"> img {width:100%;height:auto;}body {margin-right:15px;margin-left:15px;margin-top:15px;font-size:37px;}</style></header>" + content + "</body></html>";
            mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            // With neither content nor url, the WebView stays blank.
            if (!StringUtil.isNullOrEmpty(url))
                mWebView.loadUrl(url);
        }
    }

    /**
     * Methods are called from page JavaScript on a WebView thread rather than the UI thread, which
     * is why showShareCallback posts its view changes with runOnUiThread.
     */
    public class JsInterface {
        public Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        @android.webkit.JavascriptInterface
        public void gotoNativeLoginPage(String result) {
        }

        @android.webkit.JavascriptInterface
        public void callAndroidAction(String result) {

        }

        /**
         * Expects a JSON object holding both inviteCode and link; input that is empty or not JSON
         * is dropped, and a parse error is only printed.
         */
        @android.webkit.JavascriptInterface
        public void invitationCallback(String result) {
            if (StringUtil.isNullOrEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("inviteCode") && jsonObject.has("link")) {
                    String invitationCode = jsonObject.getString("inviteCode");
                    String invitationLink = jsonObject.getString("link");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Any non-empty argument reveals the share button; its content is not parsed.
         */
        @android.webkit.JavascriptInterface
        public void showShareCallback(String result) {
            if (StringUtil.isNullOrEmpty(result)) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rightBt != null) {
                        rightBt.setBackgroundResource(R.drawable.task_gray_share_bt);
                        rightBt.setVisibility(View.VISIBLE);
                        rightBt.setOnClickListener(WebViewActivity.this);
                    }
                }
            });

        }
    }

    /**
     * The bar is visible only strictly between 0 and the maximum: 45 shows it, while 0 or 100
     * hides it. INVISIBLE keeps its layout space, unlike the GONE set in onPageFinished.
     */
    public void updateProgress(int progress) {
        if (progress != mProgressBar.getMax() && progress != 0) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        mProgressBar.setProgress(progress);
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, so onResume must
        // call resumeTimers to restore them.
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the WebView's native resources after the activity is torn down.
        mWebView.destroy();
        mWebView = null;
    }


    private void showShare(String title, String content, String ImageUrl, String url, int statid) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.return_btn:
                // Same rule as the back key: step back through page history first and close only
                // when no history is left.
                if (mWebView.canGoBack()) {
                    otherpage = false;
                    mWebView.goBack();
                } else {

                    long nowTime = System.currentTimeMillis();


                    finish();
                }

                break;
            case R.id.img_title_right:
                // A help page opens feedback and returns, skipping the share-title fallback below.
                if (isHelp) {
                    startActivity(new Intent(this, FeedBackActivity.class));
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    return;
                }

                // Falls back to the displayed title when no share title was set.
                if (StringUtil.isNullOrEmpty(shareTitle))
                    shareTitle = netTitle;

                break;

            default:
                break;
        }
    }

    /**
     * Draws a snapshot of the whole page into an RGB_565 bitmap at 2 bytes per pixel, so a
     * 1080×5000 page takes 10,800,000 bytes. Returns null when either size is zero or less, for
     * example before any content has been laid out.
     */
    private Bitmap captureWebView(WebView webView) {
        Picture snapShot = webView.capturePicture();

        Bitmap bmp = null;
        int width = snapShot.getWidth();
        int height = snapShot.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);

        return bmp;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 当点击浏览器回退键时，回退网页，而不退出web界面。
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both branches return true, so the back key never reaches the default handler; other
            // keys pass through to super.
            if (mWebView.canGoBack()) {
                otherpage = false;
                mWebView.goBack();
            } else {
                long nowTime = System.currentTimeMillis();


                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
