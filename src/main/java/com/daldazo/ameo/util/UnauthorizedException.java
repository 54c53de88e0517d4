/*
 * A checked exception that wraps another throwable and reports that throwable's message as its
 * own. A null cause makes getMessage throw NullPointerException.
 */
package com.daldazo.ameo.util;

public class UnauthorizedException extends Exception {

  Throwable cause;
  public UnauthorizedException(Throwable cause) {
    this.cause = cause;
  }

  @Override public String getMessage() {
    return cause.getMessage();
  }
}
