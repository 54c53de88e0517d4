// Stand-in for Facebook's login result (see com/facebook/FacebookSdk.java for why the SDK is stood
// in); LoginManager hands it to FacebookCallback.onSuccess. The app reads getAccessToken().
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
