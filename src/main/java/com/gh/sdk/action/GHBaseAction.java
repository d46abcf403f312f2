/*
 * Base for request actions: it sends HTTP calls through GHHttp, reads the reply code, lets a
 * subclass fill the shared map in onSuccess or onError, then publishes one reused GHData to
 * observers via Observable. Only post(GHHttpBody) counts attempts per request type, resends once
 * after a failure and, when the last attempt fails or the server code is not SUCCESS_CODE, queues
 * an error report on the main thread. That report is itself posted through post(GHHttpBody) under
 * GH_ERR_LOG and is never reported again. The map and data fields are shared by all calls on one
 * instance, so overlapping requests see each other's results.
 */
package com.gh.sdk.action;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gh.sdk.GHLib;
import com.gh.sdk.app.GHAppInfo;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.ex.util.DebugUtil;
import com.gh.sdk.http.GHHttp;
import com.gh.sdk.http.GHHttpBody;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.util.GHConstants;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;
import com.gh.sdk.util.dto.GHResInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

public abstract class GHBaseAction  extends Observable   {
	/**
	 * Server code meaning success; only this code resets a type's attempt count and suppresses the
	 * error report.
	 */
	public static int SUCCESS_CODE = 1000;
	/**
	 * Result map that subclass callbacks fill and that is attached to data on every notification;
	 * the same instance is reused, see getEmptyMap.
	 */
	public Map<String, Object> map;
	/**
	 * 网络相关
	 */
	public Context context;
	public GHHttp ghHttp;
	/**
	 * Single GHData reused for every notification from this action, so observers receive the same
	 * object each time with its fields overwritten.
	 */
	private GHData data;
	/**
	 * Attempt counter per request type, keyed by the type's decimal string.
	 */
	private Map<String,Integer> mapCount;
	public GHBaseAction(Context context) {
		super();
		this.context = context;
		ghHttp = new GHHttp();
		data = new GHData();
		map = new HashMap<String, Object>();
		mapCount = new HashMap<String, Integer>();
	}
	
	
	/**
	 * Counts the attempt before sending so the error callback can compare it with MaxRetryCount.
	 * Trace for one type: the first send stores 1, a failure sees 1 and resends, that send stores
	 * 2, a second failure sees 2 and gives up; a later post of the same type wraps 2 back to 1.
	 */
	public void post(final GHHttpBody body){
		DebugUtil.debug(context, "请求requestType:"+body.getRequestType());
		DebugUtil.debug(context, "请求url:"+body.getUrl());
		DebugUtil.debug(context, "请求mapBody:"+body.getBodyMap());
		DebugUtil.debugUrl(context, body.getUrl(), (HashMap<String, String>) body.getBodyMap());
		addRetryCount(body.getRequestType());
		ghHttp.post(body, new GHHttp.GHHttpCallback() {
			@Override
			public void onError(int requestType, String message) {
				super.onError(requestType, message);
				// Equality is enough because addRetryCount never stores more than MaxRetryCount.
				if(getRetryCount(body.getRequestType()) == MaxRetryCount){
					body.setShowRetry(true);
					notifyError(requestType, message);
					// 501 is the error-log upload itself; do not report its failures again
					if(body.getRequestType()!=GHConstants.GH_ERR_LOG){
						postHttpError(0, body, message);
					}
				}else{
					// Below the limit the same body is sent again, which counts another attempt.
					body.setShowRetry(false);
					handlerRetry(body);			
				}
			}
			
			@Override
			public void onSuccess(int requestType, String message) {
				try {
					DebugUtil.debug(context, message);
					System.out.println("response:"+message);
					JSONObject json = new JSONObject(message);
					// Observers are notified before the report is queued; postHttpError ignores
					// SUCCESS_CODE, so only replies with another code are reported.
					notifySuccess(requestType, json.getInt("code"), message);
					postHttpError(json.getInt("code"), body, message);
				}catch (Exception e) {
					e.printStackTrace();
					// A reply that is not JSON or lacks an integer code reaches observers as an
					// error with the raw text; no resend or report follows.
					notifyError(requestType, message);
				}
				
			}
		});
	}
	
