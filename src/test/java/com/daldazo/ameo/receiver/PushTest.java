/*
 * Drives the app's push handling as the push service would. Visible pushes go through the extender
 * service, are stored in the ActiveAndroid Notifications table and are listed on the Notifications
 * screen opened from the home screen's drawer. Silent pushes arrive as a background broadcast
 * whose custom JSON may ask for a sync. The helpers return only once each push is stored or each
 * broadcast handled, so the assertions that follow see its effect.
 */
package com.daldazo.ameo.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.Cache;
import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;
import com.daldazo.ameo.ui.NotificationHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/** Pushes as the push service delivers them, stored and listed on the Notifications screen. */
public class PushTest extends AppTest {

    /**
     * Position of the Notifications item in the drawer list, as AppRunner.openFromDrawer taps it.
     */
    private static final int DRAWER_NOTIFICATIONS = 11;
    private static final String AUTHORITY = "com.daldazo.ameo.provider";

    @Test
    public void pushesAreStoredAndListedNewestFirstWithTheirLinks() throws Exception {
        Activity home = AppRunner.signedInHome();
        // No pushes are stored yet, so the list is empty and its empty view shows.
        Activity notifications = AppRunner.openFromDrawer(home, DRAWER_NOTIFICATIONS, NotificationHistoryActivity.class);
        assertEquals(NotificationHistoryActivity.class, notifications.getClass());
        assertEquals(0, ((ListView) notifications.findViewById(R.id.notification_history_list)).getCount());
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.notification_history_empty).getVisibility());
        // This screen is finished before the pushes arrive; the drawer later opens a new one,
        // which shows the two stored rows.
        notifications.finish();

        long before = System.currentTimeMillis();
        deliverPush("Service camp", "Free check-up this weekend", "http://offers.example/camp");
        // Keeps the two pushes' stored times apart, so the newest-first order checked below does
        // not rest on equal timestamps.
        Thread.sleep(5);
        deliverPush("New brochure", "The brochure is out", null);

        // Reads the table directly, in insertion order by Id, to check what was stored
        // independently of the screen.
        Cursor stored = Cache.openDatabase().rawQuery(
                "SELECT title, message, launchURL, noti_time FROM Notifications ORDER BY Id", null);
        assertEquals(2, stored.getCount());
        stored.moveToFirst();
        assertEquals("Service camp", stored.getString(0));
        assertEquals("Free check-up this weekend", stored.getString(1));
        assertEquals("http://offers.example/camp", stored.getString(2));
        // noti_time must be a millisecond time taken between the start of delivery and now.
        assertTrue(stored.getLong(3) >= before && stored.getLong(3) <= System.currentTimeMillis());
        stored.close();

        notifications = AppRunner.openFromDrawer(home, DRAWER_NOTIFICATIONS, NotificationHistoryActivity.class);
        ListView list = (ListView) notifications.findViewById(R.id.notification_history_list);
        assertEquals(2, list.getCount());
        // Newest first: the second push, which has no link, is row 0, and the first push is row 1.
        assertEquals("The brochure is out", rowText(list, 0));
        assertEquals("Free check-up this weekend", rowText(list, 1));
        // Row 1 carries a launch URL, so its arrow shows, and tapping its item opens that URL as a
        // view intent.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.list_item_arrow).getVisibility());

        list.getChildAt(1).findViewById(R.id.notification_item).performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://offers.example/camp"), opened.getData());
    }

    @Test
    public void silentPushSetsUpTheSyncAccountAndAsksForASync() throws Exception {
        // A push tagged SILENT must add this account, mark it syncable and auto-syncing for the
        // provider authority, and request exactly one sync.
        Account account = new Account("Ameo", "com.daldazo.ameo");
        sendPushBroadcast("{\"i\":\"n1\",\"a\":{\"tag\":\"SILENT\"}}");
        assertArrayEquals(new Account[]{account},
                AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("com.daldazo.ameo"));
        assertEquals(1, ContentResolver.getIsSyncable(account, AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
        assertEquals(1, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);
    }

    @Test
    public void pushWithoutTheSilentTagOrWithABadCustomAsksForNoSync() throws Exception {
        Account account = new Account("Ameo", "com.daldazo.ameo");
        // The tag is matched exactly: a lower-case silent asks for nothing, and so do custom text
        // that is not JSON and a push without custom.
        sendPushBroadcast("{\"i\":\"n2\",\"a\":{\"tag\":\"silent\"}}");
        sendPushBroadcast("not json");
        sendPushBroadcast(null);
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("com.daldazo.ameo").length);
        // No status recorded for this account and authority means no sync was ever requested.
        assertNull(ShadowContentResolver.getStatus(account, AUTHORITY));
    }

    /** The push service's background broadcast: the push fields in the "data" bundle. */
    private static void sendPushBroadcast(String custom) {
        // Title and alert are the same on every call; only the custom JSON varies, and a null
        // custom leaves that key out.
        Bundle data = new Bundle();
        data.putString("title", "Data update");
        data.putString("alert", "");
        if (custom != null) {
            data.putString("custom", custom);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.onesignal.BackgroundBroadcast.RECEIVE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("data", data));
        // Delivers the broadcast, which Robolectric queues on the main looper, before the caller
        // asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The push service starts the app's extender service with the push's fields as extras. */
    private static void deliverPush(String title, String alert, String launchUrl) throws Exception {
        Intent push = new Intent("com.onesignal.NotificationExtender")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("title", title)
                .putExtra("alert", alert);
        if (launchUrl != null) {
            push.putExtra("launchURL", launchUrl);
        }
        // Counted before the service starts, so the wait below ends only once this push's row is
        // in, not an earlier one.
        final long stored = storedCount();
        // Android hands the intent to onStartCommand, which runs it on the service's worker thread.
        Robolectric.buildIntentService(NotificationExtenderService.class, push).create().startCommand(0, 1);
        // Waiting for the row also keeps the two deliveries in order, since the next push starts
        // only after this one is stored.
        assertTrue(AppRunner.idleUntil(() -> storedCount() > stored, 5000));
    }

    private static long storedCount() {
        return DatabaseUtils.longForQuery(Cache.openDatabase(), "SELECT COUNT(*) FROM Notifications", null);
    }

    private static String rowText(ListView list, int row) {
        // getChildAt counts the rows on screen; here both items fit, so row numbers match list
        // positions.
        return ((TextView) list.getChildAt(row).findViewById(R.id.notification_text)).getText().toString();
    }
}
