// Stand-in for the Facebook SDK entry point: the served 4.x SDK crashes the app at start under
// this host (it binds to Google Play services for an advertising id) and its custom-tabs dependency
// is not served. The app calls only sdkInitialize(context), which is logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "Initialised for " + context.getApplicationContext().getPackageName());
    }
}
