/*
 * Builds the Retrofit RestAdapter for the API. It uses an OkHttp client with 50-second connect,
 * write and read timeouts, retry on connection failure and its own connection pool. That client is
 * wrapped in CustomOkClient and combined with UnauthorizedErrorHandler and BASIC request logging.
 */
package com.daldazo.ameo.retrofit;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.daldazo.ameo.util.UnauthorizedErrorHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;

public class ApiClientFactory {

    private static float timeoutMultiplier = 1.8f;
    private static long connectionKeepAliveMillis = 5000;

    private static Callback EMPTY_CALLBACK = new Callback() {
        @Override
        public void onFailure(Request request, IOException throwable) {

        }

        @Override
        public void onResponse(Response response) throws IOException {

        }
    };

    /**
     * Each call creates a fresh OkHttpClient and pool; connections are shared only among
     * interfaces created from the same returned adapter.
     */
    public static RestAdapter createRestAdapter() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(50, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(50, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(50, TimeUnit.SECONDS);
        okHttpClient.setRetryOnConnectionFailure(true);
        // Up to 4 idle connections are kept, each for at most connectionKeepAliveMillis (5000 ms)
        // before eviction.
        okHttpClient.setConnectionPool(new ConnectionPool(4, connectionKeepAliveMillis));


        // The error handler is set on the adapter, so it applies to every interface created from
        // it. The endpoint can be pointed elsewhere with the setting "ameo.api.endpoint".
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty("ameo.api.endpoint", "https://api.example/"))
                .setErrorHandler(new UnauthorizedErrorHandler())
                .setClient(new CustomOkClient(okHttpClient))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
    }


}
