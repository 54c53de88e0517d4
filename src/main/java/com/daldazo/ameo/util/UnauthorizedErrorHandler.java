/*
 * This Retrofit ErrorHandler converts an HTTP 401 response into an UnauthorizedException that
 * wraps the original error. Every other error, including network failures that carry no response,
 * is returned unchanged.
 */
package com.daldazo.ameo.util;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UnauthorizedErrorHandler implements ErrorHandler {
  @Override public Throwable handleError(RetrofitError retrofitError) {
    Response response = retrofitError.getResponse();
    if (response != null && response.getStatus() == 401) {
      return new UnauthorizedException(retrofitError);
    }

    return retrofitError;
  }
}
