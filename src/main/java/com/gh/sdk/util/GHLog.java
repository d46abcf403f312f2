package com.gh.sdk.util;

import android.util.Log;

import java.util.Map;

/**
 * 功能 ：Log辅助类
 */
public class GHLog {

	public static String TAG = "debug";

	public static void log(Object obj) {
		System.out.println(TAG + ":" + obj);
	}

	/**
	 * 打印拼接参数后的完整请求地址
	 * 
	 * @param url
	 * @param map
	 */
	@SuppressWarnings("rawtypes")
	public static void debugUrl(String url, Map<String, String> map) {
		if(!url.contains("?")){
			url = url + "?";
		}
		// The first entry gets no leading "&" after a bare "?", and entries follow the map's
		// iteration order. A null value throws from toString().
		StringBuilder resUrl = new StringBuilder(url);
		if (map != null) {
			boolean isIndex = url.endsWith("?");
			for (Map.Entry entry : map.entrySet()) {
				if(isIndex){
					resUrl.append(entry.getKey() + "=" + entry.getValue().toString());
				}else{
					resUrl.append("&" + entry.getKey() + "=" + entry.getValue().toString());
				}
				isIndex =  false;
			}
		}
		Log.e(TAG, "GHSDK: 请求链接: " + resUrl.toString());
	} 
}
