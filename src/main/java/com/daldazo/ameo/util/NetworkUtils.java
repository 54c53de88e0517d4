/*
 * Static helpers for network state, screen metrics, activity transition animations, localized
 * strings, the app settings screen and Retrofit error toasts. The methods that take no Context get
 * resources from the ApplicationController singleton, so they need the application to be running.
 */
package com.daldazo.ameo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;

import retrofit.RetrofitError;

public class NetworkUtils {

    /**
     * Checks if network connection is available
     *
     * @param context Context object for application
     * @return boolean network connection availability
     */
    public static boolean isNetworkConnected(Context context) {
        // Scans every network ConnectivityManager reports and stops at the first one in state
        // CONNECTED. The result is false when the service is missing, the list is null or empty,
        // or no entry is connected.
        boolean isConnected = false;
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo[] netInfoList = connManager.getAllNetworkInfo();
            if (netInfoList != null && netInfoList.length > 0) {

                for (int i = 0; i < netInfoList.length; i++) {
                    if (netInfoList[i].getState() == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        break;
                    }
                }
            }
        }

        return isConnected;
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts using the physical horizontal dpi divided by DENSITY_DEFAULT (160), not the
        // density bucket. For example, dp=10 on a screen with xdpi=320 gives round(10 * 2.0) = 20
        // px. Two devices in the same bucket can therefore get different results.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static DisplayMetrics getDisplayMetrics() {
        return ApplicationController.getInstance().getResources().getDisplayMetrics();
    }

    /**
     * The name is matched case-insensitively against next, back, up, down, fadein and zero. Any
     * other string leaves the pending transition unchanged. Android applies this only when it is
     * called right after startActivity or finish.
     */
    public static void overrideTransition(Activity activity, String transition_type) {

        if (transition_type.equalsIgnoreCase("next")) {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (transition_type.equalsIgnoreCase("back")) {
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (transition_type.equalsIgnoreCase("up")) {
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        } else if (transition_type.equalsIgnoreCase("down")) {
            activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        } else if (transition_type.equalsIgnoreCase("fadein")) {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (transition_type.equalsIgnoreCase("zero")) {
            activity.overridePendingTransition(R.anim.zero_duration, R.anim.zero_duration);
        }
    }

    /**
     * Returns "-" when there is no active connected network and "WIFI" for Wi-Fi. For mobile data
     * it returns "2G", "3G" or "4G" by subtype, for example HSPA gives "3G". Any other mobile
     * subtype or network type gives "?".
     */
    public static String getNetworkTypeName(Context context) {
        String strType = "-";
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strType = "WIFI";
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                switch (netInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        strType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        strType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strType = "4G";
                        break;
                    default:
                        strType = "?";
                        break;
                }
            } else {
                strType = "?";
            }
        }
        return strType;
    }

    /**
     * The String[] is passed as the Object... format arguments, so each element fills %1$s, %2$s
     * and so on in order. For example, a resource "Hello %1$s" with replacement "there" gives
     * "Hello there".
     */
    public static String getLocalizedString(int resId, String... replacements) {
        return ApplicationController.getInstance().getResources().getString(resId, replacements);
    }

    /**
     * Opens the system details screen for this app's own package. The intent has no
     * FLAG_ACTIVITY_NEW_TASK, so callers should pass an Activity, since startActivity from another
     * kind of Context requires that flag.
     */
    public static void openAppSettings(Context activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Maps the Retrofit error kind to a short toast. NETWORK shows network_error, UNEXPECTED and
     * HTTP both show server_error, and CONVERSION shows application_error. It uses the application
     * context, so it still works after the calling activity has gone, but it must run on a thread
     * with a Looper.
     */
    public static void showErrorToast(RetrofitError error) {
        switch (error.getKind()) {
            case NETWORK:
                Toast.makeText(ApplicationController.getInstance(),
                        ApplicationController.getInstance().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                break;
            case UNEXPECTED:
                Toast.makeText(ApplicationController.getInstance(),
                        ApplicationController.getInstance().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                break;
            case CONVERSION:
                Toast.makeText(ApplicationController.getInstance(),
                        ApplicationController.getInstance().getString(R.string.application_error), Toast.LENGTH_SHORT).show();
                break;
            case HTTP:
                Toast.makeText(ApplicationController.getInstance(),
                        ApplicationController.getInstance().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                break;

        }
    }

}
