// Stand-in for Google Play services' ConnectionResult: play-services-auth is not served at a
// version that loads with the served analytics client, so the shared client classes are stood in.
// GoogleApiClient.connect() reports SERVICE_MISSING with it, as these machines have no Google Play
// services app; the app only prints it.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode="
                + (errorCode == SERVICE_MISSING ? "SERVICE_MISSING" : String.valueOf(errorCode)) + "}";
    }
}
