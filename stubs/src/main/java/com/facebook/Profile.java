// Stand-in for Facebook's Profile (see FacebookSdk.java for why the SDK is stood in). The current
// profile is set by a successful login (LoginManager) and cleared by logOut; setting it notifies
// the tracking ProfileTrackers. It also keeps the e-mail the login returned, from which
// GraphRequest answers. The app reads getCurrentProfile() and getFirstName().
package com.facebook;

public class Profile {

    private static Profile current;

    private final String id;
    private final String firstName;
    private final String name;
    private final String email;

    public Profile(String id, String firstName, String name, String email) {
        this.id = id;
        this.firstName = firstName;
        this.name = name;
        this.email = email;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        // Trackers run synchronously here; the SDK notifies them by local broadcast.
        if (old != profile) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }
}
