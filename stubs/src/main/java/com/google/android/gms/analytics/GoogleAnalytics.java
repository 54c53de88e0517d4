// Stand-in for Google Analytics from Google Play services: the served analytics client can't load
// alongside any served play-services-auth, and both share the same base classes, so the client is
// stood in as one. The app calls GoogleAnalytics.getInstance(context).newTracker(R.xml.config).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new GoogleAnalytics(appContext);
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
