// Stand-in for Facebook's exception type (see FacebookSdk.java for why the SDK is stood in); login
// errors reach FacebookCallback.onError as one.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
