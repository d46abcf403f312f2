/*
 * A process-wide singleton that stores the current design width and height; GHFixHelper reads them
 * on every conversion.
 */
package com.gh.sdk.view;

import android.app.Activity;

import com.gh.sdk.util.GHConstants;

/**
 * The design size GHFixHelper scales from: GHConstants' until an SDK activity sets its own.
 */
public class GHFixView {
    private static GHFixView instance;
    private float designWidth = GHConstants.designWidth;
    private float designHeight = GHConstants.designHeight;

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized GHFixView getInstance() {
        if (instance == null) {
            instance = new GHFixView();
        }
        return instance;
    }

    /**
     * Overwrites both sizes for every later conversion, on any screen. Layouts that were already
     * inflated keep their earlier scaling.
     */
    public void init(Activity activity, GHViewConfig config) {
        designWidth = config.getDesignWidth();
        designHeight = config.getDesignHeight();
    }

    float getDesignWidth() {
        return designWidth;
    }

    float getDesignHeight() {
        return designHeight;
    }
}