	/**
	 * Unlike post(GHHttpBody), this and get count no attempts and send no error reports; they only
	 * read the code and notify.
	 */
	public void post(String url, final String json, int requestType){
		ghHttp.post(url, json, new GHHttp.GHHttpCallback() {
			@Override
			public void onSuccess(int requestType, String message) {
				try {
					JSONObject json = new JSONObject(message);
					notifySuccess(requestType, json.getInt("code"), message);
				}catch (Exception e) {
					e.printStackTrace();
					notifyError(requestType, message);
				}
				
			}
			
			@Override
			public void onError(int requestType, String message) {
				super.onError(requestType, message);
				notifyError(requestType, message);
			}
		}, requestType);
	}
	
	public void get(String url, int requestType){
		ghHttp.get(url, new GHHttp.GHHttpCallback() {
			@Override
			public void onSuccess(int requestType, String message) {
				try {
					JSONObject json = new JSONObject(message);
					notifySuccess(requestType, json.getInt("code"), message);
				}catch (Exception e) {
					e.printStackTrace();
					notifyError(requestType, message);
				}
				
			}
			@Override
			public void onError(int requestType, String message) {
				super.onError(requestType, message);
				notifyError(requestType, message);
			}
		}, requestType);
	}
	
	
	/**
	 * Any parseable reply is published with success true, even with a code other than
	 * SUCCESS_CODE, so observers must check the code a subclass records.
	 */
	public void notifySuccess(int requestType, int code, String message){
		if(code == SUCCESS_CODE){
			clearRetryCount(requestType);
		}
		// The subclass fills the map first and notifyHttp attaches it afterwards, so this order
		// matters.
		onSuccess(requestType, data, message);
		notifyHttp(data, requestType, true);
	}
	
	public void notifyError(int requestType, String message){
		onError(requestType, data, message);
		data.setData(map);
		notifyHttp(data, requestType, false);
	}
	
	
	public void notifyHttp(GHData data, int requestType, boolean success){
		data.setRequestType(requestType);
		data.setSuccess(success);
		data.setData(map);
		// notifyObservers does nothing unless setChanged was called first, and it clears the flag,
		// so every notification needs its own call.
		this.setChanged();
	    this.notifyObservers(data);
	}
	
	/******BaseAction 回调方法**********/
	public abstract void onSuccess(int requestType, GHData ghData, String message);
	public abstract void onError(int requestType, GHData ghData, String message);
	/******BaseAction 回调方法**********/
	
	public Map<String, Object> getEmptyMap(){
		// Clears and returns the same shared map, so a callback must call this before adding
		// results or keys from an earlier reply remain.
		map.clear();
		return map;
	}
	
	
	
	/**
	 * 重试处理系列
	 */
	public static final int MaxRetryCount = 2;
	/**
	 * Returns true when a count at the limit wraps back to 1, starting a new round of attempts;
	 * post ignores the result.
	 */
	private boolean addRetryCount(int requestType){
		String keyValue = requestType + "";
		if(mapCount.containsKey(keyValue)){
			int all = mapCount.get(keyValue);
			if(all >= MaxRetryCount){
				mapCount.put(requestType + "", 1);
				return true;
			}
			mapCount.put(requestType + "", ++all);
		}else {
			mapCount.put(requestType + "", 1);
		}
		return false;
	}
	/**
	 * Sets the count to 0 rather than removing it, so the next addRetryCount starts from 1 again;
	 * an unseen type stays absent.
	 */
	private void clearRetryCount(int requestType){
		String keyValue = requestType + "";
		if(mapCount.containsKey(keyValue)){
			mapCount.put(requestType + "", 0);
		}
	}
	/**
	 * An unseen type reads as 1, the value its first attempt would store.
	 */
	private int getRetryCount(int requestType){
		String keyValue = requestType + "";
		if(mapCount.containsKey(keyValue)){
			return mapCount.get(requestType + "");
		}
		return 1;
	}
	
	private void handlerRetry(GHHttpBody body){
		post(body);
	}
	
