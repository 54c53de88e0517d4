// Stand-in for OneSignal's notification payload, which is not served here (see OneSignal.java).
// The app reads only the title, the message and the launch URL; NotificationExtenderService fills
// them from the delivered push intent.
package com.onesignal;

public class OSNotificationPayload {

    public String title;
    public String message;
    public String launchURL;

    @Override
    public String toString() {
        return "OSNotificationPayload{title=" + title + ", message=" + message
                + ", launchURL=" + launchURL + "}";
    }
}
