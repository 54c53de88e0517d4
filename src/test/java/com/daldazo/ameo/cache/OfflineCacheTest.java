/*
 * Checks the offline page store. A page missing from it reads as an empty string, and an update
 * touches no row until the page has been inserted. The sync adapter reports the cache as present
 * only once all eight pages hold non-empty JSON.
 */
package com.daldazo.ameo.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.syncadapter.AmeoSyncAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The offline page store and the "all pages cached" rule that decides whether to seed it. */
public class OfflineCacheTest extends AppTest {

    private static final String[] PAGES = {"contactUs", "getCity", "getGallery", "getHomePage",
            "getColor", "getVersion", "getVersionSpec", "getCompareList"};

    @Test
    public void pageIsInsertedUpdatedAndRead() {
        OfflineDbHelper store = new OfflineDbHelper(RuntimeEnvironment.getApplication());
        assertEquals("", store.getJsonData("getColor"));
        // Update returns the number of rows changed: 0 here, as getColor has no row yet, and 1
        // after the insert.
        assertEquals(0, store.updateJsonData("getColor", "{\"a\":1}"));
        assertTrue(store.insertJsonData("getColor", "{\"a\":1}") > 0);
        assertEquals("{\"a\":1}", store.getJsonData("getColor"));
        assertEquals(1, store.updateJsonData("getColor", "{\"a\":2}"));
        assertEquals("{\"a\":2}", store.getJsonData("getColor"));
    }

    @Test
    public void cacheCountsOnlyWhenEveryPageIsStored() {
        OfflineDbHelper store = new OfflineDbHelper(RuntimeEnvironment.getApplication());
        AmeoSyncAdapter adapter = new AmeoSyncAdapter(RuntimeEnvironment.getApplication(), true);
        for (String page : PAGES) {
            // This is checked before each insert, so even seven stored pages must still count as
            // no cache.
            assertFalse(page, adapter.hasCachedData());
            store.insertJsonData(page, "{}");
        }
        assertTrue(adapter.hasCachedData());
        // Emptying one page's JSON counts the same as that page being missing.
        store.updateJsonData("getVersionSpec", "");
        assertFalse(adapter.hasCachedData());
    }
}
