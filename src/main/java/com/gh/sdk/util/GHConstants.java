/*
 * Holds the SDK's shared constants: request codes, class names kept as strings, request parameter
 * keys, service URLs, network-type codes, resource names and result keys. No logic runs here, and
 * every member except ERR_LOG_URL is final.
 */
package com.gh.sdk.util;

public class GHConstants {

    /**
     * android版本检查
     */
    public static final int GH_PERMISSION_CHECK_VERSION_REQUEST_CODE = 101;
    public static final String GH_INTENT_PERMISSION = "permission_list";

    /**
     * The same string as GH_ACTION_CLASS, so a rename of that class must change both.
     */
    public static final String GH_INIT_CLASS = "com.gh.platform.app.GHApp";

    /**
     * Floats, so a ratio such as 720 / designWidth gives about 0.667 instead of the integer 0.
     */
    public static final float designWidth = 1080;
    public static final float designHeight = 1920;

    /**
     * A square size, unlike the 1080 by 1920 portrait size above.
     */
    public static final float designWindowWidth = 1020;
    public static final float designWindowHeight = 1020;
    public static final String GH_ACTION_CLASS = "com.gh.platform.app.GHApp";

    /**
     * game key
     */
    public static final String GH_GAME_KEY = "GH_GAME_KEY_PLACEHOLDER";
    /**
     * params
     */
    public static final String GH_PARAMS_LANGUAGE = "language";
    public static final String GH_PARAMS_VERSION = "version";
    public static final String GH_PARAMS_SDK_VERSION = "sdkVersion";
    public static final String GH_PARAMS_PLATFORM = "platform";
    public static final String GH_PARAMS_COMEFROM = "comefrom";
    public static final String GH_PARAMS_GAMECODE = "gamecode";
    public static final String GH_PARAMS_TIMESTAMP = "timestamp";
    public static final String GH_PARAMS_SIGNATURE = "signature";


    public static final String GH_VALUE_ANDROID = "android";

    /**
     * request type
     */
    public static final int GH_REQUEST_TYPE_GET_CONFIG = 0x000000001;

    /**
     * google pay
     */

    public static final String GH_SINGLE_PAY_CLASS = "com.gh.platform.activity.GoogleSingleBillingActivity";

    /**
     * facebook
     */
    //分享到FB界面
    public static final String GH_SHARE_FACEBOOK_CLASS = "com.gh.platform.activity.GhFacebookShareActivity";

    //邀请好友（只限于使用gh SDK的App）界面
    public static final String GH_FACEBOOK_GET_INVITABLE_FRIEND_CLASS = "com.gh.platform.activity.GhFacebookGetInvitableFriActivity";

    //邀请好友（包含但不限于使用gh SDK的App）界面
    public static final String GH_FACEBOOK_INVITE_FRIEND_CLASS = "com.gh.platform.activity.GhFacebookInviteFriendsActivity";

    //返回邀请好友链接的界面
    public static final String GH_FACEBOOK_APP_INVITE_CLASS = "com.gh.platform.activity.GhFacebookAppInviteActivity";

    //获取app请求链接的界面
    public static final String GH_FACEBOOK_GET_APP_REQUESTS = "com.gh.platform.activity.GhFacebookGetAppRequestsActivity";

    /**
     * toLogin
     */

    public static final String GH_LOGIN_CLASS = "com.gh.platform.activity.GhSdkLoginActivity";
    /**
     * This and the other class names here are plain strings the compiler does not check, so
     * renaming or moving a target class means updating its string by hand.
     */
    public static final String GH_LOGIN_BINDING_VIEW = "com.gh.platform.view.LoginBindingView";
    public static final String GH_LOGIN_BINDING_ACTIVITY = "com.gh.platform.activity.GhRetrieveGuestAccountPanelActivity";


    /**
     * to 客服中心
     */
    public static final String GH_CS_CLASS = "com.gh.platform.activity.GhCsCenterActivity";
    public static final String GD_EMAIL = "cs@service-cs.sdk-vendor.example";
    public static final String SDKERROR = "SDKError.log";

    /**
     * 会员中心
     */
    public static final String GH_MEMBER_CLASS = "com.gh.platform.activity.GhMemberCenterActivity";

