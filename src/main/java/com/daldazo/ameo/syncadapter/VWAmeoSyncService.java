/*
 * Android service that creates one sync adapter, shared by every instance of the service, and
 * hands out that adapter's binder.
 */
package com.daldazo.ameo.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daldazo.ameo.util.Logger;

public class VWAmeoSyncService extends Service {
    private static final Object syncLock = new Object();
    private static AmeoSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logMessage("VWAmeoSyncServiceService created");
        // The lock ensures that concurrent creations build the adapter only once; later instances
        // reuse it.
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new AmeoSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logMessage("VWAmeoSyncServiceService destroyed");
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Android calls onCreate before onBind, so the adapter has already been set by the time
        // this runs.
        return syncAdapter.getSyncAdapterBinder();
    }
}
