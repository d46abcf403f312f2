/*
 * Shows a retry prompt with a message and three actions: retry, cancel, or contact support by
 * email. Each button cancels the dialog first and then reports to the optional onRetryClick
 * callback. Retry maps to onRetry, while cancel and the support button both map to onCancel. A
 * long press on the dialog's root view toggles debug mode.
 */
package com.gh.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.ResLoader;

public class GHRetryDialog extends GHBaseDialog{
    private TextView gh_retry_text;
    private Button gh_cancel;
    private ImageView gh_service;
    private Button gh_retry;
    private onRetryClick retryClick;

    public GHRetryDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        return View.inflate(activity, ResLoader.getLayout(activity,"gh_retry_dialog"),null);
    }

    @Override
    public void onCreate() {
        getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                GHDebug.toggleDebug(activity);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        gh_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:support@mail.example")); // only email apps should handle this
                // resolveActivity is checked before startActivity, because starting an intent no
                // app can handle throws ActivityNotFoundException. In that case the user gets a
                // toast instead.
                if(intent.resolveActivity(activity.getPackageManager()) != null){
                    activity.startActivity(intent);
                } else {
                    GHToast.showFastToast(activity,"open email app fail");
                }
                // onCancel is reported whether or not an email app was found.
                if(retryClick != null) retryClick.onCancel();
            }
        });

        gh_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if(retryClick != null) retryClick.onCancel();
            }
        });

        gh_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if(retryClick != null) retryClick.onRetry();
            }
        });
    }

    /**
     * The message is written to gh_retry_text after show() has run.
     */
    public void show(String msg){
        show();
        gh_retry_text.setText(msg);
    }
    public GHRetryDialog setOnRetryClick(onRetryClick retryClick){
        this.retryClick = retryClick;
        return this;
    }

    /**
     * Both methods fire after the dialog has already been cancelled.
     */
    public interface onRetryClick{
        void onRetry();
        void onCancel();
    }
}
