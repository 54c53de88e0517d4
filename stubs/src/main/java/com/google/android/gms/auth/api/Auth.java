// Stand-in for Google Play services' Auth entry point: play-services-auth is not served at a
// version that loads with the served analytics client, so sign-in is stood in with the shared
// client classes. The app uses GOOGLE_SIGN_IN_API (for GoogleApiClient.Builder.addApi) and
// GoogleSignInApi.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
