/*
 * Loads a plugin APK on a worker thread and hands the result to a callback through a Handler. The
 * APK is loaded only if GHPluginLoader has no class loader yet. Both success and failure become a
 * PluginLoaderInfo, sent as one message, and the callback runs on the thread that created the
 * task.
 */
package com.gh.sdk.util;

import android.os.Handler;
import android.os.Message;

import com.gh.sdk.dto.PluginLoaderInfo;
import com.gh.sdk.plugin.GHPluginLoader;

import java.io.File;

public class GHLoadPluginAsyncTask extends Thread {

	private static final int LOADING_WHAT = 1;

	private File apkFile;

	private boolean isCopy;

	private GHLoadPluginCallback mGHLoadPluginCallback;

	public GHLoadPluginAsyncTask(File apkFile, boolean isCopy, GHLoadPluginCallback ghLoadPluginCallback) {
		this.apkFile = apkFile;
		this.isCopy = isCopy;
		mGHLoadPluginCallback = ghLoadPluginCallback;
	}

	@Override
	public void run() {
		super.run();
		try {
			// If a class loader already exists, nothing is loaded and success is still reported.
			if (GHPluginLoader.getInstance().getDexClassLoader() == null) {
				GHPluginLoader.getInstance().loadApk(apkFile);
			}
			PluginLoaderInfo pluginLoaderInfo = new PluginLoaderInfo();
			pluginLoaderInfo.setDone(true);
			Message msg = new Message();
			msg.what = LOADING_WHAT;
			msg.obj = pluginLoaderInfo;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			PluginLoaderInfo pluginLoaderInfo = new PluginLoaderInfo();
			pluginLoaderInfo.setDone(false);
			pluginLoaderInfo.setMsg(e);
			Message msg = new Message();
			msg.what = LOADING_WHAT;
			msg.obj = pluginLoaderInfo;
			handler.sendMessage(msg);
		}
	}

	/**
	 * The field initializer runs during construction, so this Handler binds to the constructing
	 * thread's Looper. That thread must have a Looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADING_WHAT:
				if (mGHLoadPluginCallback != null) {
					// The int argument is always 100 here, and isCopy is passed through unchanged
					// from the constructor.
					mGHLoadPluginCallback.onLoadPlugin((PluginLoaderInfo) msg.obj, 100, isCopy);
				}
				break;

			default:
				break;
			}
		}
	};

	public interface GHLoadPluginCallback {
		void onLoadPlugin(PluginLoaderInfo pluginLoaderInfo ,int what, boolean isCopy);
	}
}
