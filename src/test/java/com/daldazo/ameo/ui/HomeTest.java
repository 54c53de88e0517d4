/*
 * Exercises the signed-in landing screen: its image pager, the side drawer, the bottom bar, and
 * the brochure, booking and test-drive buttons. Each test starts from AppRunner.signedInHome() and
 * reads where a tap led from Robolectric's shadow queue of started intents. Each tap is followed
 * by one getNextStartedActivity read before the next tap, so every intent is matched to the tap
 * that produced it. Drawer state is checked only after AppRunner.settle has let the activity catch
 * up.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;

import org.junit.Test;
import org.robolectric.Shadows;

/** The home screen and its navigation, signed in with the offline pages seeded. */
public class HomeTest extends AppTest {

    @Test
    public void homeShowsLandingImagesFromHomePage() throws Exception {
        Activity home = AppRunner.signedInHome();
        assertEquals(LandingActivity.class, home.getClass());
        ViewPager pager = (ViewPager) home.findViewById(R.id.landing_pager);
        // The pager is expected to hold three landing images.
        assertEquals(3, pager.getAdapter().getCount());
        // instantiateItem hands back the page fragment for position 0, so its arguments can be
        // read. The image URL travels in the "res_id" argument.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("https://img.example/landing_1.jpg", page.getArguments().getString("res_id"));
        assertTrue(page.getView().findViewById(R.id.carvarient_item_iv).isShown());
        assertTrue(home.findViewById(R.id.ic_brand_logo).isShown());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        BaseNavigationActivity home = (BaseNavigationActivity) AppRunner.signedInHome();
        // The table is indexed by drawer position. Position 0 is expected to start nothing.
        // Position 12 is also null, but the loop handles it as a share chooser before the table is
        // consulted.
        Class<?>[] screens = {null, GalleryPagerActivity.class, AmeoComparisonActivity.class,
                SpecificationActivity.class, ColorChooserActiivity.class, PriceActivity.class,
                DealerLocatorActivity.class, BookingActivity.class, TestDriveBookingActivity.class,
                ServicesActivity.class, ContactUsActivity.class, NotificationHistoryActivity.class, null};
        assertEquals(13, home.navigationRecyclerView.getAdapter().getItemCount());
        // The bound of 13 matches the adapter count asserted just above.
        for (int i = 0; i < 13; i++) {
            // The drawer is reopened on every pass because each pass ends by asserting that the
            // tap closed it.
            home.navigationIcon.performClick();
            AppRunner.settle(home);
            assertTrue("drawer not open for item " + i, home.drawerLayout.isDrawerOpen(Gravity.START));
            AppRunner.tapItem(home.navigationRecyclerView, i);
            Intent started = Shadows.shadowOf(home).getNextStartedActivity();
            // This branch is checked before the table lookup, so the null entry at 12 never
            // reaches assertNull.
            if (i == 12) {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
                // The chooser carries the real ACTION_SEND intent inside EXTRA_INTENT.
                assertEquals(Intent.ACTION_SEND, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            } else if (screens[i] == null) {
                assertNull(started);
            } else {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            }
            // Only item 11's screen is actually launched. This checks that notification history
            // with nothing in it shows its empty view.
            if (i == 11) {
                assertTrue(AppRunner.launch(started).findViewById(R.id.notification_history_empty).isShown());
            }
            AppRunner.settle(home);
            assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));
        }
        // No drawer item finishes the home screen.
        assertFalse(home.isFinishing());
    }

    @Test
    public void bottomBarItemsOpenTheirScreens() throws Exception {
        BaseNavigationActivity home = (BaseNavigationActivity) AppRunner.signedInHome();
        // The home screen's bottom bar holds nine entries, in a different order from the drawer.
        Class<?>[] screens = {GalleryPagerActivity.class, ColorChooserActiivity.class, AmeoComparisonActivity.class,
                SpecificationActivity.class, DealerLocatorActivity.class, PriceActivity.class,
                ServicesActivity.class, ContactUsActivity.class, NotificationHistoryActivity.class};
        // Home has no bottom item on the home screen itself.
        assertEquals(screens.length, home.bottomRecyclerView.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            AppRunner.tapItem(home.bottomRecyclerView, i);
            assertEquals(screens[i].getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // selectedPosition is static and runs one ahead of the tapped index. Tapping item 0
            // leaves it at 1, and tapping item 8 leaves it at 9. Being static, it outlives the
            // activity.
            assertEquals(i + 1, BaseNavigationActivity.selectedPosition);
        }
    }

    @Test
    public void brochureBookingTestDriveAndBackWithDrawerOpen() throws Exception {
        BaseNavigationActivity home = (BaseNavigationActivity) AppRunner.signedInHome();
        // The brochure opens as an ACTION_VIEW of a PDF URL, not as an in-app screen.
        home.findViewById(R.id.relativeLayoutDownloadpdf).performClick();
        Intent brochure = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, brochure.getAction());
        assertEquals("http://downloads.example/api/ameo/admin/pdf/AMEO-brochure.pdf", brochure.getDataString());
        home.bookOptionButton.performClick();
        assertEquals(BookingActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.testDriveButton.performClick();
        assertEquals(TestDriveBookingActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());

        home.navigationIcon.performClick();
        AppRunner.settle(home);
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.START));
        // With the drawer open, back only closes the drawer. The activity stays open.
        home.onBackPressed();
        AppRunner.settle(home);
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());
    }

    @Test
    public void offHomeBottomBarHighlightsCurrentScreenAndReplacesIt() throws Exception {
        BaseNavigationActivity home = (BaseNavigationActivity) AppRunner.signedInHome();
        // On home, bottom index 7 is ContactUsActivity, as the table in the previous test shows.
        AppRunner.tapItem(home.bottomRecyclerView, 7);
        // awaitNextStarted waits up to 2000 ms for the started intent. Launching it gives a real
        // contact screen to test.
        BaseNavigationActivity contact = (BaseNavigationActivity) AppRunner.launch(AppRunner.awaitNextStarted(2000));
        RecyclerView bar = contact.bottomRecyclerView;
        // Off the home screen the bar has ten entries, one more than on home, so positions shift
        // by one. Contact Us is 8 here instead of 7, and Services is 7 instead of 6.
        assertEquals(10, bar.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the bar is
        // scrolled to 8 and settled first.
        bar.scrollToPosition(8);
        AppRunner.settle(contact);
        TextView current = (TextView) bar.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.bottom_menu_name);
        assertEquals("Contact Us", current.getText().toString());
        // The current screen's own entry is drawn in the highlight colour resource.
        assertEquals(contact.getResources().getColor(R.color.vw_revamp_yellow), current.getCurrentTextColor());

        // Tapping the current screen's own entry starts nothing and leaves the screen open.
        AppRunner.tapItem(bar, 8);
        assertNull(Shadows.shadowOf(contact).getNextStartedActivity());
        assertFalse(contact.isFinishing());
        AppRunner.tapItem(bar, 7);
        Intent next = Shadows.shadowOf(contact).getNextStartedActivity();
        assertEquals(ServicesActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, with no other bit set. Together
        // with the finishing check below, this shows the bar replaces the current screen rather
        // than stacking a new one on top.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(contact.isFinishing());
    }
}
