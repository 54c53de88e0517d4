/*
 * Checks four screens reached from the signed-in home screen. The services list and contact screen
 * come from drawer positions 9 and 10, and the colour chooser from bottom-bar position 1. The demo
 * activity is started directly. Row text and tab ticks are read through two helpers that scroll or
 * walk the views before asserting.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** Services, contact us, colours and the demo screen, reached from the signed-in home screen. */
public class InfoScreensTest extends AppTest {

    @Test
    public void servicesListsTheHomePageServices() throws Exception {
        // openFromDrawer takes a drawer position, and 9 is expected to open ServicesActivity.
        Activity services = AppRunner.openFromDrawer(AppRunner.signedInHome(), 9, ServicesActivity.class);
        RecyclerView list = (RecyclerView) services.findViewById(R.id.recycler_view_service_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Care Plan", titleAt(list, 0));
        assertEquals("Roadside Assistance", titleAt(list, 2));

        // Tapping a card's upper part toggles its detail section open and closed.
        View card = list.findViewHolderForAdapterPosition(1).itemView;
        card.findViewById(R.id.card_view_upper).performClick();
        AppRunner.settle(services);
        // The card is looked up again after settling, so the check reads whichever view holder is
        // bound to position 1 now.
        card = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(card.findViewById(R.id.card_view_detail).isShown());
        // The text is compared after trim, so leading or trailing whitespace in the bound text
        // does not matter.
        assertEquals("Cover up to 5 years or 100,000 km.",
                ((TextView) card.findViewById(R.id.tv_service_detail_text)).getText().toString().trim());
        card.findViewById(R.id.card_view_upper).performClick();
        // The second tap collapses the detail. This is checked without settling first.
        assertFalse(card.findViewById(R.id.card_view_detail).isShown());
    }

    @Test
    public void contactShowsPhoneAndWebsiteAndOpensThem() throws Exception {
        Activity contact = AppRunner.openFromDrawer(AppRunner.signedInHome(), 10, ContactUsActivity.class);
        TextView call = (TextView) contact.findViewById(R.id.call);
        TextView website = (TextView) contact.findViewById(R.id.website);
        assertEquals("Call us at 18001234567", call.getText().toString());
        assertTrue(website.isShown());
        assertEquals("https://www.example.com", website.getText().toString());

        // The dialer is started by the call icon, not by the number text. The number from the
        // label goes in as a tel: URI.
        contact.findViewById(R.id.callIcon).performClick();
        Intent dial = Shadows.shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001234567", dial.getDataString());
        // The website text itself is the click target, and it opens a VIEW of the same URL it
        // shows.
        website.performClick();
        Intent browse = Shadows.shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.example.com", browse.getDataString());
    }

    @Test
    public void coloursTabsTickNameAndPageFollowTheSelection() throws Exception {
        BaseNavigationActivity home = (BaseNavigationActivity) AppRunner.signedInHome();
        // Bottom index 1 on the home screen is the colour chooser.
        AppRunner.tapItem(home.bottomRecyclerView, 1);
        Activity colours = AppRunner.launch(AppRunner.awaitNextStarted(2000));
        assertEquals(ColorChooserActiivity.class, colours.getClass());
        TabLayout tabs = (TabLayout) colours.findViewById(R.id.carcolor_tabs);
        TextView name = (TextView) colours.findViewById(R.id.color_name);
        ViewPager pager = (ViewPager) colours.findViewById(R.id.carcolor_viewpager);
        // Expected swatch colours, listed in tab order.
        String[] codes = {"#C0C0C0", "#B22222", "#FFFFFF"};
        assertEquals(codes.length, tabs.getTabCount());
        for (int i = 0; i < codes.length; i++) {
            ImageView swatch = (ImageView) tabs.getTabAt(i).getCustomView().findViewById(R.id.carcolor_tab_item);
            // The swatch drawable's private "color" field is read by reflection and compared as a
            // parsed int. For example, "#FFFFFF" parses to 0xFFFFFFFF, which is -1.
            assertEquals(Color.parseColor(codes[i]), (int) ReflectionHelpers.getField(swatch.getDrawable(), "color"));
        }
        assertTicked(tabs, 0);
        assertEquals("Silver Mist", name.getText().toString());

        // Selecting tab 2 must move the tick, the colour name and the pager together.
        tabs.getTabAt(2).select();
        AppRunner.settle(colours);
        assertTicked(tabs, 2);
        assertEquals("Pure White", name.getText().toString());
        assertEquals(2, pager.getCurrentItem());
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        // Like the landing pager, the car image URL is passed in the page fragment's "res_id"
        // argument.
        assertEquals("https://img.example/car_white.jpg", page.getArguments().getString("res_id"));
    }

    @Test
    public void demoScreenOpens() throws Exception {
        Activity home = AppRunner.signedInHome();
        // The demo screen is built with an explicit intent from the home context rather than
        // reached through a menu.
        Activity demo = AppRunner.launch(new Intent(home, VolkswagenDemoActvity.class));
        assertEquals("Home", ((TextView) demo.findViewById(R.id.tvTitleText)).getText().toString());
        assertTrue(demo.findViewById(R.id.container).isShown());
    }

    private static String titleAt(RecyclerView list, int position) {
        // The list is scrolled first so the view holder for the position exists. Otherwise the
        // lookup returns null.
        list.scrollToPosition(position);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_service_content)).getText().toString();
    }

    /**
     * Exactly one tab may carry the tick. Every other tab must have no drawable at all, not just a
     * hidden one.
     */
    private static void assertTicked(TabLayout tabs, int ticked) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            ImageView tick = (ImageView) tabs.getTabAt(i).getCustomView().findViewById(R.id.carcolor_tab_item_selector);
            if (i == ticked) {
                // getCreatedFromResId reports which drawable resource the image was inflated from.
                assertEquals(R.drawable.ic_color_selected_tick, Shadows.shadowOf(tick.getDrawable()).getCreatedFromResId());
            } else {
                assertNull(tick.getDrawable());
            }
        }
    }
}
