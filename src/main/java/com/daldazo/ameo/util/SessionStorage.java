/*
 * Reads and writes the same private preferences file as PreferenceHelper. Its saveBoolean writes
 * synchronously with commit(). It also stores the logged-in UserProfileModel as Gson JSON under
 * LOGIN_OBJECT: saveLoginData writes it, clearLoginData overwrites it with an empty string, and
 * getLoginData reads it back. getLoginData returns a non-null profile in every path.
 */
package com.daldazo.ameo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.daldazo.ameo.model.UserProfileModel;

public class SessionStorage {

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences =
                context.getSharedPreferences("com.daldazo.ameo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit() blocks until the write reaches disk. Its boolean result is not checked here.
        editor.commit();
    }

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

    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences preferences =
                context.getSharedPreferences("com.daldazo.ameo", Context.MODE_PRIVATE);
        Logger.logDebug("key", ":" + key);
        if (preferences.contains(key)) {
            Logger.logDebug("Print id  s", ":" + preferences.getBoolean(key, defValue));
            return preferences.getBoolean(key, defValue);
        }
        return defValue;
    }

    /******
     * Function to save login data locally
     */
    public static boolean saveLoginData(Context context, UserProfileModel userData) {
        // The result is true whenever no exception was thrown. The boolean from commit() is
        // ignored, so true does not confirm the disk write succeeded.
        boolean res = false;
        try {
            SharedPreferences preferences = context.getSharedPreferences("com.daldazo.ameo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            String jsonValueOfUserData = new Gson().toJson(userData);
            editor.putString("LOGIN_OBJECT", jsonValueOfUserData);
            editor.commit();
            // Logger.logError is a no-op, so the serialized profile is not printed anywhere.
            Logger.logError("Saved String ", jsonValueOfUserData);
            res = true;
        } catch (Exception e) {

        }
        return res;
    }

    /*****
     * Function to clear saved login data
     */
    public static boolean clearLoginData(Context context) {
        boolean res = false;
        try {
            SharedPreferences preferences = context.getSharedPreferences("com.daldazo.ameo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The key is set to an empty string instead of being removed, so getString(context,
            // "LOGIN_OBJECT") afterwards returns "" rather than null.
            editor.putString("LOGIN_OBJECT", "");
            editor.commit();
            res = true;
        } catch (Exception e) {

        }
        return res;
    }

    /****
     * function to get user object saved locally
     */
    public static UserProfileModel getLoginData(Context context) {

        UserProfileModel user_details = null;

        try {
            SharedPreferences preferences = context.getSharedPreferences("com.daldazo.ameo", Context.MODE_PRIVATE);
            String jsonOfUserData = preferences.getString("LOGIN_OBJECT", "");
            // Gson returns null for the empty string left by clearLoginData or by a missing key,
            // and that null is replaced just below. Malformed JSON throws here and is handled by
            // the catch block.
            user_details = new Gson().fromJson(jsonOfUserData, UserProfileModel.class);

            if (user_details == null) {
                user_details = new UserProfileModel();
            }

        } catch (Exception e) {

            // Any read or parse failure falls back to an empty UserProfileModel, so callers never
            // receive null.
            Logger.logError("Error ", e.toString());
            user_details = new UserProfileModel();
        }
        return user_details;
    }


}
