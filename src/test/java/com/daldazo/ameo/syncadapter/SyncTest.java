/*
 * Exercises the background sync at three levels. The sync service's binder is started as Android
 * starts a sync, the sync adapter's onPerformSync is called directly for each mode, and
 * DataSyncManager.syncByType is called for each type. The last level includes how a failed or a
 * good specification sync turns swiping on the specification screen's pagers off or on. Each check
 * clears the offline page table, starts a sync, then reads back which of the eight pages hold
 * non-empty JSON, in PAGES order.
 */
package com.daldazo.ameo.syncadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.customviews.CustomViewPager;
import com.daldazo.ameo.ui.SpecificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** The background sync: the sync service as Android binds and runs it, and DataSyncManager. */
public class SyncTest extends AppTest {

    private static final String AUTHORITY = "com.daldazo.ameo.provider";
    /**
     * storedPages reports pages in this order, so every expected list must follow it.
     */
    private static final String[] PAGES = {"contactUs", "getCity", "getGallery", "getHomePage",
            "getColor", "getVersion", "getVersionSpec", "getCompareList"};

    @Test
    public void syncServiceGivesAndroidTheAdapterThatSyncsTheModesPages() throws Exception {
        // Binding with the sync adapter action returns the adapter's binder, the object Android's
        // sync manager calls into.
        IBinder binder = Robolectric.buildService(VWAmeoSyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter"));
        final AtomicReference<SyncResult> finished = new AtomicReference<>();
        // Records the result the adapter reports when its sync finishes; heartbeats are ignored.
        ISyncContext syncContext = new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.set(result);
            }
        };
        Bundle extras = new Bundle();
        extras.putInt("extra_mode", 6);

