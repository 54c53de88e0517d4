// Stand-in for Facebook's AccessToken (see FacebookSdk.java for why the SDK is stood in). The
// current token is set by a successful login (LoginManager) and cleared by logOut; setting it
// notifies the tracking AccessTokenTrackers. The app reads getCurrentAccessToken() and
// getPermissions().
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private static AccessToken current;

    private final Set<String> permissions;

    public AccessToken(Collection<String> permissions) {
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        if (old != accessToken) {
            // Trackers run synchronously here; the SDK notifies them by local broadcast.
            AccessTokenTracker.notifyChanged(old, accessToken);
        }
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
