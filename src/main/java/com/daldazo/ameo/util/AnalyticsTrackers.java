/*
 * Holds a process-wide singleton that lazily creates Google Analytics trackers and caches one per
 * AnalyticsTarget. initialize must be called exactly once before getInstance. Each tracker is
 * built on first request from the XML config resource for its target and reused afterwards. The
 * static methods lock on the class and getTracker locks on the instance.
 */
package com.daldazo.ameo.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.daldazo.ameo.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to store the project analytics trackers.
 */
public final class AnalyticsTrackers {

  /**
   * Defines a list of targets for which we might want to use a different kind of tracker.
   */
  public enum AnalyticsTarget {
    APP,
    DEBUG
  }

  private final Context appContext;
  private final Map<AnalyticsTarget, Tracker> trackers = new HashMap<>();

  private static AnalyticsTrackers instance;

  /**
   * A second call throws instead of replacing the instance, so trackers already handed out stay
   * the only ones.
   */
  public static synchronized void initialize(Context context) {
    if (instance != null) {
      throw new IllegalStateException("Extra call to initialize analytics trackers");
    }

    instance = new AnalyticsTrackers(context);
  }

  public synchronized static AnalyticsTrackers getInstance() {
    if (instance == null) {
      throw new IllegalStateException("Call initialize() before getInstance()");
    }
    return instance;
  }

  private AnalyticsTrackers(Context context) {
    // Only the application context is kept, so the singleton does not hold an Activity that
    // outlives its screen.
    appContext = context.getApplicationContext();
  }

  public synchronized Tracker getTracker(AnalyticsTarget target) {
    // With a null target, containsKey succeeds but the switch below throws NullPointerException.
    if (!trackers.containsKey(target)) {
      Tracker tracker;
      switch (target) {
        case APP:
          tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.analytics);
          break;
        case DEBUG:
          tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.analytics_debug);
          break;
        // Reached only if a constant is added to AnalyticsTarget without a matching case here.
        default:
          throw new IllegalArgumentException("Unhandled analytics target " + target);
      }
      trackers.put(target, tracker);
    }

    return trackers.get(target);
  }
}
