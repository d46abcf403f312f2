/*
 * Turns design-pixel sizes into device pixels from the current display metrics and the design size
 * held by the GHFixView singleton. The design size is read on every call, so a later init changes
 * all conversions that follow.
 */
package com.gh.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * Design pixels to screen pixels. The design is portrait, so a width scales with the screen's
 * short side and a height with its long side, in either orientation.
 */
public class GHFixHelper {

    public static float getFixWidth(Context context, float designPx) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example with a design width of 720 on a 1920x1080 landscape screen: 100 * 1080 / 720 =
        // 150 pixels.
        return designPx * Math.min(dm.widthPixels, dm.heightPixels) / GHFixView.getInstance().getDesignWidth();
    }

    public static float getFixHeight(Context context, float designPx) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return designPx * Math.max(dm.widthPixels, dm.heightPixels) / GHFixView.getInstance().getDesignHeight();
    }

    /**
     * Scales a fixed width and height (not match_parent/wrap_content) from design pixels.
     */
    static void fixLayoutParams(Context context, ViewGroup.LayoutParams params) {
        // Only positive sizes are scaled, so match_parent (-1), wrap_content (-2) and 0 pass
        // through unchanged. The float result is truncated, so 150.9 becomes 150.
        if (params.width > 0) {
            params.width = (int) getFixWidth(context, params.width);
        }
        if (params.height > 0) {
            params.height = (int) getFixHeight(context, params.height);
        }
    }
}
