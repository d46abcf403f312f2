/* Stand-in for the ghmini plug-in's page base (not this project's code): a plug-in page is a plain class
 * that GHSDKActivity hosts through setProxy / onCreate / the lifecycle calls; it answers on the host's
 * Handler (what = result code, obj = JSON text) and shows a small page of Buttons on the host activity. */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public abstract class GhProxyActivity {
    protected static final String TAG = "ghmini";
    protected Activity activity;
    protected Map<String, Object> params;
    private Handler handler;

    public void setProxy(Activity activity, Map<String, Object> params, Handler handler) {
        this.activity = activity;
        this.params = params;
        this.handler = handler;
    }

    public abstract void onCreate(Bundle savedInstanceState);

    public void onStart() { life("onStart"); }

    public void onRestart() { life("onRestart"); }

    public void onResume() { life("onResume"); }

    public void onPause() { life("onPause"); }

    public void onStop() { life("onStop"); }

    public void onDestroy() { life("onDestroy"); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        life("onActivityResult " + requestCode + " " + resultCode);
    }

    /** The host finishes the page on back. */
    public Boolean isBackPressed() {
        return true;
    }

    public void onBackPressed() { life("onBackPressed"); }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        life("onRequestPermissionsResult " + requestCode);
    }

    private void life(String event) {
        Log.d(TAG, getClass().getSimpleName() + " " + event);
    }

    protected String extra(String name) {
        return activity.getIntent().getStringExtra(name);
    }

    protected void answer(int code, String json) {
        Log.i(TAG, getClass().getSimpleName() + " answers " + code + " " + json);
        handler.obtainMessage(code, json).sendToTarget();
    }

    protected void close() {
        activity.finish();
    }

    protected Button button(String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    protected void show(String title, View... views) {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(activity);
        text.setText(title);
        page.addView(text);
        for (View view : views) {
            page.addView(view);
        }
        activity.setContentView(page);
    }
}
