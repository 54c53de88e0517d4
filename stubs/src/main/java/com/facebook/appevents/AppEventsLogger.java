// Stand-in for Facebook's app-events logger (see FacebookSdk.java for why the SDK is stood in).
// The app calls only activateApp(application), which is logged.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
    }
}
