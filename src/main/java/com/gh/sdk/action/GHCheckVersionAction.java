/*
 * Asks the server for game configuration and turns the reply into a GHVersionInfo for observers.
 * checkVersion builds a signed body and posts it through the base class's retrying post; the base
 * class then calls onSuccess or onError, which fill the shared map with either versionInfo or a
 * localized text under message. Some reply fields are also saved into the config store as they are
 * read.
 */
package com.gh.sdk.action;

import android.content.Context;
import android.text.TextUtils;

import com.gh.sdk.GHLib;
import com.gh.sdk.app.GHAppInfo;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.dto.GHVersionInfo;
import com.gh.sdk.http.GHHttpBody;
import com.gh.sdk.util.GHConstants;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.MD5;
import com.gh.sdk.util.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GHCheckVersionAction extends GHBaseAction{

	public GHCheckVersionAction(Context context) {
		super(context);
	}

	@Override
	public void onSuccess(int requestType, GHData ghData, String message) {
		System.out.println("onSuccess:"+message);
		// Clears the shared map first so keys from a previous reply don't leak into this
		// notification.
		map = getEmptyMap();
		try {
			// Only the config type is parsed; any other type leaves the map empty and ghData's
			// code untouched.
			if(requestType == GHConstants.GH_REQUEST_TYPE_GET_CONFIG){
					JSONObject json = new JSONObject(message);
					int code = json.getInt("code");
					json.getString("message");
					// The code is recorded for every parsed reply, since the base class publishes
					// any parseable reply with success true.
					ghData.setCode(code);
					if(code==SUCCESS_CODE){
						GHVersionInfo versionInfo = new GHVersionInfo();
						JSONObject dataJson = json.getJSONObject("data");
						int packageUpdate = dataJson.getInt("packageUpdate");
						versionInfo.setPackageUpdate(packageUpdate);
						int showPackageUpdateView = dataJson.getInt("showPackageUpdateView");
						versionInfo.setShowPackageUpdateView(showPackageUpdateView);
						String updateContent = dataJson.getString("updateContent");
						// Empty text gets a default: the prompt string only when packageUpdate and
						// showPackageUpdateView are both 1; for example 1 and 0 gives the generic
						// update text.
						if(TextUtils.isEmpty(updateContent)){
							if(1 == packageUpdate&& 1 == showPackageUpdateView ){
								updateContent = ResLoader.getString(context, "gh_prompt_content");
							}else {
								updateContent = ResLoader.getString(context, "gh_version_update_default");
							}
						}
						versionInfo.setUpdateContent(updateContent);
						// packageUrl is optional, while the integer fields around it are required
						// and a missing one throws into the catch.
						if(dataJson.has("packageUrl")){
							String packageUrl = dataJson.getString("packageUrl");
							versionInfo.setPackageUrl(packageUrl);
						}
						int newestPackageVersion = dataJson.getInt("newestPackageVersion");
						versionInfo.setNewestPackageVersion(newestPackageVersion);
						int isShowFb = dataJson.getInt("isShowFb");
						versionInfo.setIsShowFb(isShowFb);
						// Saved to config at once, so it stays saved even if a later field is
						// missing and the reply ends up reported with the error text.
						GHLib.getInstance().getConfigSP(context).setIsShowFb(isShowFb);

						
						int sdkNewestVersion = dataJson.getInt("sdkNewestVersion");
						versionInfo.setSdkNewestVersion(sdkNewestVersion);
						int sdkUpdate = dataJson.getInt("sdkUpdate");
						versionInfo.setSdkUpdate(sdkUpdate);
						// The four download fields are read only when sdkUpdate is 1 and
						// sdkUpdateUrl exists; past that check, sdkFileKey, fileName and fileSize
						// must all be present.
						if(sdkUpdate==1&&dataJson.has("sdkUpdateUrl")){
							String sdkUpdateUrl = dataJson.getString("sdkUpdateUrl");
							String sdkFileKey = dataJson.getString("sdkFileKey");
							String fileName = dataJson.getString("fileName");
							long fileSize = dataJson.getLong("fileSize");
							versionInfo.setSdkUpdateUrl(sdkUpdateUrl);
							versionInfo.setSdkFileKey(sdkFileKey);
							versionInfo.setFilename(fileName);
							versionInfo.setFileSize(fileSize);
						}
						
						int isAppointLanguage = dataJson.getInt("isAppointLanguage");
						versionInfo.setIsAppointLanguage(isAppointLanguage);
						// With 1 the server's language is stored in config; any other value
						// removes a stored language.
						if(isAppointLanguage==1){
							String language = dataJson.getString("language");
							versionInfo.setLanguage(language);
							GHLib.getInstance().getConfigSP(context).setLanguage(language);
						}else {
							GHLib.getInstance().getConfigSP(context).removeLanguage();
						}
						
						
						int showNotice = dataJson.getInt("showNotice");
						versionInfo.setShowNotice(showNotice);
						// noticeUrl is optional and is stored in config when present; an absent
						// one leaves any earlier stored value.
						if(dataJson.has("noticeUrl")){
							String noticeUrl = dataJson.getString("noticeUrl");
							versionInfo.setNoticeUrl(noticeUrl);
							GHLib.getInstance().getConfigSP(context).setNoticeUrl(noticeUrl);
						}
						
						
						map.put("versionInfo", versionInfo);
					}else {
						map.put("message", ResLoader.getString(context, "gh_update_error_content"));
					}
					
			}
		}catch (Exception e) {
			e.printStackTrace();
			// a reply that lacks a field is no version info: observers get the error message
			ghData.setCode(0);
			map.put("message", ResLoader.getString(context, "gh_update_error_content"));
		}	
	}
	

	@Override
	public void onError(int requestType, GHData ghData, String message) {
		// Runs after the final failed attempt or an unparseable reply; the map is not cleared
		// here, so only the message key is added to whatever it holds.
		map.put("message", ResLoader.getString(context, "gh_update_error_content"));
	}

	
	/**
	 * Builds the config request; the signature hashes version, sdkVersion, gamecode, platform,
	 * comefrom and timestamp in that order plus a fixed suffix, so language and networkType are
	 * sent outside it.
	 */
	public void checkVersion() {
		HashMap<String, String> mapBody = new HashMap<String, String>();
		String gamecode = ResLoader.getString(context, "game_code");
		String sdkVersion = "" + GHLib.getInstance().getConfigSP(context).getSdkVersion();
		String version = GHAppInfo.getSDKVersion(context);
		String platform = ResLoader.getString(context, "platform");
		String comefrom = "android";
		String language = GHLib.getInstance().getLanguage(context);
		String timestamp = GHTimeUtil.getTimestamp();
		String signature = MD5.getMD5(version + sdkVersion + gamecode + platform + comefrom + timestamp
				+ "YOUR_SIGN_SALT");

		mapBody.put("gamecode", gamecode);
		mapBody.put("sdkVersion", sdkVersion);
		mapBody.put("version", version);
		mapBody.put("platform", platform);
		mapBody.put("comefrom", comefrom);
		mapBody.put("language", language);
		mapBody.put("timestamp", timestamp);
		mapBody.put("signature", signature);
		
		mapBody.put("networkType", GHUtil.getNetworkType(context)+"");
		
		GHHttpBody body = new GHHttpBody();
		body.setRequestType(GHConstants.GH_REQUEST_TYPE_GET_CONFIG);
		body.setUrl("https://data.sdkhost.example/mobile/get/config");
		body.setBodyMap(mapBody);
		// Sent as GH_REQUEST_TYPE_GET_CONFIG, the only type onSuccess parses; a failure is sent
		// once more by the base class.
		post(body);
	}

}
