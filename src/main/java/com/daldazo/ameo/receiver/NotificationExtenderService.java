package com.daldazo.ameo.receiver;

import com.activeandroid.ActiveAndroid;
import com.onesignal.n;
import com.onesignal.s;
import com.daldazo.ameo.model.NotificationOneSignalModel;

/**
 * Subclass of the OneSignal class "n"; "a" is called with the incoming notification "s" and stores
 * it locally before returning.
 */
public class NotificationExtenderService extends n {
    @Override
    protected boolean a(s notification) {
        if (notification != null) {
            ActiveAndroid.initialize(getApplicationContext());
            NotificationOneSignalModel notificationModel = new NotificationOneSignalModel();
            notificationModel.title = notification.b;
            notificationModel.message = notification.c;
            notificationModel.launchUrl = notification.h;
            notificationModel.notiTime = System.currentTimeMillis();
            notificationModel.save();
        }
        // Returning false leaves display to the library; only the local record is added here.
        return false;
    }
}
