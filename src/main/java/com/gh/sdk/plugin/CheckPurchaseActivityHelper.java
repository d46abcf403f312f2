/*
 * Wraps a base context and sends resource, asset and class-loader lookups to ContextImpl, which
 * loads the plug-in on first use. The base context is passed along so that a load can find the
 * app's files. startActivity turns explicit intents into proxy intents for GHSDKActivity, so
 * plug-in code can start its own pages by class name.
 */
package com.gh.sdk.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The Context handed to the plug-in's background helpers (CheckPurchaseHelper,
 * PriceInternationalizationHelper): the caller's context with the plug-in's Resources, assets and
 * class loader, where an activity started by class name opens as a plug-in page in GHSDKActivity.
 */
public class CheckPurchaseActivityHelper extends ContextWrapper {

    public CheckPurchaseActivityHelper(Context base) {
        super(base);
    }

    @Override
    public Resources getResources() {
        // super.getResources() is the fallback while no plug-in Resources exist.
        return ContextImpl.getInstance().getResources(getBaseContext(), super.getResources());
    }

    @Override
    public AssetManager getAssets() {
        return ContextImpl.getInstance().getAssetManager(getBaseContext());
    }

    @Override
    public ClassLoader getClassLoader() {
        return ContextImpl.getInstance().getDexClassLoader(getBaseContext());
    }

    @Override
    public void startActivity(Intent intent) {
        // Implicit intents, with no component, start unchanged.
        if (intent.getComponent() != null) {
            // Only the class name and the extras carry over to the proxy intent.
            Intent proxy = GHPluginActivityHelper.proxyIntent(getBaseContext(), intent.getComponent().getClassName());
            if (intent.getExtras() != null) {
                proxy.putExtras(intent.getExtras());
            }
            intent = proxy;
        }
        super.startActivity(intent);
    }
}