        // Makes the binder call appear to come from the system uid, as a sync started by Android
        // would.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter.Stub.asInterface(binder).startSync(syncContext, AUTHORITY,
                GenericAccountService.getAccount("com.daldazo.ameo"), extras);

        // The sync runs on the adapter's own thread; the test idles the main looper until that
        // sync reports it has finished.
        assertTrue(AppRunner.idleUntil(() -> finished.get() != null, 5000));
        assertFalse(finished.get().toString(), finished.get().hasError());
        // Mode 6 stores getCity, getHomePage and getVersionSpec, matching the same mode in the
        // table of the next test.
        assertEquals(Arrays.asList("getCity", "getHomePage", "getVersionSpec"), pagesStoredAfterReplies(3));
        assertEquals("T", SyncDataCache.getCityList().getStatus());
        assertNotNull(SyncDataCache.getHomePage());
        assertEquals(Arrays.asList("Trendline", "Comfortline", "Highline"), SyncDataCache.getSpecs().getVariants());
        // Pages outside the mode leave their cache entries null; AppRunner.reset clears these
        // entries after each test, so the nulls come from this sync.
        assertNull(SyncDataCache.getContactUs());
        assertNull(SyncDataCache.getComparison());
    }

    @Test
    public void modeSyncsExactlyThePagesWhoseMasksItContains() throws Exception {
        final AmeoSyncAdapter adapter = new AmeoSyncAdapter(RuntimeEnvironment.getApplication(), true);
        // Each case pairs a mode with the pages it must store, in PAGES order; mode 15 and a
        // missing mode (null extras) both store all eight pages.
        Object[][] cases = {
                {5, Arrays.asList("contactUs", "getHomePage")},
                {2, Arrays.asList("getCity")},
                {7, Arrays.asList("contactUs", "getCity", "getGallery", "getHomePage", "getColor", "getVersionSpec")},
                {9, Arrays.asList("getVersion")},
                {6, Arrays.asList("getCity", "getHomePage", "getVersionSpec")},
                {10, Arrays.asList("getCity", "getCompareList")},
                {15, Arrays.asList(PAGES)},
                {null, Arrays.asList(PAGES)},
        };
        for (final Object[] c : cases) {
            assertEquals("mode " + c[0], c[1], pagesSyncedBy(() -> {
                Bundle extras = null;
                if (c[0] != null) {
                    extras = new Bundle();
                    extras.putInt("extra_mode", (Integer) c[0]);
                }
                // Called directly, with no provider client and a fresh SyncResult; pagesSyncedBy
                // then waits for as many pages as the case lists.
                adapter.onPerformSync(GenericAccountService.getAccount("com.daldazo.ameo"), extras,
                        AUTHORITY, null, new SyncResult());
                return null;
            }, ((List<?>) c[1]).size()));
        }
    }

    @Test
    public void syncByTypeSyncsThatTypesPageAndZeroAllOfThem() throws Exception {
        // Indexed by type: type 1 syncs getCity, and so on up to type 8, which syncs
        // getCompareList; index 0 is unused because the loop starts at type 1.
        String[] pageOfType = {null, "getCity", "getGallery", "getHomePage", "contactUs", "getVersionSpec",
                "getColor", "getVersion", "getCompareList"};
        for (int type = 1; type <= 8; type++) {
            final int t = type;
            assertEquals("type " + type, Arrays.asList(pageOfType[type]), pagesSyncedBy(() -> {
                DataSyncManager.syncByType(t);
                return null;
            }, 1));
        }
        // Type 0 must store all eight pages.
        assertEquals(Arrays.asList(PAGES), pagesSyncedBy(() -> {
            DataSyncManager.syncByType(0);
            return null;
        }, PAGES.length));
    }

    @Test
    public void failedSpecsSyncTurnsSpecPagersSwipingOffAndAGoodOneOn() throws Exception {
        Activity home = AppRunner.signedInHome();
        Activity specs = AppRunner.openFromDrawer(home, 3, SpecificationActivity.class);
        assertEquals(SpecificationActivity.class, specs.getClass());
        final CustomViewPager variants = (CustomViewPager) specs.findViewById(R.id.variant_vp);
        final CustomViewPager specifications = (CustomViewPager) specs.findViewById(R.id.specification_vp);

        // The reply has come once the pager's switch has flipped; the swipes then check its effect.
        server.refuse("getVersionSpec");
        // Type 5 syncs getVersionSpec alone, as in the previous test's table, which is the one
        // page refused here.
        DataSyncManager.syncByType(5);
        assertTrue(AppRunner.idleUntil(() -> !(Boolean) ReflectionHelpers.getField(specifications, "pagingEnabled"), 5000));
        swipeToNextPage(variants);
        swipeToNextPage(specifications);
        // While the specs sync has failed, neither pager moves off its first page.
        assertEquals(0, variants.getCurrentItem());
        assertEquals(0, specifications.getCurrentItem());

        server.restore();
        DataSyncManager.syncByType(5);
        assertTrue(AppRunner.idleUntil(() -> (Boolean) ReflectionHelpers.getField(specifications, "pagingEnabled"), 5000));
        // Only the specifications pager is swiped, yet both pagers must reach page 1.
        swipeToNextPage(specifications);
        assertEquals(1, specifications.getCurrentItem());
        assertEquals(1, variants.getCurrentItem());
    }

    /** Clears the offline pages, starts a sync and returns the pages stored once its replies are in. */
    private static List<String> pagesSyncedBy(Callable<Void> sync, int expectedCount) throws Exception {
        // Empties the offline page table so that only the pages this sync stores are counted.
        ApplicationController.getOfflineDb().getWritableDatabase().delete("data_table", null, null);
        sync.call();
        return pagesStoredAfterReplies(expectedCount);
    }

    private static List<String> pagesStoredAfterReplies(int expectedCount) throws Exception {
        // Its timeout is not checked; a shortfall shows up as a mismatch in the caller's
        // assertEquals.
        AppRunner.idleUntil(() -> storedPages().size() >= expectedCount, 5000);
        // Give any page that should not have been asked for the time to arrive as well.
        AppRunner.idleUntil(() -> false, 300);
        return storedPages();
    }

    private static List<String> storedPages() {
        List<String> stored = new ArrayList<>();
        for (String page : PAGES) {
            // A page counts as stored only with non-empty JSON, since an absent page reads as an
            // empty string.
            if (!ApplicationController.getOfflineDb().getJsonData(page).isEmpty()) {
                stored.add(page);
            }
        }
        return stored;
    }

    /** A finger drag from the right edge to the left edge of the pager. */
    private static void swipeToNextPage(View pager) {
        long start = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // For a 1000-pixel-wide pager, the finger goes from x 900 to x 100 in ten moves of 80
        // pixels, 10 ms apart, then lifts at 110 ms.
        float from = pager.getWidth() * 0.9f;
        float to = pager.getWidth() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, to, y, 0));
        // Runs the work the gesture posted to the main looper before the caller reads the pager's
        // current item.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
