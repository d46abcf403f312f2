/*
 * Sets up Tencent Bugly crash reporting and labels reports with the player's user and role. init
 * reads the Bugly app id from resources, saves the enabled flag in GHConfigSharedPreferences and
 * starts CrashReport. It then attaches the user id, role id, role name and the first-open flag.
 * Afterwards, putUserId and putRoleData replace those values only if that flag was saved. Every
 * exception is caught and printed, so none reaches the caller.
 */
package com.gh.sdk.util;

import android.content.Context;

import com.gh.sdk.GHLib;
import com.gh.sdk.ex.util.DebugUtil;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashlyticsUtil {

    private static final String OPEN_FIRST = "isOpenFirst";
    private static final String USER_ID = "userId";
    private static final String ROLE_ID = "roleId";
    private static final String ROLE_NAME = "roleName";

    public static void init(Context context, boolean isOpenFirst){
        GHConfigSharedPreferences sharedPreferences = new GHConfigSharedPreferences(context);
        try {
            String buglyAppid = ResLoader.getString(context,"bugly_app_id");
            // Saved before initCrashReport: if the resource lookup above throws, the flag stays
            // unset and the later put methods do nothing.
            sharedPreferences.setBuglyEnable(true);
            DebugUtil.debug(context,"buglyAppid:"+buglyAppid);
            CrashReport.initCrashReport(context.getApplicationContext(),buglyAppid,false);
            String userId = "";
            if(GHLib.getInstance().getUserInfo(context)!=null){
                userId = GHLib.getInstance().getUserInfo(context).getUserid();
            }else {
                // Without a user the id is "0", and both role lookups below are made with that id;
                // roles stay empty strings when none is found.
                userId = "0";
            }
            String roleId = "";
            if(GHLib.getInstance().getRoleInfo(context,userId)!=null){
                roleId = GHLib.getInstance().getRoleInfo(context,userId).getRoleId();
            }
            String roleName = "";
            if(GHLib.getInstance().getRoleInfo(context,userId)!=null){
                roleName = GHLib.getInstance().getRoleInfo(context,userId).getRoleName();
            }
            CrashReport.setUserId(context,userId);
            // The boolean is stored as the text "true" or "false".
            CrashReport.putUserData(context,OPEN_FIRST,""+isOpenFirst);
            CrashReport.putUserData(context,USER_ID,userId);
            CrashReport.putUserData(context,ROLE_ID,roleId);
            CrashReport.putUserData(context,ROLE_NAME,roleName);
            // Last, so a userId that is not an int leaves only the scene tag unset.
            CrashReport.setUserSceneTag(context,Integer.parseInt(userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putUserId(Context context,String userId){
        GHConfigSharedPreferences sharedPreferences = new GHConfigSharedPreferences(context);
        if(sharedPreferences.getBuglyEnable()){
            try{
                CrashReport.setUserId(context,userId);
                // Comes after setUserId, so an id such as "a7" is still set before parseInt
                // throws; the catch then skips only the scene tag.
                CrashReport.setUserSceneTag(context,Integer.parseInt(userId));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void putRoleData(Context context,String roleId,String roleName){
        GHConfigSharedPreferences sharedPreferences = new GHConfigSharedPreferences(context);
        if(sharedPreferences.getBuglyEnable()){
            try {
                CrashReport.putUserData(context,ROLE_ID,roleId);
                CrashReport.putUserData(context,ROLE_NAME,roleName);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
