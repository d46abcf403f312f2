/*
 * show() calls the listener at once when a class loader exists. Otherwise it binds the loader to
 * the application context and starts GHLoadPluginAsyncTask on the apk, with this object as its
 * callback. onLoadPlugin then restores the resource info, calls the plug-in's init by reflection
 * and only then the listener, so the listener always runs after init.
 */
package com.gh.sdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.gh.sdk.GHLib;
import com.gh.sdk.dto.PluginLoaderInfo;
import com.gh.sdk.util.GHConstants;
import com.gh.sdk.util.GHFile;
import com.gh.sdk.util.GHLoadPluginAsyncTask;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.ResLoader;

import java.io.File;

/**
 * Makes sure the plug-in is loaded before an SDK call uses it. When this process has not loaded it
 * (e.g. it was restarted after the start screen), app_gh/ghmini.apk is loaded again, the saved
 * resource info restored and GHApp.init run, then the listener is called. A failed load shows
 * the SDK error 302 on an Activity.
 */
public class GHPluginCheck implements GHLoadPluginAsyncTask.GHLoadPluginCallback {
    private Context context;
    private GHSDKCheckListener listener;

    public GHPluginCheck(Context context, GHSDKCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // An earlier load in this process is reused, with no reload and no second init.
        if (GHPluginLoader.getInstance().getDexClassLoader() != null) {
            listener.onSDKCheck();
            return;
        }
        // The loader keeps the application context, not the caller's.
        GHPluginLoader.getInstance().init(context.getApplicationContext());
        new GHLoadPluginAsyncTask(new File(GHFile.getDir(context), GHConstants.GH_PLUGIN_NAME), false, this).start();
    }

    @Override
    public void onLoadPlugin(PluginLoaderInfo pluginLoaderInfo, int what, boolean isCopy) {
        // Order matters: the resource info is set before init runs, and the listener is called
        // only after init.
        if (pluginLoaderInfo.isDone()) {
            GHPluginLoader.getInstance().setResInfo(context, GHLib.getInstance().getResInfo(context));
            GHPluginReflect.loadStaticMethod(GHPluginLoader.getInstance().getDexClassLoader(), GHConstants.GH_INIT_CLASS, "init",
                    new Class[]{Context.class}, new Object[]{context});
            listener.onSDKCheck();
        } else if (context instanceof Activity) {
            // The message is the localised error text with 302 appended.
            new GHTip((Activity) context)
                    .setMessage(ResLoader.getString(context, "gh_sdk_error") + "302")
                    .setOnSingleListenerName("gh_ok", new GHTip.SingleListener() {
                        @Override
                        public void onPositive() {
                            // the tip only informs; the call that needed the plug-in is dropped
                        }
                    })
                    .show();
        }
    }
}
