/*
 * One switch over Manifest permission strings in which several permissions fall through to the
 * same number, so e.g. ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION both give 4 and share one
 * set of resources.
 */
package com.gh.sdk.permission;

import android.Manifest;

/**
 * Number of the dangerous permission group a permission belongs to, -1 for the others. The number
 * selects the resources gh_permission_iconN, gh_permission_textN and gh_user_descN.
 */
public class GHPermissionsGroup {

    /**
     * Any permission not listed, including custom ones, gives -1; a null name throws a
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static int getCheckType(String permission) {
        switch (permission) {
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return 1;
            case Manifest.permission.CAMERA:
                return 2;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return 3;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return 4;
            case Manifest.permission.RECORD_AUDIO:
                return 5;
            // Seven phone and call permissions share 6, so one explanation covers all of them.
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.ADD_VOICEMAIL:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                return 6;
            case Manifest.permission.BODY_SENSORS:
                return 7;
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                return 8;
            // Storage read and write share 9, the highest number used, so the valid resource
            // numbers run from 1 to 9.
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return 9;
            default:
                return -1;
        }
    }
}
