/*
 * Every typed getter passes one fixed resource type to the private getIdentifier. The string and
 * drawable getters check for the zero id before asking Resources for the object. The sized
 * drawable and the view lookups build on those getters.
 */
package com.gh.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Looks resources up by name in the app package. Ids are 0 and objects null when the name is
 * missing.
 */
public class ResLoader {

    /**
     * Searches only the context's own package name, so a resource with this name that exists only
     * in another package is not found and gives 0.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getRaw(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        return id == 0 ? null : context.getResources().getString(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public static Drawable getDrawable(Context context, String name) {
        return getDrawable(context, getDrawableId(context, name));
    }

    /**
     * The named drawable drawn at width x height pixels.
     */
    public static Drawable getDrawable(Context context, String name, int width, int height) {
        Drawable drawable = getDrawable(context, name);
        if (drawable == null) {
            return null;
        }
        // The bitmap takes the requested size whatever the drawable's own size is, so a 48x48 icon
        // asked for at 96x32 is stretched to fill 96x32. Width and height must be positive, or
        // createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The view with that id name in the activity's content view.
     */
    public static View getView(Context context, String name) {
        // The context must be an Activity, otherwise the cast throws ClassCastException.
        return ((Activity) context).findViewById(getId(context, name));
    }

    /**
     * Searches only parent and its descendants, not the whole window, so a view outside parent is
     * not found.
     */
    public static View getView(Context context, View parent, String name) {
        return parent.findViewById(getId(context, name));
    }
}
