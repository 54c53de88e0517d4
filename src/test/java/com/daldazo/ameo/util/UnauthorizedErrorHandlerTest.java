/*
 * Checks that UnauthorizedErrorHandler turns only an HTTP 401 error into an UnauthorizedException
 * with the same message, and gives back the very same error for a 500 response and for a network
 * failure. httpError builds an HTTP error for a fixed local URL with the given status, no headers
 * and no body.
 */
package com.daldazo.ameo.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.IOException;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UnauthorizedErrorHandlerTest {

    private final UnauthorizedErrorHandler handler = new UnauthorizedErrorHandler();

    @Test
    public void onlyA401BecomesUnauthorized() {
        RetrofitError unauthorized = httpError(401);
        Throwable handled = handler.handleError(unauthorized);
        assertTrue(handled instanceof UnauthorizedException);
        // assertSame checks identity, so the handler must pass the message object on rather than
        // build a new one.
        assertSame(unauthorized.getMessage(), handled.getMessage());

        RetrofitError serverError = httpError(500);
        assertSame(serverError, handler.handleError(serverError));
        RetrofitError offline = RetrofitError.networkError("http://127.0.0.1/", new IOException("refused"));
        assertSame(offline, handler.handleError(offline));
    }

    private static RetrofitError httpError(int status) {
        String url = "http://127.0.0.1/api/ameo/getCity";
        return RetrofitError.httpError(url, new Response(url, status, "status " + status,
                Collections.emptyList(), null), null, String.class);
    }
}
