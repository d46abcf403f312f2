/* Stand-in for the Facebook SDK's callback manager implementation (not this project's code): routes an activity
   result to the handler registered for its request code. */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;

public class CallbackManagerImpl implements CallbackManager {

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final HashMap<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        // Any registered callback makes this true; the SDK instead returns the callback's own
        // boolean result.
        return true;
    }
}
