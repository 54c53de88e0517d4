// Stand-in for the Crashlytics SDK, which is not served on Maven Central; the app builds the kit
// for Fabric.with and reports caught exceptions with Crashlytics.logException, which here writes
// them to the Android log instead of a crash-report server (unless the core kit is disabled).
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static volatile boolean disabled;

    public Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        if (disabled) {
            return;
        }
        Log.e(TAG, "Logged exception: " + throwable, throwable);
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            disabled = core != null && core.isDisabled();
            return new Crashlytics();
        }
    }
}