	public void postHttpError(final int code, final GHHttpBody body, final String errorMsg){
		// Skips success codes and the error-log type itself, so one report never triggers another.
		if(code != SUCCESS_CODE&&body.getRequestType()!=GHConstants.GH_ERR_LOG){
			// Defers sending to the main thread's queue, so the report runs after the current HTTP
			// callback has returned.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					sendHttpError(body, errorMsg);
				}
			});
		}
	}
	
	public void sendHttpError(GHHttpBody body, String errorMsg){
		
		Map<String, String> infos = new HashMap<String, String>();
		// Collects every static field of android.os.Build by reflection as name to string; a field
		// whose read or toString throws, such as a null value, is skipped by the catch.
		Field[] fields = Build.class.getDeclaredFields();
		// 遍历所有属性
		for (Field field : fields) {
		try {
		field.setAccessible(true);
		 infos.put(field.getName(), field.get(null).toString());
		} catch (Exception e) {
		e.printStackTrace();
		}
		}
		
		GHResInfo info = GHPluginLoader.getInstance().getResInfo(context);
		
		
		String gamecode = info.getGameCode();
		String sdkVersion = GHLib.getInstance().getConfigSP(context).getSdkVersion() +"";
		String gameVersion = GHAppInfo.getSDKVersion(context);
		String platform = info.getPlatform();
		GHLib.getInstance().getLanguage(context);
		String time = GHTimeUtil.getTimestamp();
		
		HashMap<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("type", "3");
		jsonMap.put("gamecode", gamecode);
		jsonMap.put("sdkVersion", sdkVersion);
		jsonMap.put("gameVersion", gameVersion);
		jsonMap.put("platform", platform);
		jsonMap.put("model", Build.MODEL);
		jsonMap.put("modelOSVersion", Build.VERSION.RELEASE);
		jsonMap.put("time", time);
		String userid = "";
		if(GHLib.getInstance().getUserInfo(context)!=null){
			userid = GHLib.getInstance().getUserInfo(context).getUserid();
		}
		jsonMap.put("userid", userid);
		jsonMap.put("roleid", GHLib.getInstance().getRoleInfo(context, userid)!=null?GHLib.getInstance().getRoleInfo(context, userid).getRoleId():"");
		jsonMap.put("rolename", GHLib.getInstance().getRoleInfo(context, userid)!=null?GHLib.getInstance().getRoleInfo(context, userid).getRoleName():"");
		jsonMap.put("servercode", "");
		jsonMap.put("errorid", body.getRequestType()+"");
		jsonMap.put("steps", "");
		jsonMap.put("urlid", body.getRequestType()+"");
		jsonMap.put("url", body.getUrl());
		jsonMap.put("postContent", JSON.toJSONString(body.getBodyMap()));
		jsonMap.put("resultContent", errorMsg);
		jsonMap.put("modelIDFA", "");
		
		// Added last, so a Build field whose name matches one of the keys above would replace that
		// value.
		jsonMap.putAll(infos);
		
		JSONArray array = new JSONArray();
		array.add(jsonMap);
		
		// The report is a one-element JSON array, Base64-encoded with DEFAULT flags, which wrap
		// the output into lines.
		String content = Base64.encodeToString(array.toString().getBytes(),Base64.DEFAULT);
		
		// The signature covers only the timestamp plus a fixed suffix; the same time goes into the
		// timestamp field.
		String signature = MD5.getMD5(time+"YOUR_SIGN_SALT");
		
		Map<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("timestamp", time);
		bodyMap.put("signature", signature);
		bodyMap.put("content", content);
		
		
		
		// Sent through post(GHHttpBody) like any request, so it gets one resend, but its own
		// failures are not reported again.
		GHHttpBody errorGHHttpBody = new GHHttpBody();
		errorGHHttpBody.setUrl(GHConstants.ERR_LOG_URL);
		errorGHHttpBody.setRequestType(GHConstants.GH_ERR_LOG);
		errorGHHttpBody.setBodyMap(bodyMap);
		errorGHHttpBody.setShowRetry(false);
		errorGHHttpBody.setHandlerService(false);
		post(errorGHHttpBody);
	}
	
	
}
