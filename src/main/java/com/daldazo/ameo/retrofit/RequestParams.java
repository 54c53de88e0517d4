package com.daldazo.ameo.retrofit;

import android.content.Context;

import org.json.JSONObject;

/**
 * The body of one API call. Every endpoint takes a single form field, "serviceData", holding the
 * request JSON as text; getRequestBody gives that text.
 */
public class RequestParams {

    private final JSONObject json;

    /**
     * @param context the caller's context; the body is built from json alone, so it is not kept
     * @param json    the request, usually {"method": ..., "data": {...}}; null sends an empty object
     */
    public RequestParams(Context context, JSONObject json) {
        // A null json is replaced, so getRequestBody never throws and sends "{}".
        this.json = json != null ? json : new JSONObject();
    }

    /**
     * The value of the "serviceData" form field: the request JSON as it is when this is called.
     */
    public String getRequestBody() {
        // The object is kept, not copied, so changes made to it after construction show up here.
        return json.toString();
    }
}
