/*
 * Hosts a plug-in activity: the class named by the PROXY_CLASS_NAME extra is created from the
 * plug-in class loader. Through setProxy it is handed this activity, plug-in metadata and a
 * Handler, and it then receives each lifecycle, result, back and permission callback by
 * reflection. Resources, assets and class loading are all redirected through ContextImpl, so the
 * plug-in's own resources resolve in this window. Messages the plug-in posts to the handler go to
 * GHControler, and every load failure ends in an error dialog whose stack trace is also saved to a
 * log file.
 */
package com.gh.sdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.plugin.ContextImpl;
import com.gh.sdk.plugin.GHPluginLoadErrorCallback;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.plugin.GHPluginReflect;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHPluginParams;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.dto.GHResInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class GHSDKActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, GHPluginLoadErrorCallback {
	/**
	 * Null until loadProxyActivity runs and again after onDestroy; every forwarding method checks
	 * it, so later callbacks reach only the framework.
	 */
	private Object proxyActivity = null;
	private int trTheme;
	/**
	 * Created while the activity is constructed, so messages are handled on the main thread. The
	 * plug-in sets what to a result code and obj to text passed on as JSON; a message with a null
	 * obj fails at toString.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int code = msg.what;
			String json = msg.obj.toString();
			GHControler.getInstance().handlerResult(code, json, GHSDKActivity.this);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		// Language is set before super.onCreate runs, and the plug-in is loaded before its
		// onCreate is forwarded, because setProxy must give it this activity first.
		GHLib.getInstance().setLanguage(this, this.getResources());
		super.onCreate(savedInstanceState);
		this.getWindow().getDecorView().getRootView().setBackgroundColor(Color.TRANSPARENT);
		loadProxyActivity();
		if (proxyActivity != null) {
			// The code 304 and this activity travel with the call; this activity is the
			// GHPluginLoadErrorCallback whose onPluginLoadError shows the error dialog.
			GHPluginReflect.loadMethod(proxyActivity, "onCreate", new Class[] { Bundle.class },
					new Object[] { savedInstanceState }, 304, this);
		}
	}

	protected void onStart() {
		super.onStart();
		if (proxyActivity != null) {
			GHPluginReflect.loadMethod(proxyActivity, "onStart", new Class[] {}, new Object[] {});
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (proxyActivity != null) {
			GHPluginReflect.loadMethod(proxyActivity, "onRestart", new Class[] {}, new Object[] {});
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (proxyActivity != null) {
			GHPluginReflect.loadMethod(proxyActivity, "onResume", new Class[] {}, new Object[] {});
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (proxyActivity != null) {
			GHPluginReflect.loadMethod(proxyActivity, "onPause", new Class[] {}, new Object[] {});
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (proxyActivity != null) {
			GHPluginReflect.loadMethod(proxyActivity, "onStop", new Class[] {}, new Object[] {});
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (proxyActivity != null) {
			GHPluginReflect.loadMethod(proxyActivity, "onDestroy", new Class[] {}, new Object[] {});
			// the error dialog's OK calls onDestroy before finish: the plug-in is destroyed once
			proxyActivity = null;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (proxyActivity != null) {
			GHPluginReflect.loadMethod(proxyActivity, "onActivityResult",
					new Class[] { int.class, int.class, Intent.class },
					new Object[] { requestCode, resultCode, data });
		}

	}

	public void onBackPressed() {
		boolean isBackPressed = true;
		if (proxyActivity != null) {
			// The plug-in decides whether the framework's default back handling runs. When it
			// returns false the activity stays, and in both cases the plug-in's own onBackPressed
			// is called afterwards.
			isBackPressed = (boolean) GHPluginReflect.loadMethod(proxyActivity, "isBackPressed", new Class[] {},
					new Object[] {});
		}
		if (isBackPressed) {
			super.onBackPressed();
		}

		if (proxyActivity != null) {
			GHPluginReflect.loadMethod(proxyActivity, "onBackPressed", new Class[] {}, new Object[] {});
		}

	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Unlike the other callbacks, super is not called here; the results go only to the
		// plug-in.
		if (proxyActivity != null) {
			GHPluginReflect.loadMethod(proxyActivity, "onRequestPermissionsResult",
					new Class[] { int.class, String[].class, int[].class },
					new Object[] { requestCode, permissions, grantResults });
		}

	}

	public void setTheme(int resid) {
		// The resid argument is ignored. The style gh_transparent is looked up in the plug-in
		// package named in the stored plug-in params, through the redirected getResources. An
		// identifier of 0 means no such style, and the platform's translucent full-screen theme is
		// used instead.
		trTheme = this.getResources().getIdentifier("gh_transparent", "style",
				JSON.parseObject(GHLib.getInstance().getConfigSP(this).getPluginParams(), GHPluginParams.class)
						.getPluginPackageName());
		if (trTheme != 0) {
			super.setTheme(trTheme);
		} else {
			super.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		}

	}

	public void loadProxyActivity() {
		// The instance is created before the resource checks, so a missing GHResInfo (306) or null
		// Resources (309) shows the dialog while proxyActivity stays set. Otherwise a map of the
		// plug-in's package, version, game and orientation data plus the resources goes to
		// setProxy, together with this activity and the handler, and 303 is that call's code.
		String className = getIntent().getStringExtra("PROXY_CLASS_NAME");
		proxyActivity = GHPluginReflect.loadNewInstance(
				ContextImpl.getInstance().getDexClassLoader(this.getApplication()), className);
		GHResInfo resInfo = GHPluginLoader.getInstance().getResInfo(this);
		if (resInfo == null) {
			showError(306);
			return;
		}
		Resources res = this.getResources();
		if (res == null) {
			showError(309);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("packageName", resInfo.getPluginPackageName());
		map.put("versionCode", resInfo.getPluginVersionCode());
		map.put("gameName", resInfo.getGameName());
		map.put("platform", resInfo.getPlatform());
		map.put("gameCode", resInfo.getGameCode());
		map.put("orientationActivity", resInfo.getOrientationActivity());
		map.put("orientationLogin", resInfo.getOrientationLogin());
		map.put("orientationPay", resInfo.getOrientationPay());
		map.put("res", res);
		GHPluginReflect.loadMethod(proxyActivity, "setProxy", new Class[] { Activity.class, Map.class, Handler.class },
				new Object[] { this, map, handler }, 303, this);

	}

	@Override
	public Resources getResources() {
		// ContextImpl receives the application context and the framework's own Resources, and its
		// result replaces them for every lookup in this activity, including setTheme.
		return ContextImpl.getInstance().getResources(this.getApplicationContext(),super.getResources());
	}

	@Override
	public AssetManager getAssets() {
		return ContextImpl.getInstance().getAssetManager(this.getApplicationContext());
	}

	@Override
	public ClassLoader getClassLoader() {
		return ContextImpl.getInstance().getDexClassLoader(this.getApplicationContext());
	}

	public void showError(final int code) {
		// A new Exception is logged, so the saved log records the stack of the caller that
		// reported the code.
		showError(code, new Exception());
	}

	public void showError(final int code, Exception ex) {
		String okmsg = "ok";
		String msg = "sdk error code:" + code;
		// Without GHResInfo, the dialog falls back to "sdk error code:" plus the code and an "ok"
		// button. For example, showError(306) from loadProxyActivity is reached after getResInfo
		// returned null and then reads "sdk error code:306".
		GHResInfo resInfo = GHPluginLoader.getInstance().getResInfo(this);
		if (resInfo != null) {
			msg = resInfo.getGHSdkError() + code;
			okmsg = resInfo.getGHOk();
		}
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// The exception and then each cause in its chain are written into one text, which is saved
		// as SDKError.log through the application context.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String errorResult = writer.toString();
		GHUtil.saveErrorLog(this.getApplicationContext(), "SDKError.log", errorResult);
		new GHTip(this).setMessage(msg).setOnSingleListener(okmsg, new GHTip.SingleListener() {
			@Override
			public void onPositive() {
				// The button destroys the plug-in through onDestroy, then closes the window.
				onDestroy();
				finish();
			}
		}).show();
	}

	@Override
	public void onPluginLoadError(int code, Exception ex) {
		// Load failures reported by the plug-in loader take the same path as this activity's own
		// error codes.
		this.showError(code, ex);
	}
}
