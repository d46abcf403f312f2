/*
 * Persists the SDK's configuration flags and strings in the private preferences file gh_config_sp.
 * Each setting is a getter and setter pair over one key constant. Getters return a fixed default
 * when the key is absent. Setters put the value into the single editor created in the constructor,
 * then commit it synchronously. Because the editor is shared, a commit also writes any other edit
 * still pending on the same instance. Instances built from any Context of the app read the same
 * file, so a value set through one is visible to the others.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class GHConfigSharedPreferences {


    //SP文件名
    private String FILE_NAME = "gh_config_sp";

    //属性值字段
    public static final String IS_LOGIN_FREE = "is_login_free";
    /**
     * The string values, not the constant names, are what is stored in the file. Changing one
     * makes values saved under the old string unreadable through these methods.
     */
    public static final String IS_SHOW_FB = "is_show_fb";
    public static final String SDK_VERSION = "sdk_version";
    public static final String LANGUAGE = "language";
    public static final String PARAMS = "params";
    public static final String SERVER_CONTROL_BY_GH = "controlBygGH";
    public static final String NOTICE_URL = "noticeUrl";
    public static final String GPPAP_ENABLE = "gpPayEnable";
    public static final String AD_KEY = "adkey";
    public static final String LOGIN_STATUS = "loginStatus";
    public static final String WX_PARAMS = "wxParams";
    public static final String SERVER_INFO = "server_info";
    public static final String PRIVACY_SHOW = "PrivacyShow";
    public static final String IS_TRIAL_SHOW_WRNNING = "wrnning";
    public static final String PRIVACY_NEED = "privacyNeed";
    public static final String LOGIN_GOOGLE_SHOW = "loginGoogleShow";
    public static final String SERVER_CLIENT_ID = "server_client_id";
    public static final String CS_VIP_INFO = "cs_vip_info";
    public static final String BUGLY_ENABLE = "bugly_enable";



    /**
     * Both are set once in the constructor and reused by every getter and setter of this instance.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;

    public GHConfigSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }


    /**
     * LOGIN_FREE
     */
    public boolean isLoginFree() {
        return mSharedPreferences.getBoolean(IS_LOGIN_FREE, false);
    }

    public void setLoginFree(boolean loginFree) {
        editor.putBoolean(IS_LOGIN_FREE, loginFree);
        // commit writes on the calling thread before returning, and its success result is not
        // checked here or in any other setter of this class.
        editor.commit();
    }

    /**
     * IS_SHOW_FB
     */
    public int getIsShowFb() {
        // Stored as an int, not a boolean; 0 comes back when nothing has been saved.
        return mSharedPreferences.getInt(IS_SHOW_FB, 0);
    }

    public void setIsShowFb(int isShowFb) {
        editor.putInt(IS_SHOW_FB, isShowFb);
        editor.commit();
    }

    /**
     * sdk版本号
     */

    public int getSdkVersion() {
        // -1 is returned when no SDK version has been saved, so a caller can tell "never set"
        // apart from any stored non-negative version.
        return mSharedPreferences.getInt(SDK_VERSION, -1);
    }

    public void setSdkVersion(int sdkVersion) {
        editor.putInt(SDK_VERSION, sdkVersion);
        editor.commit();
    }

    /**
     * 语言
     */
    public String getLanguage() {
        // null when no language is saved, as with the other string getters except getNoticeUrl.
        return mSharedPreferences.getString(LANGUAGE, null);
    }

    public void setLanguage(String language) {
        editor.putString(LANGUAGE ,language);
        editor.commit();
    }

    public void removeLanguage(){
        // Removes the key entirely, so getLanguage returns null again rather than a stored empty
        // value.
        editor.remove(LANGUAGE);
        editor.commit();
    }
    /**
     * 试玩警告
     */
    public boolean getIsShowTrialWarnning(){
        return mSharedPreferences.getBoolean(IS_TRIAL_SHOW_WRNNING,false);
    }

    public void setIsShowTrialWarnning(boolean b){
        editor.putBoolean(IS_TRIAL_SHOW_WRNNING ,b);
        editor.commit();
    }

    /**
     * plug params
     */
    public String getPluginParams() {
        return mSharedPreferences.getString(PARAMS, null);
    }

    public void setPluginParams(String params) {
        editor.putString(PARAMS,params);
        editor.commit();
    }

    /**
     * NoticeUrl
     */
    public String getNoticeUrl() {
        // Unlike the other string getters, which return null, this one returns an empty string
        // when no URL is saved.
        return mSharedPreferences.getString(NOTICE_URL, "");
    }

    public void setNoticeUrl(String params) {
        editor.putString(NOTICE_URL,params);
        editor.commit();
    }
    /**
     * ServerControlByGH 由GH平台控制的游戏是哪个服务器登录
     */
    public boolean getServerControlByGH(){
        return mSharedPreferences.getBoolean(SERVER_CONTROL_BY_GH,false);
    }
    public void setServerControlByGH(boolean is){
        editor.putBoolean(SERVER_CONTROL_BY_GH,is);
        editor.commit();
    }

    /**
     * GPPayEnable 是否使用googleplay支付
     */
    public boolean getGPPayEnable(){
        // The only boolean here whose default is true: Google Play payment counts as enabled until
        // false is stored.
        return mSharedPreferences.getBoolean(GPPAP_ENABLE,true);
    }

    public void setGPPayEnable(boolean is){
        editor.putBoolean(GPPAP_ENABLE,is);
        editor.commit();
    }

    /**
     * adkey
     */
    public String getAdKey() {
        return mSharedPreferences.getString(AD_KEY, null);
    }

    public void setAdKey(String adKey) {
        editor.putString(AD_KEY ,adKey);
        editor.commit();
    }
    /**
     * 登录状态
     */
    public boolean getLoginStatus(){
        // false until setLoginStatus(true) is committed, including on a fresh install.
        return mSharedPreferences.getBoolean(LOGIN_STATUS,false);
    }

    public void setLoginStatus(boolean b){
        editor.putBoolean(LOGIN_STATUS,b);
        editor.commit();
    }
    /**
     * 微信登录参数
     */
    public String getWxParams(){
        return mSharedPreferences.getString(WX_PARAMS,null);
    }

    public void setWxParams(String params){
        editor.putString(WX_PARAMS,params);
        editor.commit();
    }

    /**
     * 服务器列表详情
     */
    public String getServerInfo(){
        return mSharedPreferences.getString(SERVER_INFO,null);
    }

    public void setServerInfo(String params){
        editor.putString(SERVER_INFO,params);
        editor.commit();
    }
    /**
     * 隐私政策
     */
    public boolean getPrivacyShow(){
        return mSharedPreferences.getBoolean(PRIVACY_SHOW,false);
    }

    public void setPrivacyShow(boolean b){
        editor.putBoolean(PRIVACY_SHOW,b);
        editor.commit();
    }
    /**
     * 隐私政策是否请求
     */
    public boolean getPrivacyNeed(){
        return mSharedPreferences.getBoolean(PRIVACY_NEED,false);
    }

    public void setPrivacyNeed(boolean b){
        editor.putBoolean(PRIVACY_NEED,b);
        editor.commit();
    }
    /**
     * google play 登录
     */
    public boolean getLoginGoogleShow(){
        return mSharedPreferences.getBoolean(LOGIN_GOOGLE_SHOW,false);
    }

    public void setLoginGoogleShow(boolean b){
        editor.putBoolean(LOGIN_GOOGLE_SHOW,b);
        editor.commit();
    }
    /**
     * google play clientId
     */
    public String getGoogleClientId(){
        return mSharedPreferences.getString(SERVER_CLIENT_ID,null);
    }

    public void setGoogleClientId(String str){
        editor.putString(SERVER_CLIENT_ID,str);
        editor.commit();
    }
    /**
     * 客服VIP信息
     */
    public String getCsVipInfo(){
        return mSharedPreferences.getString(CS_VIP_INFO,null);
    }

    public void setCsVipInfo(String str){
        editor.putString(CS_VIP_INFO,str);
        editor.commit();
    }

    /**
     * 腾讯bugly是否开启
     */
    public boolean getBuglyEnable(){
        // CrashlyticsUtil's putUserId and putRoleData read this and update crash-report data only
        // while it is true; CrashlyticsUtil.init is what stores true.
        return mSharedPreferences.getBoolean(BUGLY_ENABLE,false);
    }

    public void setBuglyEnable(boolean b){
        editor.putBoolean(BUGLY_ENABLE,b);
        editor.commit();
    }
}
