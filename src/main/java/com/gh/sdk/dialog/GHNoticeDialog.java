/*
 * Builds a new web page dialog from the stored notice address on each call to showNotice; nothing
 * is kept between calls. The boolean is not used here. It is only handed back to the listener when
 * OK is pressed, so the caller gets back the state it had when it opened the notice.
 */
package com.gh.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.ResLoader;

/**
 * Shows the notice page that the version check saved (GHConfigSharedPreferences.getNoticeUrl) and
 * reports its closing, with the flag it was shown with, to the listener.
 */
public class GHNoticeDialog {
    private Activity activity;
    private GHNoticeCloseListener listener;

    /**
     * Called once per shown notice, on the main thread, from the OK button's click.
     */
    public interface GHNoticeCloseListener {
        void onNoticeClose(boolean isCopyPluginFile);
    }

    public GHNoticeDialog(Activity activity, GHNoticeCloseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showNotice(final boolean isCopyPluginFile) {
        WebView webView = new WebView(activity);
        // JavaScript is enabled so that script-driven notice pages work.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the notice rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(new GHConfigSharedPreferences(activity).getNoticeUrl());
        // Because the dialog is not cancelable, the OK button is the only way the user can close
        // it, and so the listener hears of every close by the user.
        new AlertDialog.Builder(activity)
                .setView(webView)
                .setCancelable(false)
                .setPositiveButton(ResLoader.getString(activity, "gh_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNoticeClose(isCopyPluginFile);
                    }
                })
                .show();
    }
}
