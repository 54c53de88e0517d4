// Stand-in for Google Play services' OptionalPendingResult (see ConnectionResult.java for why).
// It is done when it was made with a result; otherwise it keeps the callback set on it. The
// sign-in stand-in's client never connects, so a silent sign-in's result stays pending.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> {

    private final R result;
    private ResultCallback<? super R> callback;

    /** result is null for a result that is still pending. */
    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean isDone() {
        return result != null;
    }

    public R get() {
        if (result == null) {
            throw new IllegalStateException("Result is not ready");
        }
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // A pending result never completes here, so a stored callback never runs.
        this.callback = callback;
        if (result != null) {
            callback.onResult(result);
        }
    }
}
