/*
 * Forwards init, product-list and pay requests to a vendor agent class through reflection, with
 * one shared handler receiving the results. getPayList and pay build the same map of game, user,
 * role, server and session data; the product-list request differs only in sending an empty payId.
 * Results return as messages: 21 passes the product list on as text, 22 becomes a pay callback.
 * mContext is static and overwritten by each call, and the handler always uses the latest value.
 */
package com.hy.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHPay;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.GHUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoSDK {
	public static Context mContext;

	/**
	 * Runs on the Looper of the thread that first initializes this class; codes other than 21 and
	 * 22 are dropped silently.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int code = msg.what;
			if (code == 21) {
				Object obj = msg.obj;
				GHDebug.debug(mContext, "getPayList:" + obj);
				// obj + "" turns the product list into its toString text, and a null obj becomes
				// the string "null", unlike the JSON serialisation used for pay.
				GHUtil.sendCallbackData(mContext, HYSDK.SDK_OPPO_PRODUCT_LIST, obj + "");
			} else if (code == 22) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					boolean state = jsonObject.getBoolean("isPaySuccess");
					int point = jsonObject.getInt("point");
					GHPay ghPay = new GHPay();
					ghPay.setSuccess(state);
					ghPay.setPoint(point);
					GHUtil.sendCallbackData(mContext, HYSDK.SDK_PAY,
							JSON.toJSONString(ghPay));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// Unlike getPayList and pay, init takes any Context and calls the agent without a map or
		// handler.
		mContext = context;
		GHControler.getInstance().setCurrentContext(context);
		try {
			Class<?> ownerClass = Class
					.forName("com.elrirel.oppocore.OppoAgent");
			Method method = ownerClass.getDeclaredMethod("init", Context.class);
			Object[] obj = new Object[] { context };
			method.invoke(ownerClass, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取商品列表
	 * 
	 * @param activity
	 */
	public static void getPayList(Activity activity) {
		mContext = activity;
		GHControler.getInstance().setCurrentContext(mContext);
		try {
			Class<?> ownerClass = Class
					.forName("com.elrirel.oppocore.OppoAgent");
			Method method = ownerClass.getDeclaredMethod("getPayList",
					Activity.class, Map.class, Handler.class);
			Map<String, String> map = new HashMap<>();
			map.put("gameCode", GHLib.getInstance().getResInfo(activity)
					.getGameCode());
			map.put("platform", GHLib.getInstance().getResInfo(activity)
					.getPlatform());
			map.put("language", GHLib.getInstance().getLanguage(activity));
			map.put("payId", "");
			// These nested calls look up the user several times and throw NullPointerException if
			// there is no user, role or server; the catch prints it and the agent is never called.
			map.put("roleId",
					GHLib.getInstance()
							.getRoleInfo(
									activity,
									GHLib.getInstance().getUserInfo(activity)
											.getUserid()).getRoleId());
			map.put("serverCode", GHLib.getInstance().getServer(activity)
					.getServercode());
			map.put("userId", GHLib.getInstance().getUserInfo(activity)
					.getUserid());
			map.put("userSessionId",
					GHLib.getInstance().getUserInfo(activity).getSessionid());
			map.put("userToken", GHLib.getInstance().getUserInfo(activity)
					.getToken());
			Object[] obj = new Object[] { activity, map, handler };
			method.invoke(ownerClass, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付
	 * 
	 * @param activity
	 * @param payId
	 */
	public static void pay(Activity activity, String payId) {
		mContext = activity;
		GHControler.getInstance().setCurrentContext(mContext);

		try {
			Class<?> ownerClass = Class
					.forName("com.elrirel.oppocore.OppoAgent");
			Method method = ownerClass.getDeclaredMethod("pay", Activity.class,
					Map.class, Handler.class);
			Map<String, String> map = new HashMap<>();
			map.put("gameCode", GHLib.getInstance().getResInfo(activity)
					.getGameCode());
			map.put("platform", GHLib.getInstance().getResInfo(activity)
					.getPlatform());
			map.put("language", GHLib.getInstance().getLanguage(activity));
			map.put("payId", payId);
			map.put("roleId",
					GHLib.getInstance()
							.getRoleInfo(
									activity,
									GHLib.getInstance().getUserInfo(activity)
											.getUserid()).getRoleId());
			map.put("serverCode", GHLib.getInstance().getServer(activity)
					.getServercode());
			map.put("userId", GHLib.getInstance().getUserInfo(activity)
					.getUserid());
			map.put("userSessionId",
					GHLib.getInstance().getUserInfo(activity).getSessionid());
			map.put("userToken", GHLib.getInstance().getUserInfo(activity)
					.getToken());
			Object[] obj = new Object[] { activity, map, handler };
			// Method.invoke ignores the ownerClass receiver when the target method is static.
			method.invoke(ownerClass, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
