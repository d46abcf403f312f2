/*
 * A lazily created singleton between host contexts and GHPluginLoader. Each getter first makes
 * sure the loader has a class loader, loading the apk on demand, then returns the loader's objects
 * or a fallback. Load failures are only printed, so callers get null or the fallback Resources
 * rather than an exception.
 */
package com.gh.sdk.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.gh.sdk.GHLib;
import com.gh.sdk.util.GHConstants;
import com.gh.sdk.util.GHFile;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * The plug-in's class loader, Resources and assets for the contexts that host plug-in code. When
 * the plug-in is not loaded in this process (e.g. after a restart), it is loaded from
 * app_gh/ghmini.apk first, with the saved resource info.
 */
public class ContextImpl {
    private static ContextImpl instance;

    /**
     * synchronized so concurrent first calls create a single instance.
     */
    public static synchronized ContextImpl getInstance() {
        if (instance == null) {
            instance = new ContextImpl();
        }
        return instance;
    }

    public DexClassLoader getDexClassLoader(Context context) {
        GHPluginLoader loader = GHPluginLoader.getInstance();
        // A present class loader is the sign that the plug-in is loaded; until a load succeeds,
        // every call tries again.
        if (loader.getDexClassLoader() == null) {
            try {
                loader.init(context.getApplicationContext());
                loader.loadApk(new File(GHFile.getDir(context), GHConstants.GH_PLUGIN_NAME));
                // Runs only when loadApk did not throw, so the resource info is set after the apk
                // is in place.
                loader.setResInfo(context, GHLib.getInstance().getResInfo(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when loading failed.
        return loader.getDexClassLoader();
    }

    /**
     * The plug-in's Resources, or superResources while no plug-in can be loaded.
     */
    public Resources getResources(Context context, Resources superResources) {
        getDexClassLoader(context);
        Resources resources = GHPluginLoader.getInstance().getResources();
        return resources != null ? resources : superResources;
    }

    public AssetManager getAssetManager(Context context) {
        // Without plug-in Resources this returns the context's own assets.
        return getResources(context, context.getResources()).getAssets();
    }
}
