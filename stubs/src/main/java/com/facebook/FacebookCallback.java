// Stand-in for Facebook's result callback (see FacebookSdk.java for why the SDK is stood in); the
// app registers one with LoginManager.registerCallback.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
