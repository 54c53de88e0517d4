/*
 * Copies the title, message and launch URL of each non-null OneSignal payload into a new
 * NotificationOneSignalModel, stamps it with the current time and saves it through ActiveAndroid.
 */
package com.daldazo.ameo.receiver;

import com.activeandroid.ActiveAndroid;
import com.onesignal.OSNotificationPayload;
import com.daldazo.ameo.model.NotificationOneSignalModel;

/**
 * Subclass of OneSignal's NotificationExtenderService; onNotificationProcessing is called with the
 * incoming notification payload and stores it locally before returning.
 */
public class NotificationExtenderService extends com.onesignal.NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationPayload notification) {
        if (notification != null) {
            // ActiveAndroid is initialized with the application context before save() is called on
            // the model.
            ActiveAndroid.initialize(getApplicationContext());
            NotificationOneSignalModel notificationModel = new NotificationOneSignalModel();
            notificationModel.title = notification.title;
            notificationModel.message = notification.message;
            notificationModel.launchUrl = notification.launchURL;
            notificationModel.notiTime = System.currentTimeMillis();
            notificationModel.save();
        }
        // Returning false leaves display of the notification to OneSignal; only the local save
        // happens here.
        return false;
    }
}
