/*
 * Routes results from a dynamically loaded plugin back to the host game's callbacks, and drives
 * plugin-side features through reflection. A single lazily created instance holds the current
 * context, the reflectively built ad-plugin object and that object's Handler. initAD must run
 * before handlerAD, onBackPressed or sendFirebaseToken can reach the plugin; until then those
 * calls only log. handlerResult is the central dispatcher, mapping integer result codes to
 * GHUtil.sendCallbackData calls or helper methods, and loginHandler feeds messages back into it.
 * Several paths read currentContext rather than an argument, so a context must have been stored
 * first.
 */
package com.gh.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.action.ErrorAction;
import com.gh.sdk.activity.GHWebPayActivity;
import com.gh.sdk.dto.FireBaseEvent;
import com.gh.sdk.dto.GHLoginInfo;
import com.gh.sdk.dto.GHPay;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.http.GHHttpBody;
import com.gh.sdk.plugin.GHPluginActivityHelper;
import com.gh.sdk.plugin.GHPluginCheck;
import com.gh.sdk.plugin.GHPluginLoadErrorCallback;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.plugin.GHPluginReflect;
import com.gh.sdk.plugin.GHSDKCheckListener;
import com.gh.sdk.util.dto.GHResInfo;
import com.hy.sdk.HYSDK;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class GHControler {
    private static final String TAG = "GHSDK";
    private static GHControler instance = null;
    /**
     * Used by paths that have no usable context argument: the session broadcast, codes 19 and 20,
     * Firebase events and the product-list handler. It is set by setCurrentContext and by
     * ghSaveRoleInfo.
     */
    private Context currentContext;

    /**
     * Creates the shared instance on the first call, so every caller sees the same currentContext
     * and ad-plugin fields. That first call also constructs the two Handler fields with Handler(),
     * so it has to happen on a thread that has a Looper.
     */
    public static GHControler getInstance() {
        if (instance == null) {
            instance = new GHControler();
        }
        return instance;
    }

    private GHControler() {
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Context currentContext) {
        this.currentContext = currentContext;
    }

    /**
     * 登录成功处理
     */
    public void handlerLogin(String json, Context context) {
        // The JSON is parsed only to get the user id for crash reporting. The game callback
        // receives the raw string, and it is sent before the id is recorded.
        GHLoginInfo userInfo = JSON.parseObject(json, GHLoginInfo.class);
        GHUtil.sendCallbackData(context, HYSDK.SDK_LOGIN, json);
        //设置User id
        CrashlyticsUtil.putUserId(context, userInfo.getUser().getUserId());
    }

    /**
     * 服务器列表
     */
    private void handlerServerList(Context context, String json) {
        GHUtil.sendCallbackData(context, HYSDK.SDK_CHANGE_SERVER, json);
    }

    /**
     * session id 失效
     */
    public void handlerSessionIdInvalid() {
        // Result code 11 reaches this method without a context, so the broadcast needs a stored
        // one; without it the invalidation is only logged.
        if (currentContext == null) {
            Log.e("GHSDK", "currentContext is null");
        } else {
            Intent intent = new Intent();
            intent.setAction("com.hy.session.action");
            intent.putExtra("msg", "session id invalid");
            currentContext.sendBroadcast(intent);
        }
    }

    /**
     * Set back to true at the start of each initPlugin call and cleared by the load-error
     * callback.
     */
    private boolean isInit = true;

    /**
     * 加载插件的app，并初始化
     *
     * @param context
     */
    public boolean initPlugin(final Activity context) {
        // The value returned is whatever isInit holds once loadStaticMethod returns. It is false
        // only if the error callback has already run by then. The 305 is passed to the loader
        // together with the callback.
        isInit = true;
        GHPluginReflect.loadStaticMethod(GHPluginLoader.getInstance().getDexClassLoader(), "com.gh.platform.app.GHApp", "init", new Class[]{Context.class}, new Object[]{context}, 305, new GHPluginLoadErrorCallback() {
            @Override
            public void onPluginLoadError(int errorCode, Exception e) {
                String message = "sdk error code:" + errorCode;
                String okmsg = "ok";
                GHResInfo resInfo = GHPluginLoader.getInstance().getResInfo(context);
                if (resInfo != null) {
                    message = resInfo.getGHSdkError() + errorCode;
                    okmsg = resInfo.getGHOk();
                }
                // Shows a tip using localized text when resource info is available, or the English
                // fallbacks otherwise. Pressing OK reports SDK_START with "0" to the game and
                // finishes the activity.
                new GHTip(context)
                        .setMessage(message)
                        .setOnSingleListener(okmsg, new GHTip.SingleListener() {
                            @Override
                            public void onPositive() {
                                GHUtil.sendCallbackData(context, HYSDK.SDK_START, "0");
                                context.finish();
                            }
                        })
                        .show();

                isInit = false;

                // 错误上传
                Writer writer = new StringWriter();
                // Collects the stack trace of the exception and of every nested cause into one
                // string. That string becomes the body of an error report tagged
                // LOAD_PLUGIN_APP_INIT.
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                Throwable cause = e.getCause();
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                printWriter.close();
                String errorResult = writer.toString();
                GHHttpBody httpBody = new GHHttpBody();
                httpBody.setRequestType(PluginLoadingErrorCode.LOAD_PLUGIN_APP_INIT);
                ErrorAction at = new ErrorAction(context);
                at.sendHttpError(httpBody, errorResult);
            }
        });
        return this.isInit;
    }

    private Object objAD;
    private Handler handlerAD;

    /**
     * 加载广告插件，并获取其Handler
     *
     * @param activity
     */
    public void initAD(Activity activity) {
        // Builds the ad plugin's GHAD object through the plugin class loader. If construction
        // yields null, handlerAD is not assigned and later ad calls only log.
        objAD = GHPluginReflect.loadClassCtor(GHPluginLoader.getInstance().getDexClassLoader(), "com.gh.sdk.ad.GHAD",
                new Class[]{Activity.class},
                new Object[]{activity});
        if (objAD != null) {
            handlerAD = (Handler) GHPluginReflect.loadMethod(objAD, "getHandlerAD");
        }
    }

    /**
     * 向广告插件发送事件
     *
     * @param activity
     */
    public void handlerAD(Activity activity, int eventType, Map<String, Object> map) {
        // The event type becomes msg.what. msg.obj is the map when one is given, otherwise the
        // activity itself. For example, ghSaveRoleInfo passes a null map, so its event carries the
        // activity.
        if (handlerAD != null) {
            Message msg = null;
            if (map != null) {
                msg = handlerAD.obtainMessage(eventType, map);
            } else {
                msg = handlerAD.obtainMessage(eventType, activity);
            }
            handlerAD.sendMessage(msg);
        } else {
            Log.e("GHSDK", "handlerAD is null");
        }
    }


    /**
     * Same dispatch as the Activity overload, for callers that hold only a Context, such as
     * sendFirebaseToken.
     */
    public void handlerAD(Context context, int eventType, Map<String, Object> map) {
        if (handlerAD != null) {
            Message msg = null;
            if (map != null) {
                msg = handlerAD.obtainMessage(eventType, map);
            } else {
                msg = handlerAD.obtainMessage(eventType, context);
            }
            handlerAD.sendMessage(msg);
        } else {
            Log.e("GHSDK", "handlerAD is null");
        }
    }

    /**
     * 将返回键事件交给广告插件处理
     */
    public boolean onBackPressed() {
        // Returns the plugin's own onBackPressed answer. It returns false when no ad plugin is
        // loaded or the reflective call yields null.
        Object obj = null;
        boolean isBack = false;
        if (objAD != null) {
            obj = GHPluginReflect.loadMethod(objAD, "onBackPressed");
            if (obj != null) {
                isBack = (boolean) obj;
            }
        } else {
            Log.e("GHSDK", "handlerAD is null");
        }
        return isBack;
    }

    /**
     * 角色信息能从上传
     */
    public void ghSaveRoleInfo(final Activity activity, String roleId, final String roleName, String roleLevel, int eventType) {
        // The activity is stored as currentContext before any validation, so later result codes
        // that read currentContext use this activity.
        GHDebug.debugs(activity, "ghSaveRoleInfo", new Object[]{"roleId", roleId}, new Object[]{"roleName", roleName});
        getInstance().setCurrentContext(activity);
        String message = "";
        String okmsg = "ok";
        GHResInfo resInfo = GHPluginLoader.getInstance().getResInfo(activity);
        if (resInfo != null) {
            okmsg = resInfo.getGHOk();
        }
        // Fields are checked in the order roleId, roleName, roleLevel, and only the first empty
        // one is reported. Its OK button sends SDK_START with "0" to the game, and nothing is
        // saved.
        if (TextUtils.isEmpty(roleId)) {
            message = "roleId is null";
            new GHTip(activity).setMessage(message).setOnSingleListener(okmsg, new GHTip.SingleListener() {
                @Override
                public void onPositive() {
                    GHUtil.sendCallbackData(activity, HYSDK.SDK_START, "0");
                }
            }).show();
        } else if (TextUtils.isEmpty(roleName)) {
            message = "roleName is null";
            new GHTip(activity).setMessage(message).setOnSingleListener(okmsg, new GHTip.SingleListener() {
                @Override
                public void onPositive() {
                    GHUtil.sendCallbackData(activity, HYSDK.SDK_START, "0");
                }
            }).show();
        } else if (TextUtils.isEmpty(roleLevel)) {
            message = "roleLevel is null";
            new GHTip(activity).setMessage(message).setOnSingleListener(okmsg, new GHTip.SingleListener() {
                @Override
                public void onPositive() {
                    GHUtil.sendCallbackData(activity, HYSDK.SDK_START, "0");
                }
            }).show();
        } else {
            // With all three values present, the role is saved under the current user's id. The
            // given eventType is then forwarded to the ad plugin with the activity as payload, and
            // the role is attached to crash reports.
            GHRoleIdInfo roleIdInfo = new GHRoleIdInfo();
            roleIdInfo.setUserId(GHLib.getInstance().getUserInfo(activity).getUserid());
            roleIdInfo.setRoleId(roleId);
            roleIdInfo.setRoleName(roleName);
            roleIdInfo.setLevel(roleLevel);
            GHLib.getInstance().saveRoleInfo(activity, roleIdInfo);
            getInstance().handlerAD(activity, eventType, null);
            CrashlyticsUtil.putRoleData(activity, roleId, roleName);
        }
    }

    /**
     * 注销
     *
     * @param context
     */
    public void Logout(Context context) {
        // Invokes the plugin's static GHApp.logoutSdk(Context). Unlike initPlugin, no error
        // callback is supplied.
        GHPluginReflect.loadStaticMethod(GHPluginLoader.getInstance().getDexClassLoader(), "com.gh.platform.app.GHApp",
                "logoutSdk", new Class[]{Context.class},
                new Object[]{context});
    }

    /**
     * Turns two JSON shapes into one GHServer for the SDK_CHECK_SERVER callback. When an
     * isControByGame key is present, isSuccess chooses between the nested "server" object and
     * "failMsg"; for example, {"isControByGame":true,"isSuccess":false,"failMsg":"busy"} gives
     * success false with failMsg busy. Without that key, the whole JSON is read as a Server and
     * success is set to true.
     */
    public void handlerCheckServerStatus(Context context, String json) {
        GHServer ghServer = new GHServer();
        //sdk 
        if(JSON.parseObject(json).containsKey("isControByGame")){
            boolean isControByGame = JSON.parseObject(json).getBoolean("isControByGame");
            boolean isSuccess = JSON.parseObject(json).getBoolean("isSuccess");
            String serverStr = JSON.parseObject(json).getString("server");
            // The nested server string is parsed before isSuccess is checked, although it is only
            // stored on success.
            Server server = JSON.parseObject(serverStr,Server.class);
            if (isSuccess) {
                ghServer.setSuccess(true);
                ghServer.setServer(server);
            } else {
                String failmsg = JSON.parseObject(json).getString("failMsg");
                ghServer.setSuccess(false);
                ghServer.setFailMsg(failmsg);
            }
           
        } else {//gh game
            ghServer.setSuccess(true);
            ghServer.setServer(JSON.parseObject(json, Server.class));
        }
        GHUtil.sendCallbackData(context, HYSDK.SDK_CHECK_SERVER, JSON.toJSONString(ghServer));

    }

    /**
     * sdk返回结果统一处理
     *
     * @param code     插件执行结果返回指令
     * @param json     从插件传递来的数据
     * @param activity 当前上下文
     */
    public void handlerResult(int code, String json, Activity activity) {
        // Logs through currentContext, so nothing is printed before a context is stored or while
        // debug mode is off.
        GHDebug.debug(currentContext,"GHControler handlerResult code:"+code+"  json:"+json);
        // Codes not listed fall to the default branch and are ignored.
        switch (code) {
            // 登录成功
            case 1:
                handlerLogin(json, activity);
                break;
            // 服务器列表
            case 2:
                handlerServerList(activity, json);
                break;
            case 7:
                GHUtil.sendCallbackData(activity, HYSDK.SDK_MEMBER_CENTER_LOGOUT, json);
                break;
            // 支付结果
            case 3:
                // Rebuilds the payment result from the plugin's "state" and "point" fields. For
                // example, {"state":true,"point":100} reaches the game as a GHPay with success
                // true and point 100; getIntValue gives 0 when point is absent.
                boolean state = JSON.parseObject(json).getBoolean("state");
                int point = JSON.parseObject(json).getIntValue("point");


                GHPay ghPay = new GHPay();
                ghPay.setSuccess(state);
                ghPay.setPoint(point);
                GHUtil.sendCallbackData(activity, HYSDK.SDK_PAY, JSON.toJSONString(ghPay));
                break;
            case 9:
                GHUtil.sendCallbackData(activity, HYSDK.SDK_FACEBOOK_SHARE, json);
                break;
            case 10:
                GHUtil.sendCallbackData(activity, HYSDK.SDK_OBJECT, json);
                break;
            // session id 失效
            case 11:
                handlerSessionIdInvalid();
                break;
            // 检查服务器状态
            case 8:
                handlerCheckServerStatus(activity, json);
                break;
            case 12:
                GHUtil.sendCallbackData(activity, HYSDK.SDK_START, "0");
                break;

            case 19:
                // Casts currentContext, so it must be an Activity here. The supplied loginHandler
                // routes follow-up messages back into handlerResult.
                GHUtil.loginBindingview((Activity) currentContext,json, loginHandler);
                break;

            case 20:
                // Shows the plugin check dialog, and once the check passes, opens the plugin's
                // guest-account retrieval activity with type 1.
                new GHPluginCheck(currentContext, new GHSDKCheckListener() {
                    @Override
                    public void onSDKCheck() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        GHPluginActivityHelper.startActivity(currentContext,"com.gh.platform.activity.GhRetrieveGuestAccountPanelActivity",bundle);

                    }
                }).show();
                break;
          //SDK 金币调用
            case 22:
            	// For this code the JSON string is the URL itself and is handed unchanged to
            	// GHWebPayActivity.
            	Intent intent = new Intent(activity,GHWebPayActivity.class);
            	intent.putExtra("url", json);
            	activity.startActivity(intent);
            	break;

            case 18:
                adEvent(activity, JSON.parseObject(json, ADEvent.class));
                break;
            case 17:
                // After the Firebase event is dispatched, execution continues into default, which
                // does nothing.
                firebaseEvent(JSON.parseObject(json, FireBaseEvent.class));
            default:
                break;
        }
    }

    /**
     * Event type 601 records a login event and 602 a pay event with the given point. Other types,
     * and a missing context, are ignored.
     */
    private void firebaseEvent(FireBaseEvent fireBaseEvent) {
        if(currentContext != null){
            if(fireBaseEvent.getEventType() == 601){
                ADUtil.fireBaseLoginEvent(currentContext);
            } else if(fireBaseEvent.getEventType() == 602){
                ADUtil.fireBasePayEvent(currentContext,fireBaseEvent.getPoint());
            }
        }
    }

    public void adEvent(Activity activity, ADEvent adEvent) {
        ADUtil.getADUtil(activity).afEvent(activity, adEvent.getEventName(), adEvent.getEventMap());
    }

    /**
     * Packs the context and token into a map and sends it as ad event 9. Because the map is
     * non-null, the plugin receives the map rather than the context as msg.obj.
     */
    public void sendFirebaseToken(Context activity, String firebaseToken) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("token", firebaseToken);
        getInstance().handlerAD(activity, 9, map);
    }

    /**
     * Public so outside code can post to it. Only what 21 is handled: it forwards the text of
     * msg.obj as the product list, or null when there is no object.
     */
    public Handler objHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 21) {
                if (msg.obj == null) {
                    GHUtil.sendCallbackData(currentContext, HYSDK.SDK_INTERNATIONAL_PRODUCT_LIST, null);
                } else {
                    GHUtil.sendCallbackData(currentContext, HYSDK.SDK_INTERNATIONAL_PRODUCT_LIST, msg.obj.toString());
                }
            }

        }
    };

    /**
     * Feeds messages from the binding view back into handlerResult, with msg.what as the code.
     * msg.obj must be non-null, and handlerResult receives a null activity on this path.
     */
    private Handler loginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            String json = msg.obj.toString();	
            GHControler.getInstance().handlerResult(code, json, null);
        }
    };
}
