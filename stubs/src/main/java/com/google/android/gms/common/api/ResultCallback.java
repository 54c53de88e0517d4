// Stand-in for Google Play services' ResultCallback (see ConnectionResult.java for why): the app
// passes one to OptionalPendingResult.setResultCallback.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
