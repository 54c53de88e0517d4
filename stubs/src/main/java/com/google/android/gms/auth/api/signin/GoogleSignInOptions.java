// Stand-in for Google sign-in options (see Auth.java for why): the app builds
// new GoogleSignInOptions.Builder(DEFAULT_SIGN_IN).requestEmail().build().
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    /**
     * Only the e-mail request is kept; the real options also carry scopes and ID-token requests.
     */
    private final boolean emailRequested;

    private GoogleSignInOptions(boolean emailRequested) {
        this.emailRequested = emailRequested;
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions{email=" + emailRequested + "}";
    }

    public static final class Builder {
        private boolean emailRequested;

        public Builder(GoogleSignInOptions options) {
            this.emailRequested = options.emailRequested;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested);
        }
    }
}
