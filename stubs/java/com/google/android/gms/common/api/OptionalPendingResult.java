/* Stand-in for Google Play services' OptionalPendingResult (not this project's code): always done, see PendingResult. */
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> extends PendingResult<R> {

    public OptionalPendingResult(R result) {
        super(result);
    }

    /**
     * Always true here, unlike Play services.
     */
    public boolean isDone() {
        return true;
    }

    public R get() {
        return result;
    }
}
