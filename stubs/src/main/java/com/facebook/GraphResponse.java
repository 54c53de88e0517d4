// Stand-in for Facebook's Graph API response (see FacebookSdk.java for why the SDK is stood in).
// GraphRequest hands one to its callback; the app does not read it, so it only describes itself.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject object;
    private final String error;

    GraphResponse(JSONObject object, String error) {
        this.object = object;
        this.error = error;
    }

    @Override
    public String toString() {
        return error != null ? "GraphResponse{error=" + error + "}" : "GraphResponse{" + object + "}";
    }
}
