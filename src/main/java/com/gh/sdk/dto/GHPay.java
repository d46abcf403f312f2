package com.gh.sdk.dto;

/**
 * Carries a success flag and a point count, which default to false and 0.
 */
public class GHPay {
    private boolean success;
    private int point;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
