/*
 * Retrofit client that wraps a given OkHttpClient and hands every request unchanged to OkClient.
 */
package com.daldazo.ameo.retrofit;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

public class CustomOkClient extends OkClient {

    private OkHttpClient httpClient;

    /**
     * Without an argument, OkClient creates its own default client and httpClient stays null.
     */
    public CustomOkClient() {
    }

    public CustomOkClient(OkHttpClient client) {
        super(client);
        httpClient = client;
    }


    @Override
    public Response execute(Request request) throws IOException {
        return super.execute(request);
    }


}
