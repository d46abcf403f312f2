/*
 * Receives a broadcast and forwards it to several third-party receivers. Each receiver is loaded
 * by class name through reflection and created with its no-argument constructor, so a library
 * missing from the build is simply skipped. Each forward sits in its own try/catch, so a missing
 * class or a failing receiver is logged without stopping the ones after it. The forwards run for
 * any action. After them, only an INSTALL_REFERRER intent has its non-empty "referrer" extra saved
 * through NativeHelper.setValue under "psreferrer".
 */
package com.pridetra.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class TrackerBroadcastReceiver extends BroadcastReceiver {

    /**
     * The action checked at the end; it does not gate the reflective forwards above.
     */
    private static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NativeHelper.log("IgawReceiver.onReceive finish");
        } catch (Exception e) {
            NativeHelper.log(e);
        }

        try {
            // When the library is absent, Class.forName throws ClassNotFoundException, which the
            // catch logs, so the code moves on to the next receiver.
            Class<?> adjust = Class.forName("com.adjust.sdk.AdjustReferrerReceiver");
            if (adjust != null){
                // newInstance needs an accessible no-argument constructor, and the cast fails if
                // the class is not a BroadcastReceiver; both failures land in the catch.
                BroadcastReceiver rv = (BroadcastReceiver)adjust.newInstance();
                if (rv != null){
                    rv.onReceive(context, intent);
                    NativeHelper.log("AdjustReferrerReceiver.onReceive finish");
                }
            }
        } catch (Exception e) {
            NativeHelper.log(e);
        }

        try {
            // Same pattern as above: the context and intent are passed through unchanged, and
            // failures are contained to this block.
            Class<?> conversiontracking = Class.forName("com.google.ads.conversiontracking.InstallReceiver");
            if (conversiontracking != null){
                BroadcastReceiver rv = (BroadcastReceiver)conversiontracking.newInstance();
                if (rv != null){
                    rv.onReceive(context, intent);
                    NativeHelper.log("ConversionTracking.onReceive finish");
                }
            }
        }catch (Exception e)
        {
            NativeHelper.log(e);
        }

        try {
            Class<?> campaignTracking = Class.forName("com.google.android.gms.analytics.CampaignTrackingReceiver");
            if (campaignTracking != null){
                BroadcastReceiver rv = (BroadcastReceiver)campaignTracking.newInstance();
                if (rv != null){
                    rv.onReceive(context, intent);
                    NativeHelper.log("CampaignTrackingReceiver.onReceive finish");
                }
            }
        }catch (Exception e)
        {
            NativeHelper.log(e);
        }

        try {
            Class<?> appsflyerTracking = Class.forName("com.appsflyer.SingleInstallBroadcastReceiver");
            if (appsflyerTracking != null){
                BroadcastReceiver rv = (BroadcastReceiver)appsflyerTracking.newInstance();
                if (rv != null){
                    rv.onReceive(context, intent);
                    NativeHelper.log("com.appsflyer.SingleInstallBroadcastReceiver finish");
                }
            }
        }catch (Exception e)
        {
            NativeHelper.log(e);
        }

        try {
            // The last reflective forward; the referrer handling below runs whether or not any
            // forward succeeded.
            Class<?> firebaseTracking = Class.forName("com.google.android.gms.measurement.AppMeasurementInstallReferrerReceiver");
            if (firebaseTracking != null){
                BroadcastReceiver rv = (BroadcastReceiver)firebaseTracking.newInstance();
                if (rv != null){
                    rv.onReceive(context, intent);
                    NativeHelper.log("com.firebase.InstallReferrerReceiver finish");
                }
            }
        }catch (Exception e)
        {
            NativeHelper.log(e);
        }

        // The null check applies only to this block; a null intent was still passed to every
        // forwarded receiver above.
        if (intent != null) {
            try {
                String strAction = intent.getAction();
                if (INSTALL_ACTION.equals(strAction)) {
                    String refStr = intent.getStringExtra("referrer");

                    // A null or empty referrer is not stored, so any earlier saved value is left
                    // in place.
                    if (!TextUtils.isEmpty(refStr)) {
                        NativeHelper.log("referrer=" + refStr);
                        // A non-empty referrer overwrites any value already stored under the same
                        // key.
                        NativeHelper.setValue("psreferrer", refStr);
                    }
                }
            } catch (Exception e) {
                NativeHelper.log(e);
            }
        }
    }
}
