// Stand-in for the Google Analytics tracker (see GoogleAnalytics.java for why). The app calls only
// send(hit) with a map from HitBuilders; each hit is logged and kept, so tests can read them with
// getSentHits().
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final int configResId;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public synchronized void send(Map<String, String> params) {
        hits.add(Collections.unmodifiableMap(new HashMap<>(params)));
        Log.i("GAv4", "Tracker 0x" + Integer.toHexString(configResId) + " sent " + params);
    }

    /** For tests: every hit sent through this tracker, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(hits);
    }
}
