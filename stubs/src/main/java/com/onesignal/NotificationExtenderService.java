// Stand-in for OneSignal's NotificationExtenderService, which is not served here (see
// OneSignal.java). It is an IntentService: a delivered push is an Intent whose string extras hold
// the push fields, EXTRA_TITLE ("title"), EXTRA_ALERT ("alert", the message text) and
// EXTRA_LAUNCH_URL ("launchURL"). onHandleIntent turns them into an OSNotificationPayload and calls
// the subclass's onNotificationProcessing. An intent with neither a title nor an alert is not a
// push and is ignored. A false return leaves display to the library; this stand-in has no display
// host, so it only logs it. Tests: Robolectric.buildIntentService(Sub.class, intent).create()
// .handleIntent().
package com.onesignal;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public abstract class NotificationExtenderService extends IntentService {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ALERT = "alert";
    public static final String EXTRA_LAUNCH_URL = "launchURL";

    private static final String TAG = "OneSignal";

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    protected abstract boolean onNotificationProcessing(OSNotificationPayload notification);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null
                || (intent.getStringExtra(EXTRA_TITLE) == null && intent.getStringExtra(EXTRA_ALERT) == null)) {
            Log.w(TAG, "Ignoring an intent that carries no push: " + intent);
            return;
        }
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.title = intent.getStringExtra(EXTRA_TITLE);
        payload.message = intent.getStringExtra(EXTRA_ALERT);
        payload.launchURL = intent.getStringExtra(EXTRA_LAUNCH_URL);
        boolean handled = onNotificationProcessing(payload);
        Log.i(TAG, "Processed " + payload + (handled ? "; display handled by the app"
                : "; display left to the library (no display host here)"));
    }
}
