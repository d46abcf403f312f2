/*
 * Debug logging gated by a flag kept in GHDebugSharedPreferences, plus two ways to flip that flag.
 * Each logging method checks the flag and captures the caller's file, method and line from a fresh
 * stack trace into static fields. createLog then formats those fields. The methods are
 * synchronized because capture and formatting share those static fields. A null context makes
 * every logging method silent.
 */
package com.gh.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gh.sdk.sp.GHDebugSharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class GHDebug {
	private static final String TAG = "GHSDK";

	/**
	 * 通过用户名和密码切换调试模式
	 * 
	 * @param context
	 * @param userName
	 * @param userPass
	 */
	public static void toggleDebug(Context context, String userName, String userPass) {
		// Only the user name and password "debug", in any letter case, flip the flag, with a toast
		// naming the new state. Other credentials do nothing.
		if (userName.equalsIgnoreCase("debug") && userPass.equalsIgnoreCase("debug")) {
			GHDebugSharedPreferences sp = new GHDebugSharedPreferences(context);
			if (sp.isSDKDebug()) {
				Toast.makeText(context, "debug is close", Toast.LENGTH_LONG).show();
				sp.setSDKDebug(false);
			} else {
				Toast.makeText(context, "debug is open", Toast.LENGTH_LONG).show();
				sp.setSDKDebug(true);
			}
		}
	}

	/**
	 * 直接切换调试模式
	 * 
	 * @param context
	 */
	public static void toggleDebug(Context context) {
		GHDebugSharedPreferences sp = new GHDebugSharedPreferences(context);
		if (sp.isSDKDebug()) {
			System.out.println("debug is close");
			sp.setSDKDebug(false);
		} else {
			System.out.println("debug is open");
			sp.setSDKDebug(true);
		}
	}

	/**
	 * 打印调试Log
	 * 
	 * @param context
	 * @param tag
	 * @param msg
	 */
	public static synchronized void debug(Context context, String tag, Object msg) {
		if (isDebug(context)) {
			// Clears any label left by an earlier debugs call so it is not prefixed to this
			// message.
			methodMsg = null;
			getMethodNames(new Throwable().getStackTrace());
			Log.e(tag, createLog(msg));
		}
	}

	/**
	 * 打印调试Log
	 * 
	 * @param context
	 * @param msg
	 */
	public static synchronized void debug(Context context, Object msg) {
		if (isDebug(context)) {
			methodMsg = null;
			getMethodNames(new Throwable().getStackTrace());
			Log.e(TAG, createLog(msg));
		}
	}

	/**
	 * 打印调试Log
	 * 
	 * @param context
	 * @param methodMsg
	 * @param objs
	 */
	public static synchronized void debugs(Context context, String methodMsg, Object[]... objs) {
		// The label is set before the debug check, so it stays in the static field until the next
		// debug or debugUrl call clears it.
		GHDebug.methodMsg = methodMsg;
		if (isDebug(context)) {
			getMethodNames(new Throwable().getStackTrace());
			// Each vararg is a name/value pair; for example, {"roleId","42"} logs "roleId:42"
			// after the label. A null pair logs "args is null" and a null value logs "<name> is
			// null". A one-element array prints its element on both sides of the colon.
			for (Object[] obj : objs) {
				if (obj == null) {
					Log.e(TAG, createLog("args is null"));
				} else {
					if (obj.length >= 2) {
						if (obj[1] == null) {
							Log.e(TAG, createLog(obj[0] + " is null"));
						} else {
							Log.e(TAG, createLog(obj[0] + ":" + obj[1].toString()));
						}
					} else {
						if (obj[0] == null) {
							Log.e(TAG, createLog(obj[0] + " is null"));
						} else {
							Log.e(TAG, createLog(obj[0] + ":" + obj[0].toString()));
						}
					}
				}
			}
		}
	}

	/**
	 * 打印拼好的请求链接
	 * 
	 * @param context
	 * @param url
	 * @param mapBody
	 */
	public static synchronized void debugUrl(Context context, String url, HashMap<String, String> mapBody) {
		if (isDebug(context)) {
			methodMsg = null;
			getMethodNames(new Throwable().getStackTrace());
			// A '?' is appended when the URL has none, and only the first parameter after a
			// trailing '?' skips the '&'. For example, "/login" with {a=1,b=2} becomes
			// "/login?a=1&b=2", and "/q?x=1" with {a=1} becomes "/q?x=1&a=1". Parameter order
			// follows HashMap iteration.
			if (!url.contains("?")) {
				url = url + "?";
			}
			StringBuilder sb = new StringBuilder(url);
			if (mapBody != null) {
				boolean isIndex = url.endsWith("?");
				for (Map.Entry<String, String> entry : mapBody.entrySet()) {
					if (isIndex) {
						sb.append(entry.getKey() + "=" + entry.getValue());
					} else {
						sb.append("&" + entry.getKey() + "=" + entry.getValue());
					}
					isIndex = false;
				}
			}
			Log.e(TAG, createLog("请求链接: " + sb.toString()));
		}
	}

	static String className;
	static String methodName;
	static String methodMsg = "";
	static int lineNumber;

	/**
	 * Produces "File.java: [method:line]", then the label and a full-width colon when a label is
	 * set, then the message. For example: "GHControler.java: [ghSaveRoleInfo:N] ghSaveRoleInfo：
	 * roleId:42".
	 */
	private static String createLog(Object log) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(className);
		buffer.append(": [");
		buffer.append(methodName);
		buffer.append(":");
		buffer.append(lineNumber);
		buffer.append("]");
		if (!TextUtils.isEmpty(methodMsg))
			buffer.append(" " + methodMsg + "：");
		buffer.append(" " + log);
		return buffer.toString();
	}

	/**
	 * Element 0 is the logging method that created the Throwable, so element 1 is its caller.
	 */
	private static void getMethodNames(StackTraceElement[] sElements) {
		className = sElements[1].getFileName();
		methodName = sElements[1].getMethodName();
		lineNumber = sElements[1].getLineNumber();
	}

	/**
	 * 当前应用是否处于调试模式
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isDebug(Context context) {
		if (context == null) {
			return false;
		}
		GHDebugSharedPreferences sp = new GHDebugSharedPreferences(context);
		return sp.isSDKDebug();
	}
}
