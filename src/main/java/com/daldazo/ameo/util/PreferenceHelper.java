/*
 * Static boolean and string accessors for the private preferences file com.daldazo.ameo, the same
 * file SessionStorage uses, so keys written through either class are visible to both.
 */
package com.daldazo.ameo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences =
                context.getSharedPreferences("com.daldazo.ameo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // without reporting success.
        editor.apply();
    }

    /**
     * A null return means the key was never stored, and an empty string means an empty value was
     * stored. A key holding a non-string value makes SharedPreferences.getString throw
     * ClassCastException.
     */
    public static String getString(Context context, String key) {
        SharedPreferences preferences =
                context.getSharedPreferences("com.daldazo.ameo", Context.MODE_PRIVATE);
        String defValue = "";
        if (preferences.contains(key)) {
            defValue = preferences.getString(key, defValue);
            return defValue;
        }
        return null;
    }

    /**
     * defValue is a boxed Boolean, so passing null throws NullPointerException when it is unboxed,
     * whether or not the key exists.
     */
    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences preferences =
            context.getSharedPreferences("com.daldazo.ameo", Context.MODE_PRIVATE);
        // Every Logger method body is empty, so these debug calls produce no output.
        Logger.logDebug("key",":"+key);
        if (preferences.contains(key)) {
            Logger.logDebug("Print id  s",":"+preferences.getBoolean(key, defValue));
            return preferences.getBoolean(key, defValue);
        }
        return defValue;
    }
}
