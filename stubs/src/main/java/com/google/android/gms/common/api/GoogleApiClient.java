// Stand-in for Google Play services' GoogleApiClient (see ConnectionResult.java for why). Its
// connection needs the Google Play services app, which these machines lack, so connect() reports
// ConnectionResult.SERVICE_MISSING to the OnConnectionFailedListener given to enableAutoManage,
// posted on the main looper as a real connection result would be.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    private final OnConnectionFailedListener failedListener;
    private final Map<Api<?>, Object> apis;

    private GoogleApiClient(OnConnectionFailedListener failedListener, Map<Api<?>, Object> apis) {
        this.failedListener = failedListener;
        this.apis = apis;
    }

    public void connect() {
        final OnConnectionFailedListener listener = failedListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
        });
    }

    @Override
    public String toString() {
        return "GoogleApiClient" + apis.keySet();
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        /**
         * The activity is ignored, so the client never connects or disconnects with its lifecycle,
         * as Play services' auto-managed client does.
         */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(failedListener, new HashMap<>(apis));
        }
    }
}
