package com.daldazo.ameo.util;

// All logging methods are no-ops; output is discarded.
public class Logger {

  public static void logInfo(String tag, String message) {
  }

  public static void logDebug(String tag, String message) {
  }

  public static void logWarning(String tag, String message) {
  }

  public static void logError(String tag, String message) {
  }

  public static void logMessage(String message) {
  }
}
