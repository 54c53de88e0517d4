// Stand-in for the AppsFlyer SDK, for which no served version resolves. The app calls
// getInstance(), startTracking(app, devKey), setGCMProjectNumber(number) and
// trackEvent(context, name, values). Events are logged and kept in memory, in the order they were
// tracked, so tests can read them with getTrackedEvents().
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<TrackedEvent> events = new ArrayList<>();
    private String devKey;
    private String gcmProjectNumber;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void startTracking(Application application, String key) {
        devKey = key;
        Log.i(TAG, "startTracking for " + application.getPackageName() + " with dev key " + key);
    }

    public synchronized void setGCMProjectNumber(String projectNumber) {
        gcmProjectNumber = projectNumber;
        Log.i(TAG, "GCM project number " + projectNumber);
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null
                ? new HashMap<String, Object>() : new HashMap<>(eventValues);
        events.add(new TrackedEvent(eventName, Collections.unmodifiableMap(values)));
        Log.i(TAG, "trackEvent " + eventName + " " + values + " (dev key " + devKey
                + ", GCM project " + gcmProjectNumber + ")");
    }

    /** For tests: every event tracked so far, oldest first. */
    public synchronized List<TrackedEvent> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }
}
