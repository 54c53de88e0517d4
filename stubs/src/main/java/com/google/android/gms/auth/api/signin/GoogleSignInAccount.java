// Stand-in for a signed-in Google account (see Auth.java for why); GoogleSignInApi makes it from
// the sign-in screen's returned intent. The app reads its id, id token, e-mail and display name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String idToken, String email, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
