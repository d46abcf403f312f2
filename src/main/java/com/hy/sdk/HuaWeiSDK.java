/*
 * Bridges the game to a vendor login and payment library reached only through reflection, so a
 * missing class or method just prints an exception. init, login, getPayList and pay forward to the
 * agent, and its results come back as Messages to the shared handlerData, which turns them into
 * JSON callbacks through GHUtil.sendCallbackData. mContext is shared static state: init, login and
 * pay overwrite it and record it with GHControler, and each callback uses the value stored last.
 * The lifecycle methods only pass events through.
 */
package com.hy.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHLoginInfo;
import com.gh.sdk.dto.GHPay;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.util.CrashlyticsUtil;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.ResLoader;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为sdk
 * 
 *
 */
public class HuaWeiSDK {
	/**
	 * Read by every callback in handlerData, so a result arriving after a later init, login or pay
	 * is reported with the newer context.
	 */
	public static Context mContext;

	/**
	 * A no-argument Handler binds to the Looper of the thread that first initializes this class;
	 * the one instance serves login, product list and pay, told apart by msg.what.
	 */
	private static Handler handlerData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every key read below but "server" is required. A missing one throws, the exception is
			// only printed, and the game gets no login callback.
			if (msg.what == 21) {
				// This cast sits outside the try, so a payload that is not a JSONObject is not
				// caught by it.
				JSONObject jsonObj = (JSONObject) msg.obj;
				try {
					JSONObject jsonUser = jsonObj.getJSONObject("user");
					JSONObject jsonServer = jsonObj.optJSONObject("server");
					String userid = jsonUser.getString("userid");
					String sessionid = jsonUser.getString("sessionid");
					String token = jsonUser.getString("token");
					int currentType = jsonUser.getInt("currentType"); // 登录类型
					String showname = jsonUser.getString("showname");
					// showname goes to handlerAD with code 10 but is not kept in the User built
					// below.
					Map<String, Object> map = new HashMap<>();
					map.put("context", mContext);
					map.put("userid", userid);
					map.put("sessionid", sessionid);
					map.put("token", token);
					map.put("currentType", currentType);
					map.put("showname", showname);

					// 登录成功--呼叫华为接口
					GHControler.getInstance().handlerAD(mContext, 10, map);
					// 记住当前mContext
					GHControler.getInstance().setCurrentContext(mContext);

					User user = new User();
					user.setUserId(userid);
					user.setLoginType(currentType);
					user.setSessionId(sessionid);
					user.setToken(token);
					// Without a server object the login callback still goes out, carrying a null
					// server.
					if (jsonServer != null) {
						Server server = new Server();
						server.setServercode(jsonServer.getString("servercode"));
						server.setAddress(jsonServer.getString("address"));
						server.setGamecode(jsonServer.getString("gamecode"));
						server.setPort(jsonServer.getString("port"));
						server.setStatus(jsonServer.getInt("status"));
						server.setServername(jsonServer.getString("serverName"));
						server.setRepairNoticeContext(jsonServer
								.getString("repairNoticeContext"));
						setLoginResult(user, server);
					} else {
						setLoginResult(user, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 22) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					// A missing isPaySuccess or point is printed and no pay callback is sent.
					boolean state = jsonObject.getBoolean("isPaySuccess");
					int point = jsonObject.getInt("point");
					GHPay ghPay = new GHPay();
					ghPay.setSuccess(state);
					ghPay.setPoint(point);
					GHUtil.sendCallbackData(mContext, HYSDK.SDK_PAY, JSON.toJSONString(ghPay));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 23) {
				// No cast here: fastjson serialises whatever object the agent sent as the product
				// list.
				GHUtil.sendCallbackData(mContext, HYSDK.SDK_HUAWEI_PRODUCT_LIST, JSON.toJSONString(msg.obj));
			}
		}

	};

