// Stand-in for the OneSignal push SDK: its served versions need Play-services artifacts that are
// not served, and its push server can't be reached here. The app calls startInit(context), the
// builder's setNotificationOpenedHandler(handler) and init(), and sendTag(key, value). Tags are
// only logged; pushes arrive through NotificationExtenderService.
package com.onesignal;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class OneSignal {

    private static final String TAG = "OneSignal";

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static void sendTag(String key, String value) {
        Log.i(TAG, "sendTag " + key + "=" + value);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(String message, JSONObject additionalData, boolean isActive);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * The handler is never called here; OneSignal calls it when a notification is opened.
         */
        public void init() {
            Log.i(TAG, "init for " + context.getPackageName()
                    + (handler != null ? " with an opened handler" : ""));
        }
    }
}
