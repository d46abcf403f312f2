/*
 * Holds one target object and, for each view it is given, installs a listener that finds the named
 * method on the target by reflection and calls it on every click.
 */
package com.gh.sdk.util;

import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Wires a view's clicks to a method of the target, named by GHView.onClick.
 */
public class GHViewEvent {
    private Object target;

    public GHViewEvent(Object target) {
        this.target = target;
    }

    public void setClickListener(View view, final String methodName) {
        if (TextUtils.isEmpty(methodName)) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The lookup runs again on every click and searches only methods declared by
                    // the target's own class that take one View. A missing method or an error
                    // thrown inside it is printed and swallowed.
                    Method method = target.getClass().getDeclaredMethod(methodName, View.class);
                    method.setAccessible(true);
                    method.invoke(target, v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