    /**
     * to pay
     */
    public static final String GH_PAY_CLASS = "com.gh.platform.activity.GhPayActivity";

    /*
    日志上传
     */
    public static final int GH_ERR_LOG = 501;
    /**
     * Not final, unlike every other member, so it can be reassigned at run time and readers get
     * whatever value was last assigned.
     */
    public static String ERR_LOG_URL = "http://errorlog.sdk-vendor.example/errorlog/sdk";

    /**
     * 服务器列表
     */
    public static final String GH_SERVER_LIST_CLASS = "com.gh.platform.activity.GhServerActivity";


    /**
     * A static final String with a literal value is a compile-time constant that is copied into
     * the classes that use it, so changing it takes effect there only after they are recompiled.
     */
    public static final String GH_CONFIG_INFO = "http://data.sdk-vendor.example/mobile/get/config";


    public static final String GH_PLUGIN_NAME_NO_SUFFIX = "ghmini";
    /**
     * Keep this equal to GH_PLUGIN_NAME_NO_SUFFIX plus ".apk".
     */
    public static final String GH_PLUGIN_NAME = "ghmini.apk";
    public static final String GH_CHECK_SERVER_CLASS = "com.gh.platform.activity.GhCheckUserServerActivity";

    /**
     * 网络状态监控
     */
    public static final int NETWORK_TYPE_GPRS = 52; //2G
    public static final int NETWORK_TYPE_EDGE = 53; //2G
    public static final int NETWORK_TYPE_UMTS = 60; //3G
    public static final int NETWORK_TYPE_CDMA = 54;    //电信的2G
    public static final int NETWORK_TYPE_EVDO_0 = 61; //电信的3G
    public static final int NETWORK_TYPE_EVDO_A = 62;//电信的3G
    public static final int NETWORK_TYPE_1xRTT = 59;//电信的2G
    public static final int NETWORK_TYPE_HSDPA = 64;
    public static final int NETWORK_TYPE_HSUPA = 65;
    public static final int NETWORK_TYPE_HSPA = 66; //联通3G
    public static final int NETWORK_TYPE_IDEN = 55;
    public static final int NETWORK_TYPE_EVDO_B = 63; //电信的3G
    public static final int NETWORK_TYPE_LTE = 70;  //4G
    public static final int NETWORK_TYPE_EHRPD = 71;
    public static final int NETWORK_TYPE_HSPAP = 67;
    public static final int NETWORK_TYPE_UNKNOWN = 99;

    /**
     * Together with the NETWORK_TYPE codes above, these form the SDK's own numbering from 50 to
     * 99. They are not TelephonyManager's NETWORK_TYPE values, so a system network type has to be
     * mapped before it is compared with them.
     */
    public static final int EFUNFUN_TYPE_WIFI = 50;
    public static final int EFUNFUN_TYPE_MOBILE = 51;

    /**
     * 隐私政策地址
     */
    public static final String SERVICE_TERMS_EN = "https://www.sdk-vendor.example/fi/en/index.html?sou=1";
    public static final String SERVICE_TERMS_TW = "https://www.sdk-vendor.example/fi/cn/index.html?sou=1";
    public static final String SERVICE_TERMS_KR = "https://www.sdk-vendor.example/fi/kr/index.html";
    /**
     * 是否存在  fireBase class
     */
    public static final String FIREBASE_CLASS = "com.firebase.core.FireBase";

    public static final String GH_AD_CLASS = "com.gh.sdk.ad.GHAD";

    /**
     * Resource names held as strings rather than generated ids, so the compiler does not flag a
     * renamed resource.
     */
    public static final String GH_LOGO_PORTRAIT = "gh_logo_portrait";
    public static final String GH_LOGO_LANDSCAPE = "gh_logo_landscape";

    public static final String GH_VALUE_CODE = "code";
    public static final String GH_VALUE_MESSAGE = "message";

    /**
     * 国际化商品列表对外接口
     */
    public static final String GH_INTERNATIONAL_PRODUCT_LIST = "com.gh.platform.util.PriceInternationalizationHelper";

    /**
     * 消耗型商品补单接口
     */
    public static final String PUCHASE_HELPER_CLASS = "com.gh.platform.util.CheckPurchaseHelper";

}
