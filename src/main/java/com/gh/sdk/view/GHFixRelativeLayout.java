/*
 * Applies the same XML-only scaling to RelativeLayout params; margins stay in the units they were
 * written in, and views added in code with their own params are not scaled.
 */
package com.gh.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose children's fixed sizes in the layout file are design pixels
 * (see GHFixHelper), scaled to the screen when inflated.
 */
public class GHFixRelativeLayout extends RelativeLayout {

    public GHFixRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Scaling after super changes only width and height and leaves the child's alignment rules
        // intact.
        LayoutParams params = super.generateLayoutParams(attrs);
        GHFixHelper.fixLayoutParams(getContext(), params);
        return params;
    }
}