	/**
	 * Reads three ids from string resources and game code, platform and language from GHLib, then
	 * calls the agent's init(Activity, Map); any lookup or invoke failure is only printed.
	 */
	public static void init(final Activity activity) {
		mContext = activity;

		// 保存当前Activity
		GHControler.getInstance().setCurrentContext(mContext);

		String appid = ResLoader.getString(mContext, "appid_code");
		String cpid = ResLoader.getString(mContext, "cpid_code");
		String priid = ResLoader.getString(mContext, "pri_key_code");
		String gameCode = GHLib.getInstance().getResInfo(mContext).getGameCode();
		String platform = GHLib.getInstance().getResInfo(mContext).getPlatform();
		String language = GHLib.getInstance().getLanguage(mContext);

		try {
			Class<?> ownerClass = Class.forName("com.elrirel.hwsdk.HWLoginAgent");
			Method method = ownerClass.getDeclaredMethod("init", Activity.class,
					Map.class); // 带参数的方法
			Map<String, String> map = new HashMap<>();
			map.put("appid", appid);
			map.put("cpid", cpid);
			map.put("priid", priid);
			map.put("gameCode", gameCode);
			map.put("platform", platform);
			map.put("language", language);
			Object[] obj = new Object[] { mContext, map };
			method.invoke(ownerClass, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result is not returned; handlerData's what == 21 branch turns it into the login
	 * callback.
	 */
	public static void login(Context context) {
		mContext = context;

		// 保存当前Activity
		GHControler.getInstance().setCurrentContext(mContext);

		try {
			Class<?> ownerClass = Class.forName("com.elrirel.hwsdk.HWLoginAgent");
			Method method = ownerClass.getDeclaredMethod("login", Context.class,
					Handler.class); // 带参数的方法
			method.invoke(ownerClass, mContext, handlerData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike login and pay, this leaves mContext unchanged, so the list callback uses the context
	 * from the last init, login or pay, or null if none ran.
	 */
	public static void getPayList(final Context context) {
		try {
			Class<?> ownerClass = Class.forName("com.elrirel.hwsdk.HWPayAgent");
			Method method = ownerClass.getDeclaredMethod("getProductList",
					Context.class, Handler.class); // 带参数的方法
			Object[] obj = new Object[] { context, handlerData };
			// Method.invoke ignores the receiver for a static target, so null here and ownerClass
			// elsewhere act alike.
			method.invoke(null, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void pay(final Activity activity, String payId) {
		mContext = activity;

		// 保存当前Activity
		GHControler.getInstance().setCurrentContext(mContext);

		GHDebug.debugs(activity, "ghPay",new Object[][]{{"payId",payId}});

		try {
			Class<?> ownerClass = Class.forName("com.elrirel.hwsdk.HWPayAgent");
			Method method = ownerClass.getDeclaredMethod("pay", Context.class,
					Map.class, Handler.class); // 带参数的方法
			String serverInfo = GHLib.getInstance().getConfigSP(mContext).getServerInfo();
			// Without stored server info the call stops after a dialog whose OK button does
			// nothing, and no pay callback is sent.
			if (serverInfo == null) {
				new GHTip(activity)
						.setMessage("server null")
						.setOnSingleListenerName("gh_ok",
								new GHTip.SingleListener() {
									@Override
									public void onPositive() {

									}
								}).show();
				return;
			}
			// Only servercode is taken from the stored JSON text; a parse failure or missing key
			// is printed and ends the call.
			JSONObject jsonObject = new JSONObject(serverInfo);
			String serverCode = jsonObject.getString("servercode");

			// A null user or role record throws NullPointerException here; the catch prints it and
			// the agent is not called.
			String userId = GHLib.getInstance().getUserInfo(mContext).getUserid();
			String roleId = GHLib.getInstance().getRoleInfo(mContext, userId).getRoleId();

			Map<String, String> map = new HashMap<>();
			map.put("payId", payId);
			map.put("serverCode", serverCode);
			map.put("roleId", roleId);
			Object[] obj = new Object[] { activity, map, handlerData };
			method.invoke(null, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onResume(Activity activity) {
		try {
			Class<?> ownerClass = Class.forName("com.elrirel.hwsdk.HWLoginAgent");
			Method method = ownerClass.getDeclaredMethod("onResume", Activity.class);
			method.invoke(ownerClass, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPause(Activity activity) {
		try {
			Class<?> ownerClass = Class.forName("com.elrirel.hwsdk.HWLoginAgent");
			Method method = ownerClass.getDeclaredMethod("onPause", Activity.class);
			method.invoke(ownerClass, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onDestroy() {
		try {
			Class<?> ownerClass = Class.forName("com.elrirel.hwsdk.HWLoginAgent");
			Method method = ownerClass.getDeclaredMethod("onDestroy");
			method.invoke(ownerClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the login callback before passing the user id to CrashlyticsUtil; server may be null,
	 * user may not, as getUserId is called on it.
	 */
	private static void setLoginResult(final User user, final Server server) {
		GHLoginInfo login = new GHLoginInfo();
		login.setUser(user);
		login.setServer(server);
		GHUtil.sendCallbackData(mContext, HYSDK.SDK_LOGIN, JSON.toJSONString(login));

		// 将userid作为账号显示到google
		CrashlyticsUtil.putUserId(mContext, user.getUserId());

	}
}
