/*
 * Builds one rotate animation in the constructor and reuses it: show makes the image visible and
 * starts it, cancel stops it and hides the image.
 */
package com.gh.sdk.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Spins the loading image while the SDK works.
 */
public class GHLoginLoading {
    private ImageView imageView;
    private RotateAnimation animation;

    public GHLoginLoading(Activity activity, ImageView imageView) {
        this.imageView = imageView;
        // Pivots at 0.5 of the view's own size, so the image spins around its centre: 0 to 360
        // degrees in 1000 ms, repeated forever at constant speed.
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
    }

    public void show() {
        imageView.setVisibility(View.VISIBLE);
        imageView.startAnimation(animation);
    }

    public void cancel() {
        imageView.clearAnimation();
        // GONE rather than INVISIBLE, so the image also gives up its layout space.
        imageView.setVisibility(View.GONE);
    }
}
