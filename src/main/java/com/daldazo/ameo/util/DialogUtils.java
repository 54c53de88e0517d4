/*
 * Builds and shows two kinds of alert dialog. One offers to open the wireless settings when there
 * is no connection. The other is a generic dialog whose single button is labelled for app settings
 * and runs a caller-supplied listener. Both choose the Material alert theme on API 21 and above,
 * and the default theme below that.
 */
package com.daldazo.ameo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.daldazo.ameo.R;

public class DialogUtils {

    public static void showConnectionSettingsDialog(final Activity activity) {
        AlertDialog.Builder alertBuilder;

        // The two-argument Builder constructor with a theme is used only from Lollipop on, where
        // Theme_Material_Dialog_Alert exists. Older devices get the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertBuilder =
                    new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alertBuilder = new AlertDialog.Builder(activity);
        }

        alertBuilder.setCancelable(true);

        alertBuilder.setMessage(R.string.no_connection);

        alertBuilder.setTitle(R.string.no_connection_title);

        // This button needs an Activity rather than a plain Context, because it starts the
        // wireless settings screen from that Activity's task.
        alertBuilder.setPositiveButton(R.string.settings_button_text,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent settings = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

                        activity.startActivity(settings);
                    }
                });

        // The negative button and the cancel listener do nothing. AlertDialog dismisses itself on
        // any button press, so pressing Cancel or cancelling just closes the dialog.
        alertBuilder.setNegativeButton(R.string.cancel_button_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );

        alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // show() builds and displays the dialog immediately, so this must run on the UI thread
        // while the activity is still showing.
        alertBuilder.show();
    }
    /**
     * Only a positive button is added, and the caller's listener decides what it does, such as
     * calling openAppSettings. A null listener leaves a button that only dismisses the dialog.
     */
    public static void showDialog(final Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alertBuilder = new AlertDialog.Builder(context);
        }

        alertBuilder.setCancelable(true);

        alertBuilder.setMessage(message);

        alertBuilder.setTitle(title);

        alertBuilder.setPositiveButton(R.string.go_to_app_settings, listener);

        alertBuilder.show();
    }
}
