// Stand-in for the Fabric SDK entry point, which is not served on Maven Central; the app calls
// only Fabric.with(context, kits...) at start. It keeps the kits it was given and logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    /**
     * Kits are only kept; Fabric starts them.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(new ArrayList<Kit>(Arrays.asList(kits)));
        Log.i("Fabric", "Initialised with " + kits.length + " kit(s): " + singleton.kits);
        return singleton;
    }
}
