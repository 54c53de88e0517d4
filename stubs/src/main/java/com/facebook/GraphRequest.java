// Stand-in for Facebook's Graph API request (see FacebookSdk.java for why the SDK is stood in).
// The app only makes a "me" request: executeAsync() answers it from the current Profile, with the
// fields asked for in the "fields" parameter (id, name, first_name, email; default "id,name")
// that the profile has, delivered on the main looper. Without a token or a current profile the
// callback gets a null object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Profile profile = Profile.getCurrentProfile();
                if (accessToken == null || profile == null) {
                    callback.onCompleted(null, new GraphResponse(null, "No logged-in user"));
                    return;
                }
                JSONObject me = describe(profile);
                callback.onCompleted(me, new GraphResponse(me, null));
            }
        });
    }

    private JSONObject describe(Profile profile) {
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String value = valueOf(profile, field.trim());
                if (value != null) {
                    me.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }

    private static String valueOf(Profile profile, String field) {
        switch (field) {
            case "id":
                return profile.getId();
            case "name":
                return profile.getName();
            case "first_name":
                return profile.getFirstName();
            case "email":
                return profile.getEmail();
            default:
                return null;
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
