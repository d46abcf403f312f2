/*
 * Wraps a plain Dialog for subclasses that supply their own view and set-up. The subclass's
 * onCreateView and onCreate run inside this constructor. That is before the subclass's own field
 * initializers and constructor body, so those two methods must not depend on either.
 */
package com.gh.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.gh.sdk.util.ViewFinder;

/**
 * Base of the SDK's own dialogs. The constructor builds the view from onCreateView(), fills the
 * subclass's View fields by id name and then calls onCreate(), so a subclass is ready to use as
 * soon as it is constructed. The dialog cannot be closed with back: only its buttons close it.
 */
public abstract class GHBaseDialog {
    protected Activity activity;
    private Dialog dialog;
    private View view;

    public GHBaseDialog(Activity activity) {
        this.activity = activity;
        view = onCreateView();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        // A transparent window background lets the content view's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This must come after the view exists and before onCreate, so that onCreate can use the
        // filled fields.
        ViewFinder.init(this, view);
        onCreate();
    }

    public abstract View onCreateView();

    public abstract void onCreate();

    public View getView() {
        return view;
    }

    public void show() {
        // Skipped while the activity is finishing, when there is no window left to attach to.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void cancel() {
        dialog.cancel();
    }
}
