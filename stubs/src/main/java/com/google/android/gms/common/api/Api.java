// Stand-in for Google Play services' Api key type (see ConnectionResult.java for why): the app
// only passes Auth.GOOGLE_SIGN_IN_API, with its options, to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
