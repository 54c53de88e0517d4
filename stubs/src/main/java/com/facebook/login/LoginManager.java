// Stand-in for Facebook's LoginManager (see com/facebook/FacebookSdk.java for why the SDK is stood
// in). logInWithReadPermissions starts the host's login screen: an Intent with ACTION_LOGIN
// ("com.facebook.LOGIN") and the requested permissions as a string ArrayList extra
// EXTRA_PERMISSIONS, for request code LOGIN_REQUEST_CODE (64206). The screen's result goes through
// CallbackManager.onActivityResult to the callback given to registerCallback:
// - an EXTRA_ERROR ("error") string, or RESULT_OK without a token: onError(FacebookException);
// - RESULT_OK with EXTRA_ACCESS_TOKEN ("access_token"): the current AccessToken is set (permissions
//   from EXTRA_PERMISSIONS, else those requested), then the current Profile (id from EXTRA_USER_ID
//   "user_id"; null unless EXTRA_USER_ID or EXTRA_NAME "name" is present; first name from
//   EXTRA_FIRST_NAME "first_name", else the name's first word; EXTRA_EMAIL "email"), then onSuccess;
// - any other result code: onCancel().
// logOut() clears the current token and profile.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ERROR = "error";

    private static final LoginManager INSTANCE = new LoginManager();

    private List<String> requestedPermissions = new ArrayList<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = new ArrayList<>(permissions);
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager,
            final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                deliver(resultCode, data, callback);
                return true;
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (token == null) {
            callback.onError(new FacebookException("Login returned no access token"));
        } else {
            String userId = data.getStringExtra(EXTRA_USER_ID);
            List<String> granted = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
            AccessToken accessToken = new AccessToken(granted != null ? granted : requestedPermissions);
            AccessToken.setCurrentAccessToken(accessToken);
            String name = data.getStringExtra(EXTRA_NAME);
            Profile profile = null;
            if (userId != null || name != null) {
                String firstName = data.getStringExtra(EXTRA_FIRST_NAME);
                if (firstName == null && name != null) {
                    firstName = name.trim().split("\\s+")[0];
                }
                profile = new Profile(userId, firstName, name, data.getStringExtra(EXTRA_EMAIL));
            }
            Profile.setCurrentProfile(profile);
            callback.onSuccess(new LoginResult(accessToken));
        }
    }
}
