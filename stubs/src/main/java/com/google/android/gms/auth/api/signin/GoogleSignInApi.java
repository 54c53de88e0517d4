// Stand-in for the Google sign-in API (see Auth.java for why); its one instance is
// Auth.GoogleSignInApi. Sign-in needs the Google Play services app, which these machines lack:
// getSignInIntent is an Intent with ACTION_SIGN_IN for the host's sign-in screen; that screen
// returns the account as string extras EXTRA_ID ("id"), EXTRA_DISPLAY_NAME ("displayName"),
// EXTRA_EMAIL ("email") and EXTRA_ID_TOKEN ("idToken"). getSignInResultFromIntent succeeds when the
// returned intent has an id or an e-mail, and fails when it is null or has neither. There is no
// cached sign-in, so silentSignIn gives a pending result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID_TOKEN = "idToken";

    /**
     * The client is ignored here; Play services builds the sign-in intent from the client's
     * sign-in options.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(null);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null);
        }
        String id = data.getStringExtra(EXTRA_ID);
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (id == null && email == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ID_TOKEN),
                email, data.getStringExtra(EXTRA_DISPLAY_NAME)));
    }
}
