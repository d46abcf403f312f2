/*
 * Receives the SDK's result broadcasts and turns them into calls on the OnSDKListener given at
 * construction. onReceive acts only on intents whose action equals HYSDK.SDK_CALLBACK_ACTION,
 * ignoring case. It reads an int code and a string payload from the extras and dispatches on the
 * code. Some payloads reach the listener as raw strings, while others are first parsed as an
 * integer, a fastjson object or a JSONArray. A code that matches no case is dropped without
 * notice.
 */
package com.gh.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.dto.GHLoginInfo;
import com.gh.sdk.dto.GHPay;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.hy.sdk.HYSDK;

import org.json.JSONArray;

public class CallbackReceiver extends BroadcastReceiver {

    /**
     * Each dispatched case calls this listener without a null check.
     */
    private OnSDKListener receiverListener;//回调接口

    public CallbackReceiver(OnSDKListener receiverListener) {
        this.receiverListener = receiverListener;
    }

    @Override
    public void onReceive(Context context, Intent i) {
        if (i.getAction().equalsIgnoreCase(HYSDK.SDK_CALLBACK_ACTION)) {
            // A missing callback_code extra reads as -1, and a missing callback_data extra reads
            // as null.
            int callbackCode = i.getIntExtra("callback_code", -1);
            String callbackData = i.getStringExtra("callback_data");
            System.out.println("callbackCode:" + callbackCode);
            switch (callbackCode) {
                case HYSDK.SDK_START:
                    initCallback(callbackData);
                    break;
                case HYSDK.SDK_LOGIN:
                    loginCallback(callbackData);
                    break;
                case HYSDK.SDK_CHECK_SERVER:
                    checkServerCallback(callbackData);
                    break;
                case HYSDK.SDK_CHANGE_SERVER:
                    changeServerCallback(callbackData);
                    break;
                case HYSDK.SDK_MEMBER_CENTER_LOGOUT:
                    memberCenterLogoutCallback(callbackData);
                    break;
                case HYSDK.SDK_PAY:
                    payCallback(callbackData);
                    break;
                case HYSDK.SDK_FACEBOOK_SHARE:
                    facebookShareCallback(callbackData);
                    break;
                case HYSDK.SDK_INTERNATIONAL_PRODUCT_LIST:
                    // The generic object payload and two of the product lists are forwarded as raw
                    // strings, and parsing is left to the listener.
                    receiverListener.onSDKInternationalProductList(callbackData);
                    break;
                case HYSDK.SDK_OBJECT:
                    receiverListener.onSDKObject(callbackData);
                    break;
                case HYSDK.SDK_HUAWEI_PRODUCT_LIST:
                    // This is the only payload parsed inside the switch; malformed JSON is printed
                    // and the listener is not called at all.
                    try {
                        JSONArray productJsonArray = new JSONArray(callbackData);
                        receiverListener.onSDKHuaweiProductList(productJsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HYSDK.SDK_OPPO_PRODUCT_LIST:
                    receiverListener.onSDKOppoProductList(callbackData);
                    break;
            }
        }
    }

    private void initCallback(String data) {
        // The payload is a decimal flag: "1" reports true, and any other number such as "0"
        // reports false. A null or non-numeric payload makes parseInt throw NumberFormatException,
        // which propagates out of onReceive.
        int isInit = Integer.parseInt(data);//是否初始化成功 1:成功 0:失敗
        if (isInit == 1) {
            receiverListener.onSDKStart(true);
        } else {
            receiverListener.onSDKStart(false);
        }
    }

    private void loginCallback(String data) {
        // fastjson maps the JSON fields onto GHLoginInfo, and its user and server are passed to
        // the listener as two separate arguments.
        GHLoginInfo ghLoginInfo = JSON.parseObject(data, GHLoginInfo.class);
        receiverListener.onSDKLogin(ghLoginInfo.getUser(), ghLoginInfo.getServer());
    }

    private void checkServerCallback(String data) {
        GHServer ghServer = JSON.parseObject(data, GHServer.class);
        receiverListener.onSDKCheckServer(ghServer);
    }

    private void changeServerCallback(String data) {
        Server server = JSON.parseObject(data, Server.class);
        receiverListener.onSDKChangeServer(server);
    }

    private void memberCenterLogoutCallback(String data) {
        // The payload is ignored; only the event itself is signalled.
        receiverListener.onSDKMemberCenterLogout();
    }

    private void payCallback(String data) {
        GHPay ghPay = JSON.parseObject(data, GHPay.class);
        // Both branches pass getPoint, so the listener receives the remaining points even when the
        // payment failed.
        if (ghPay.isSuccess()) {
            receiverListener.onSDKPay(true, ghPay.getPoint());
        } else {
            receiverListener.onSDKPay(false, ghPay.getPoint());
        }
    }

    private void facebookShareCallback(String data) {
        // Same convention as initCallback: only the number 1 counts as success.
        int shareResult = Integer.parseInt(data);//是否Facebook成功 1:成功 0:失敗
        if (shareResult == 1) {
            receiverListener.onSDKFacebookShare(true);
        } else {
            receiverListener.onSDKFacebookShare(false);
        }
    }

    /**
     * Base class for receivers of these results. The core events are abstract and must be
     * implemented. The server-change, object and product-list events have empty defaults, so
     * subclasses override only what they use.
     */
    public static abstract class OnSDKListener {

        /**
         * 接收初始化
         */
        public abstract void onSDKStart(boolean isInit);

        /**
         * 接收登录用戶資訊
         */
        public abstract void onSDKLogin(User loginUser, Server defServer);

        /**
         * 接收切換伺服器
         */
        public void onSDKChangeServer(Server closeServer) {
        }

        /**
         * 接收登入遊戲
         */
        public abstract void onSDKCheckServer(GHServer ghServer);

        /**
         * 接收創角色之登出
         */
        public abstract void onSDKMemberCenterLogout();


        /**
         * 接收付款
         */
        public abstract void onSDKPay(boolean isPayOK, int remainingPoint);

        /**
         * Receives true only when the share payload parsed to 1.
         */
        public abstract void onSDKFacebookShare(boolean isOK);

        public void onSDKObject(String object) {

        }

        /**
         * 接收國際版商品訊息
         * @param list
         */
        public void onSDKInternationalProductList(String list) {

        }

        /**
         * 接收華為商品訊息
         * @param jsonArray
         */
        public void onSDKHuaweiProductList(JSONArray jsonArray) {

        }

        /**
         * 接收OPPO商品訊息
         * @param list
         */
        public void onSDKOppoProductList(String list) {

        }

    }
}
