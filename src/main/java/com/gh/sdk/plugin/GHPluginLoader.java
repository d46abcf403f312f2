/*
 * A lazily created singleton. init stores the context; loadApk reads the apk's package info, then
 * builds its Resources through the package manager and a DexClassLoader. init must run before
 * loadApk or loadPackageInfo, which use the stored context. The class loader doubles as the loaded
 * flag that ContextImpl and GHPluginCheck test.
 */
package com.gh.sdk.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.gh.sdk.util.GHPluginParams;
import com.gh.sdk.util.dto.GHResInfo;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Holds the loaded plug-in apk (app_gh/ghmini.apk): its class loader, package info and
 * Resources, and the game's resource info handed to the plug-in pages.
 */
public class GHPluginLoader {
    private static GHPluginLoader instance;
    /**
     * Set by init; null before it.
     */
    private Context context;
    /**
     * Stays null until loadApk succeeds; a loadApk that throws leaves any earlier class loader in
     * place.
     */
    private DexClassLoader dexClassLoader;
    private PackageInfo packageInfo;
    private Resources resources;
    private GHResInfo resInfo;

    public static synchronized GHPluginLoader getInstance() {
        if (instance == null) {
            instance = new GHPluginLoader();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Reads the package name and version of an apk file; the package info stays null when the
     * file is no apk.
     */
    public void loadPackageInfo(String apkPath) {
        packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (packageInfo != null) {
            // Pointing both source dirs at the file lets the package manager build Resources for
            // an apk that is not installed.
            packageInfo.applicationInfo.sourceDir = apkPath;
            packageInfo.applicationInfo.publicSourceDir = apkPath;
        }
    }

    public void loadApk(File apkFile) throws Exception {
        String apkPath = apkFile.getAbsolutePath();
        loadPackageInfo(apkPath);
        // Throws before Resources or the class loader are touched, so both keep any earlier value,
        // while packageInfo is already null.
        if (packageInfo == null) {
            throw new Exception("not a plug-in apk: " + apkPath);
        }
        resources = context.getPackageManager().getResourcesForApplication(packageInfo.applicationInfo);
        // Optimised dex output goes to the app's private dex directory.
        File optimizedDir = context.getDir("dex", Context.MODE_PRIVATE);
        // The parent is the app's class loader, so under parent-first delegation classes the host
        // already has are loaded from the host; the null library path means no native libraries
        // from the apk.
        dexClassLoader = new DexClassLoader(apkPath, optimizedDir.getAbsolutePath(), null, context.getClassLoader());
    }

    public DexClassLoader getDexClassLoader() {
        return dexClassLoader;
    }

    public Resources getResources() {
        return resources;
    }

    /**
     * Package name and version code of the last apk read; both null before any.
     */
    public GHPluginParams getGHPluginParams(Context context) {
        // Only the two plug-in fields are filled, and the version code becomes a decimal string,
        // e.g. 12 gives "12"; the game and orientation fields stay null.
        GHPluginParams params = new GHPluginParams();
        if (packageInfo != null) {
            params.setPluginPackageName(packageInfo.packageName);
            params.setPluginVersionCode(String.valueOf(packageInfo.versionCode));
        }
        return params;
    }

    public GHResInfo getResInfo(Context context) {
        // Null until setResInfo has run.
        return resInfo;
    }

    public void setResInfo(Context context, GHResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
