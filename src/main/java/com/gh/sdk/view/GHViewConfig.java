/*
 * A mutable holder of four float design sizes, all zero until they are set. GHFixView.init copies
 * only the outer width and height.
 */
package com.gh.sdk.view;

/**
 * Design sizes in pixels the SDK screens are drawn for: the whole screen and the inner window.
 */
public class GHViewConfig {
    /**
     * This value becomes a divisor in GHFixHelper once init copies it, so it must be positive. A
     * zero gives Infinity, which casts to Integer.MAX_VALUE.
     */
    private float designWidth;
    private float designHeight;
    private float designInnerWidth;
    private float designInnerHeight;

    public float getDesignWidth() {
        return designWidth;
    }

    public void setDesignWidth(float designWidth) {
        this.designWidth = designWidth;
    }

    public float getDesignHeight() {
        return designHeight;
    }

    public void setDesignHeight(float designHeight) {
        this.designHeight = designHeight;
    }

    public void setDesignInnerWidth(float designInnerWidth) {
        this.designInnerWidth = designInnerWidth;
    }

    public void setDesignInnerHeight(float designInnerHeight) {
        this.designInnerHeight = designInnerHeight;
    }
}
