/*
 * Single callback through which GHPermissions reports the outcome for one request code.
 */
package com.gh.sdk.permission;

/**
 * result: 0 all granted (or nothing to ask), -1 the request was interrupted (no answer came
 * back), -2 a permission was denied with "don't ask again".
 */
public interface GHPermissionCallback {
    void onPermissionCallback(int requestCode, int result);
}
