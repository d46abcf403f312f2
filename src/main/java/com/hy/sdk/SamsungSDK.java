/*
 * Sends pay requests to a vendor agent's pay method found by reflection, with a map of game, user,
 * role, server and session data and the shared handler. The handler acts only on what == 22,
 * turning isPaySuccess and point into a pay callback on the context stored by the last pay call.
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
import com.gh.sdk.util.GHUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungSDK {
	public static Context mContext;

	/**
	 * Bound to the Looper of the thread that first initializes this class, so the pay callback
	 * runs on that thread.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 22) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					boolean state = jsonObject.getBoolean("isPaySuccess");
					int point = jsonObject.getInt("point");
					GHPay ghPay = new GHPay();
					ghPay.setSuccess(state);
					ghPay.setPoint(point);
					GHUtil.sendCallbackData(mContext, HYSDK.SDK_PAY,JSON.toJSONString(ghPay));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public static void pay(Activity activity, String payId) {
		mContext = activity;
		GHControler.getInstance().setCurrentContext(mContext);

		try {
			Class<?> ownerClass = Class.forName("com.elrirel.samsungcore.SamsungAgent");
			Method method = ownerClass.getDeclaredMethod("pay", Activity.class,
					Map.class, Handler.class);
			Map<String, String> map = new HashMap<>();
			map.put("gameCode", GHLib.getInstance().getResInfo(activity).getGameCode());
			map.put("platform", GHLib.getInstance().getResInfo(activity).getPlatform());
			map.put("language", GHLib.getInstance().getLanguage(activity));
			map.put("payId", payId);
			// A missing user, role or server makes one of these chained calls throw
			// NullPointerException; the catch prints it and no request or callback follows.
			map.put("roleId",GHLib.getInstance().getRoleInfo(activity,GHLib.getInstance().getUserInfo(activity).getUserid()).getRoleId());
			map.put("serverCode", GHLib.getInstance().getServer(activity).getServercode());
			map.put("userId", GHLib.getInstance().getUserInfo(activity).getUserid());
			map.put("userSessionId",GHLib.getInstance().getUserInfo(activity).getSessionid());
			map.put("userToken", GHLib.getInstance().getUserInfo(activity).getToken());
			Object[] obj = new Object[] { activity, map, handler };
			method.invoke(ownerClass, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
