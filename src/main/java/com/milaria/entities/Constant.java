/*
 * Holds the app's shared constants: API version numbers, int codes whose names tie them to
 * payment, splash, permission and dialog events, download status strings, service URLs, splash
 * display modes and network display types. Two accessors return the release URLs. A few fields are
 * not final and hold values that other code can assign at runtime.
 */
package com.milaria.entities;

public class Constant {

    public static final int API_VERSION = 101;

    public static final int DOWHAT_API_VERSION = 100;

    public final static String AIDX = "40_";

    /**
     * No two int codes from here through POLYMERIZATION_RANDOM share a value, so one switch or
     * request-code check can tell them apart.
     */
    public final static int PAY_REQUEST = 248;
    public final static int PAY_FAIL_FLAG = 247;
    public final static int PAY_RESULT_SUCCESS = 246;
    public final static int ALI_PAY_FLAG = 242;
    public final static int ALI_PAY_FAIL_FLAG = 244;
    public final static int WX_PAY_FAIL_PAY = 243;
    public final static int SPLASH_OPEN = 237;
    public final static int ACTIVITY_FINISH = 238;
    public final static int SPLASH_HOME = 239;
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public final static int POPPRAISE_YES = 1;
    public final static int COMMENT_DIALOG = 69;
    public static final int FEEDBACK_RESULT_SUCCESS = 130;
    public static final int FEEDBACK_RESULT_FAIL = 131;
    public final static int PROTOCOL_FLAG_CHANGE = 75;
    public final static int DELAY_MARK = 77;
    public final static int ALWAYS_SELF_AD = 78;
    public final static int SELF_DELAY_FINISH = 79;
    public final static int PERMISSION_CHECK = 80;
    public final static int CAMERA_PERMISSION = 81;
    public final static int WRITE_EXTERNAL_STORAGE_PERMISSION = 82;
    public final static int PERMISSION_REQUEST = 90;
    public final static int PERMISSION_REQUEST_IMG = 97;
    public final static int MY_DISPLAY_ROLL = 91;
    public final static int MEMBER_NOTIFY_MARK = 92;
    public final static int PAY_PERMISSION_REQUEST = 96;
    public final static int POLYMERIZATION_RANDOM = 98;
    public final static String DOWNLOAD_DYNAMIC = "DOU_DOU_BIRD_DOWNLOADING_DYNAMIC";
    public final static String DOWNLOAD_CANCEL = "DOWNLOAD_CANCELL.doudoucompress";
    public static final long SPLASH_LONG_TIME = 3000;
    public final static String DOWNLOAD_FAIL = "DOU_DOU_BIRD_DOWNLOADED_FAIL";
    public static final String FEEDBACK_URL = "http://www.appvendor.example:8080/app/saveFeedBackInfo"; //发送反馈接口
    public static final String RECOMMEND_URL = "http://www.appvendor.example:8080/app/doWhat"; //品牌库广告
    public static final String DOWHAT_DEBUG_URL = "http://git.appvendor.example/app/doWhat"; //品牌库广告  debug
    public static final String OAID_URL = "https://www.appvendor.example/refStc/oaid/app/com.milaria.cert.pem";
    public static final String UPDATE_URL = "http://www.appvendor.example:8080/app/AppUpdate"; //版本更新接口
    public static final String USER_AGREEMENT_URL = "http://www.appvendor.example/app/userAgreement.html";
    /**
     * The four first-display modes run from 0 to 3. The fourth,
     * SPLASH_FIRST_DISPLAY_SHOW_AD_COMPLEMENT, is declared further down, after getDoWhatUrl.
     */
    public final static int SPLASH_FIRST_DISPLAY_NO_SHOW = 0;
    public final static int SPLASH_FIRST_DISPLAY_ONLY_SHOW_AD = 1;
    public final static int SPLASH_FIRST_DISPLAY_ONLY_SHOW_COMPLEMENT = 2;

    /**
     * Always returns the release recommend URL; DOWHAT_DEBUG_URL is not consulted here.
     */
    public static String getDoWhatUrl() {
        return RECOMMEND_URL;
    }

    public final static int SPLASH_FIRST_DISPLAY_SHOW_AD_COMPLEMENT = 3;
    public final static int SPLASH_DISPLAY_SELF_AD = 1;

    public final static int VIEW_PAGER_LING_TIME = 5000;

    /**
     * Unlike most fields here, this one is not final and starts empty, so readers get an empty
     * string until something assigns it.
     */
    public static String ENTRY_GUIDE_URL = "";

    public final static int UNUSED_CODE = -1;

    /**
     * These three are not final and start as null until assigned.
     */
    public static String qqKey;
    public static String qqgroupNum;
    public static String qqonline;

    public final static String PRIVACY_PARME_URl = "https://privacy.example/hybrid/scr/xiaohuazhinanzhen_yinsi.html?"; //应用隐私协议
    public final static String PRIVACY_PARME_DEBUG_URl = "https://privacy.example/hybrid/scr/xiaohuazhinanzhen_yinsi.html?"; //应用隐私协议，测试地址

    public static final String APKNAME = "com.milaria";

    /**
     * Network display types take the values 0 through 3, running from hidden to all.
     */
    public final static int TYPE_HIDE = 0;
    public final static int TYPE_WIFI = 1;
    public final static int TYPE_4G = 2;
    public final static int TYPE_ALL = 3;

    /**
     * Returns the release privacy URL, which ends in '?', so any parameters a caller appends
     * become its query string.
     */
    public static String getPrivacyUrl() {
        return PRIVACY_PARME_URl;
    }


}
