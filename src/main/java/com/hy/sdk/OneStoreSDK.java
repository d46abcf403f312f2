/*
 * Wraps a store payment agent that is created by reflection as an instance and then called through
 * objClass, unlike the static calls in the other store classes. The constructor must run first; if
 * the class cannot be loaded objClass stays null and each later method throws a
 * NullPointerException that is caught and printed. pay gathers game, user, role and server data
 * into a string map and passes it with handler, which turns the agent's result JSON into a pay
 * callback; checkPurchase and the lifecycle calls just forward.
 */
package com.hy.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHPay;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.ResLoader;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * OnsStore接管类
 */
public class OneStoreSDK {

    private final static String ONE_STORE_CLASS = "com.hy.onestore.OneStoreAgent";
    private Context context;
    private Object objClass;

    /**
     * Handles every message alike without checking msg.what, expecting a JSONObject with
     * isPaySuccess and point; a missing field is printed and no callback is sent.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final JSONObject jsonObject = (JSONObject)msg.obj;
            GHDebug.debug(context,"jsonObject:"+jsonObject);
            try {
                GHPay ghPay = new GHPay();
                ghPay.setSuccess(jsonObject.getBoolean("isPaySuccess"));
                ghPay.setPoint(jsonObject.getInt("point"));
                GHUtil.sendCallbackData(context, HYSDK.SDK_PAY, JSON.toJSONString(ghPay));
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    public OneStoreSDK(Context context){
        this.context = context;
        try {
            Class<?> cls = Class.forName(ONE_STORE_CLASS);
            // Class.newInstance needs an accessible no-argument constructor; any failure leaves
            // objClass null.
            objClass = cls.newInstance();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Method method = objClass.getClass().getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.invoke(objClass, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestory(){
        try {
            // The looked-up name is onDestory, spelled as this method is; an agent method of
            // another name throws NoSuchMethodException, which is only printed.
            Method method = objClass.getClass().getDeclaredMethod("onDestory");
            method.invoke(objClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     * @param activity
     * @param pid
     */
    public void pay(final Activity activity, final String pid) {
        try {
            Map<String, String> map = new HashMap<>();
            // Game code and platform come from string resources here, not from GHLib's resource
            // info as in the other store classes.
            map.put("gameCode", ResLoader.getString(activity, "game_code"));
            map.put("platform", ResLoader.getString(activity, "platform"));
            map.put("language", GHLib.getInstance().getLanguage(activity));
            map.put("appId", ResLoader.getString(activity, "one_store_id"));
            map.put("payId",pid);
            GHInfoUser ghInfoUser = GHLib.getInstance().getUserInfo(activity);
            // Each of user, role and server is required; a null one logs a marker line and returns
            // before the agent is called, with no pay callback.
            if(ghInfoUser == null) {
                GHLog.log("----onepay---user--null---");
                return ;
            }
            GHRoleIdInfo role = GHLib.getInstance().getRoleInfo(activity, ghInfoUser.getUserid());
            if(role == null){
                GHLog.log("----onepay---role--null---");
                return ;
            }

            GHUserServer ghUserServer = GHLib.getInstance().getServer(activity);
            if(ghUserServer == null) {
                GHLog.log("----onepay---server--null---");
                return ;
            }
            map.put("roleId",role.getRoleId());
            map.put("serverCode",ghUserServer.getServercode());
            map.put("userId", ghInfoUser.getUserid());
            map.put("userSessionId",ghInfoUser.getSessionid());
            map.put("userToken",ghInfoUser.getToken());

            Method method = objClass.getClass().getDeclaredMethod("pay", Activity.class, Map.class, Handler.class);
            method.invoke(objClass, activity, map, handler);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void checkPurchase(Activity activity){
        try {
            // The agent method is named supplement; it takes only the activity and gets no
            // handler, so nothing here reports its outcome.
            Method method = objClass.getClass().getDeclaredMethod("supplement", Activity.class);
            method.invoke(objClass, activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
