/* Stand-in for the ghmini plug-in's guest binding prompt (not this project's code): laid over the game by
 * GHUtil.loginBindingview; "Bind account" answers 20 on the given Handler (the host then opens the
 * guest account panel with type 1), "Later" removes the prompt. */
package com.gh.platform.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginBindingView extends LinearLayout {

    public LoginBindingView(Activity activity, final String json, final Handler handler) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        TextView text = new TextView(activity);
        text.setText("Bind your guest account");
        addView(text);
        Button bind = new Button(activity);
        bind.setText("Bind account");
        bind.setOnClickListener(v -> {
            handler.obtainMessage(20, json).sendToTarget();
            remove();
        });
        addView(bind);
        Button later = new Button(activity);
        later.setText("Later");
        later.setOnClickListener(v -> remove());
        addView(later);
    }

    private void remove() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
