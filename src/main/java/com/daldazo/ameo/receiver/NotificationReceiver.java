/*
 * Logs every key of the "data" bundle carried by an incoming push broadcast, then parses the
 * bundle's "custom" string as JSON. When its nested object "a" has the tag "SILENT", it starts a
 * sync through SyncUtils. Other tags and payloads without "a" are only logged, and JSON errors are
 * printed and ignored.
 */
package com.daldazo.ameo.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.daldazo.ameo.util.Logger;
import com.daldazo.ameo.util.SyncUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public class NotificationReceiver extends WakefulBroadcastReceiver {

    /**
     * A public no-argument constructor lets Android instantiate the receiver from its declaration.
     */
    public NotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logError("atar", "Received notification");
        final Bundle extras = intent.getBundleExtra("data");


        // The intent must carry a "data" bundle, since its keys are read here without a check.
        Set<String> keys = extras.keySet();
        for (String key: keys) {
            Logger.logError("atar", key + ": " + extras.get(key));
        }

        Logger.logError("atar", "Notification content: " + extras.getString("alert"));
        Logger.logError("atar", "Notification title: " + extras.getString("title"));
        Logger.logError("atar", "Is Your App Active: " + extras.getBoolean("isActive"));

        try {
            // A missing (read as "") or malformed "custom" string raises JSONException, which is
            // only printed; no sync is requested then.
            JSONObject customData = new JSONObject((extras.getString("custom", "")));
            Logger.logError("atar", customData.toString());
            if (customData.has("a")) {
                JSONObject additionalData = customData.getJSONObject("a");
                if (additionalData.has("tag")) {
                    String tag = additionalData.optString("tag");
                    Logger.logError("atar", "tag: " + tag);
                    if ("SILENT".equals(tag)) {
                        // An explicit sync is requested only when setupSyncAccount returns false.
                        if (!SyncUtils.setupSyncAccount(context)) {
                            SyncUtils.requestSync(Bundle.EMPTY);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
