/* Stand-in for Google Play services' PendingResult (not this project's code): here every call is answered at once, so
   the result is already there and a callback gets it straight away. */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    protected final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Calls back at once, on the caller's thread.
     */
    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
