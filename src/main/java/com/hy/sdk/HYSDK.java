/*
 * Static entry points a game calls for SDK start-up, login, server selection, payment, purchase
 * checks, sharing, support pages, logout, role saving and analytics events. The page-opening,
 * payment and logout methods share one pattern: store the given context in the GHControler
 * singleton, wrap the real action in a GHSDKCheckListener, hand it to a new GHPluginCheck and call
 * show(). That action runs only from the listener's onSDKCheck. It either launches a plugin
 * activity named by a class-name string or builds a plugin helper by reflection through the plugin
 * DexClassLoader. Callers listen for SDK callbacks by registering a CallbackReceiver with
 * addCallbackReceiver and later removing it.
 */
package com.hy.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.gh.sdk.activity.GhCheckVersionActivity;
import com.gh.sdk.ex.util.DebugUtil;
import com.gh.sdk.plugin.CheckPurchaseActivityHelper;
import com.gh.sdk.plugin.GHPluginActivityHelper;
import com.gh.sdk.plugin.GHPluginCheck;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.plugin.GHPluginReflect;
import com.gh.sdk.plugin.GHSDKCheckListener;
import com.gh.sdk.service.CallbackReceiver;
import com.gh.sdk.share.ShareFacebookContent;
import com.gh.sdk.util.ADUtil;
import com.gh.sdk.util.ActManager;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.GHUtil;
import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class HYSDK {

    public static final int RESULT_ERROR = 0;
    public static final int RESULT_SUCCESS = 1;


    /**
     * This field is not final, so addCallbackReceiver reads its current value each time it builds
     * a filter; a receiver registered earlier keeps matching only the value it was registered
     * with.
     */
    public static String SDK_CALLBACK_ACTION = "com.hy.sdk.callback.action";
    public static final String SDK_CALLBACK_CODE = "callback_code";
    public static final String SDK_CALLBACK_DATA = "callback_data";
    public static final int SDK_OBJECT = 99;
    public static final int SDK_LOGIN = 1;
    public static final int SDK_START = 0;
    public static final int SDK_CHECK_SERVER = 2;
    public static final int SDK_CHANGE_SERVER = 3;
    public static final int SDK_MEMBER_CENTER_LOGOUT = 4;
    public static final int SDK_PAY = 5;
    public static final int SDK_FACEBOOK_SHARE = 6;
    public static final int SDK_INTERNATIONAL_PRODUCT_LIST = 7;
    public static final int SDK_HUAWEI_PRODUCT_LIST = 101;
    public static final int SDK_OPPO_PRODUCT_LIST = 102;
    public static final String SESSION_ID_ACTION = "com.hy.session.action";

    public static final String FIREBASE_MESSAGE_ACTION = "com.hy.firebase.message.action";
    public static final String FIREBASE_MESSAGE_VALUE = "remoteMessage";

    public static final String FIREBASE_TOKEN_ACTION = "com.hy.firebase.token.action";
    public static final String FIREBASE_TOKEN_VALUE = "token";
    public static final String FIREBASE_TOPIC = "elrirel";

    private static final String TAG = "GHSDK";

    /**
     * 登录回调监听
     *
     * @param context
     * @param callbackReceiver
     */
    public static void addCallbackReceiver(Context context, CallbackReceiver callbackReceiver) {
        // The filter matches only SDK_CALLBACK_ACTION, and registration goes through
        // LocalBroadcastManager, so the receiver gets only broadcasts with that action sent
        // through the same app's LocalBroadcastManager.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SDK_CALLBACK_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(callbackReceiver, intentFilter);
    }

    /**
     * 解除登陆回调监听
     *
     * @param context
     * @param callbackReceiver
     */
    public static void removeCallbackReceiver(Context context, CallbackReceiver callbackReceiver) {
        // Any exception from unregistering is printed and swallowed rather than passed to the
        // caller.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(callbackReceiver);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * SDK初始化
     *
     * @param activity
     */
    public static void start(Activity activity) {
        DebugUtil.debugs(activity, "ghStart");
        GHLog.log("GHSDK " + "HYSDKVersion:" + getSDKVersion());
        // Records the activity with ActManager and makes it the current context before launching
        // the version-check screen; unlike the plugin pages, no GHPluginCheck comes before this
        // launch.
        ActManager.getAppManager().addActivity(activity);
        GHControler.getInstance().setCurrentContext(activity);
        Intent intent = new Intent(activity, GhCheckVersionActivity.class);
        activity.startActivity(intent);
    }


    /**
     * 登录
     *
     * @param activity
     */
    public static void login(final Activity activity) {
        // The context is stored right away, before the check is shown, so it is set even if
        // onSDKCheck never runs.
        GHControler.getInstance().setCurrentContext(activity);
        GHPluginCheck check = new GHPluginCheck(activity, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // The target activity is named by a string, so renaming that plugin class breaks
                // this launch without any compile error.
                GHPluginActivityHelper.startActivity(activity, "com.gh.platform.activity.GhSdkLoginActivity");
            }
        });
        check.show();
    }

    /**
     * 尝试登录
     *
     * @param context
     * @param map
     */
    public static void checkServer(final Context context, final HashMap<String, String> map) {
        GHDebug.debugs(context, "ghCheckServer", new Object[][]{{"paramsMap", map}});
        GHControler.getInstance().setCurrentContext(context);
        GHPluginCheck check = new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // Writes into the caller's own map before launching, so after this runs the
                // caller's map holds isControlByGame set to "true", replacing any earlier value
                // for that key.
                map.put("isControlByGame", "true");
                GHPluginActivityHelper.startActivity(context, "com.gh.platform.activity.GhCheckUserServerActivity", map);
            }
        });
        check.show();
    }


    /**
     * 服务器列表
     *
     * @param context
     * @param map
     */
    public static void serverList(final Context context, final HashMap<String, String> map) {
        GHDebug.debugs(context, "ghServerList", new Object[][]{{"paramsMap", map}});
        GHControler.getInstance().setCurrentContext(context);
        GHPluginCheck check = new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // The map is forwarded unchanged, unlike checkServer, which adds a key first.
                GHPluginActivityHelper.startActivity(context, "com.gh.platform.activity.GhServerActivity", map);
            }
        });
        check.show();
    }

    /**
     * 进入客服中心
     *
     * @param context
     */
    public static void cs(final Context context) {
        GHDebug.debugs(context, "ghCs");
        GHControler.getInstance().setCurrentContext(context);
        GHPluginCheck check = new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                GHPluginActivityHelper.startActivity(context, "com.gh.platform.activity.GhCsCenterActivity");
            }
        });
        check.show();
    }

    public static void memberCenter(final Context context) {
        GHControler.getInstance().setCurrentContext(context);
        GHPluginCheck check = new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                GHPluginActivityHelper.startActivity(context, "com.gh.platform.activity.GhMemberCenterActivity");
            }
        });
        check.show();

    }

    /**
     * 查询未处理的付款信息
     *
     * @param context
     */
    public static void checkPurchase(final Context context) {
        GHDebug.debugs(context, "checkPurchase");
        GHControler.getInstance().setCurrentContext(context);
        GHPluginCheck check = new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // The helper wraps the context and is passed as the single Context argument; the
                // plugin class is built by reflection through the plugin's DexClassLoader, and no
                // reference to the new object is kept here.
                CheckPurchaseActivityHelper purchaseAct = new CheckPurchaseActivityHelper(context);
                DexClassLoader cl = GHPluginLoader.getInstance().getDexClassLoader();
                GHPluginReflect.loadClassCtor(cl, "com.gh.platform.util.CheckPurchaseHelper",
                        new Class[]{Context.class},
                        new Object[]{purchaseAct});
            }
        });
        check.show();

    }

    /**
     * SDK支付
     *
     * @param context
     * @param map
     */
    public static void pay(final Context context, final HashMap<String, String> map) {
        GHDebug.debugs(context, "ghPay", new Object[][]{{"paramsMap", map}});
        GHControler.getInstance().setCurrentContext(context);
        GHPluginCheck check = new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                GHPluginActivityHelper.startActivity(context, "com.gh.platform.activity.GhPayActivity", map);
            }
        });
        check.show();
    }

    /**
     * Same flow as pay, but it opens GoogleSingleBillingActivity with the caller's map forwarded
     * unchanged.
     */
    public static void singlePay(final Context context, final HashMap<String, String> map) {
        GHDebug.debugs(context, "ghSinglePay", new Object[][]{{"paramsMap", map}});
        GHControler.getInstance().setCurrentContext(context);
        GHPluginCheck check = new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                GHPluginActivityHelper.startActivity(context, "com.gh.platform.activity.GoogleSingleBillingActivity", map);
            }
        });
        check.show();
    }

    /**
     * Facebook分享
     *
     * @param context
     * @param content
     */
    public static void facebookShare(final Context context, final ShareFacebookContent content) {
        GHDebug.debugs(context, "ghFacebookShare", new Object[][]{{"GHShareFacebookContent", content}});
        GHControler.getInstance().setCurrentContext(context);
        GHPluginCheck check = new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // The share content is converted by GHUtil.toExtraJson before launch, while the
                // other pages receive a map.
                GHPluginActivityHelper.startActivity(context, "com.gh.platform.activity.GhFacebookShareActivity", GHUtil.toExtraJson(content));
            }
        });
        check.show();

    }

    /**
     * 打开指定类名的插件页面
     *
     * @param context
     * @param className
     * @param map
     */
    public static void object(final Context context, final String className, final HashMap<String, String> map) {
        GHDebug.debugs(context, "ghObject", new Object[]{"className", className}, new Object[]{"paramsMap", map});
        GHControler.getInstance().setCurrentContext(context);
        GHPluginCheck check = new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // className comes straight from the caller, so this method can open any plugin
                // activity the caller names, not only the fixed ones above.
                GHPluginActivityHelper.startActivity(context, className, map);
            }
        });
        check.show();

    }


    /**
     * 登出
     *
     * @param context
     */
    public static void logout(final Context context) {
        GHControler.getInstance().setCurrentContext(context);
        GHPluginCheck check = new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // Logout happens only from onSDKCheck, so nothing is logged out if the check never
                // calls back.
                GHControler.getInstance().Logout(context);
            }
        });
        check.show();
    }


    //保存新建角色信息(等级为1)
    public static void newRoleName(Activity activity, String mRoleID, String mRoleName) {
        // Fixes the level at "1" and passes 7, where saveRoleName passes the caller's level and 8.
        GHControler.getInstance().ghSaveRoleInfo(activity, mRoleID, mRoleName, "1", 7);
    }

    //保存角色信息(包括玩家等级)
    public static void saveRoleName(Activity activity, String mRoleID, String mRoleName, String mRoleLevel) {
        GHControler.getInstance().ghSaveRoleInfo(activity, mRoleID, mRoleName, mRoleLevel, 8);
    }

    /*AF事件统计*/
    public static void event(Activity activity, String eventType, Map<String, Object> mapEvent) {
        GHDebug.debugs(activity, "event", new Object[]{"eventType", eventType}, new Object[]{"mapEvent", mapEvent});
        // The same event goes to three sinks in order: GHControler.handlerAD with code 6 and a map
        // holding the activity, the event name and the caller's map, then ADUtil.afEvent, then
        // ADUtil.firebaseEvents.
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("event", eventType);
        // The caller's mapEvent instance itself is stored here and also passed to both ADUtil
        // calls.
        map.put("mapEvent", mapEvent);
        GHControler.getInstance().handlerAD(activity, 6, map);
        ADUtil.getADUtil(activity).afEvent(activity, eventType, mapEvent);

        ADUtil.firebaseEvents(activity, eventType, mapEvent);
    }


    /**
     * 教程完成事件，会生成一条event1： af_tutorial_completion
     *
     * @param activity
     * @param roleId
     * @param level
     * @param roleName
     */
    public static void eventTutorialCompletionEvent(Activity activity, String roleId, String level, String roleName) {
        Map<String, Object> afMap = new HashMap<>();
        afMap.put("af_level", level);
        afMap.put("af_roleid", roleId);
        afMap.put("af_roleName", roleName);
        // The event name is fixed, and level, role ID and role name travel as parameters.
        event(activity, "af_tutorial_completion", afMap);
    }


    /**
     * 达成等级事件 会生成一条event2：af_level_achieved_99
     *
     * @param activity
     * @param roleId
     * @param level
     */
    public static void eventLevelAchievedEvent(Activity activity, String roleId, String level) {
        Map<String, Object> afMap = new HashMap<>();
        afMap.put("af_level", level);
        afMap.put("af_roleid", roleId);
        // The level is appended to the event name, so level "99" gives "af_level_achieved_99";
        // each distinct level value yields a distinct event name.
        event(activity, "af_level_achieved_" + level, afMap);
    }


    /**
     * 获取国际化商品列表
     *
     * @param context
     */
    public static void getInternationalProductList(final Context context) {
        GHControler.getInstance().setCurrentContext(context);
        GHPluginCheck check = new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                CheckPurchaseActivityHelper purchaseAct = new CheckPurchaseActivityHelper(context);
                DexClassLoader cl = GHPluginLoader.getInstance().getDexClassLoader();
                // Same reflective pattern as checkPurchase, but the constructor signature is
                // (Context, Handler), and it receives the helper and GHControler's objHandler.
                GHPluginReflect.loadClassCtor(cl, "com.gh.platform.util.PriceInternationalizationHelper",
                        new Class[]{Context.class, Handler.class},
                        new Object[]{purchaseAct, GHControler.getInstance().objHandler});
            }
        });
        check.show();
    }

    /**
     * Returns null when the version cannot be read, so callers such as start's log line may print
     * "null".
     */
    public static String getSDKVersion() {
        String version = null;
        try {
            // Loads the version class by name, creates an instance and reads the last declared
            // field from it; that field must hold a String.
            Class<?> cla = Class.forName("com.gh.sdk.util.SDKVersionUtil");
            Object obj = cla.newInstance();
            Field[] fields = cla.getDeclaredFields();
            // Which field is last depends on the order getDeclaredFields returns; a missing class,
            // no fields (index -1) or a non-String value throws, and the exception is printed and
            // swallowed.
            version = (String) fields[fields.length - 1].get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    public static void showTips(Activity activity, String msg, GHTip.SingleListener listener) {
        // Shows a dialog with the message and a single button registered under the name "gh_ok"
        // that calls the listener.
        GHTip ghTip = new GHTip(activity);
        ghTip.setMessage(msg).setOnSingleListenerName("gh_ok", listener).show();
    }


}
