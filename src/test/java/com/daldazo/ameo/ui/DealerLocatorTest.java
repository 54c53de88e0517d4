/*
 * Exercises DealerLocatorActivity from the drawer. A city picked in the AutoCompleteTextView loads
 * that city's dealers into a RecyclerView, and each row expands and starts dial, e-mail and map
 * intents. The first test sets a line-1 number through the TelephonyManager shadow and uses the
 * row's call button. The second sets none and uses the call icon, which shows the number in an
 * AlertDialog. The second test also covers a city without dealers and the clear icon in the city
 * field. pickCity clicks the real dropdown popup, and shows() searches the view tree for visible
 * text.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The dealer locator, from the home screen's drawer, against the API stand-in's getDealer. */
public class DealerLocatorTest extends AppTest {

    /**
     * Drawer item 6 opens the locator, and its list stays empty until a city is picked.
     */
    @Test
    public void drawerDealersListsTheCitysDealersAndStartsTheirActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The line number is set before the locator opens.
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("6123456000");
        Activity dealers = AppRunner.openFromDrawer(AppRunner.signedInHome(), 6, DealerLocatorActivity.class);
        RecyclerView list = (RecyclerView) dealers.findViewById(R.id.recyclerDealers);
        assertEquals(0, list.getChildCount());

        pickCity(dealers, 0, "Delhi");
        // Dealers arrive after the pick, so the looper is idled until both rows exist, for up to
        // 5000 ms.
        assertTrue(AppRunner.idleUntil(() -> list.getChildCount() == 2, 5000));
        assertEquals("Northgate Autos", text(list.getChildAt(0), R.id.tvDealerName));
        assertEquals("Saket, Delhi 110017", text(list.getChildAt(1), R.id.tvDealerAddress));

        list.getChildAt(0).findViewById(R.id.icExpandMore).performClick();
        // The hidden section of row 0 becomes visible only after the looper runs, so the test
        // waits for it.
        assertTrue(AppRunner.idleUntil(() -> list.getChildAt(0).findViewById(R.id.hiddenView).isShown(), 3000));

        list.getChildAt(0).findViewById(R.id.btnCallDealer).performClick();
        // getNextStartedActivity consumes the latest started intent, so each button's intent is
        // read right after its own click.
        Intent dial = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9810000101", dial.getDataString());

        list.getChildAt(0).findViewById(R.id.btnMessageDealer).performClick();
        // The message button's send intent is wrapped in another intent's EXTRA_INTENT, and the
        // address list is read from that inner intent.
        Intent mail = Shadows.shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"dealer101@dealers.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        list.getChildAt(0).findViewById(R.id.btnGetDealerLocation).performClick();
        Intent map = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI carries the dealer's coordinates as the point and again, URL-encoded, in q,
        // with zoom 11.
        assertEquals("geo:28.6519,77.1909?q=28.6519%2C77.1909()&z=11", map.getDataString());
    }

    @Test
    public void noLineNumberShowsTheDealersNumberAndACityWithoutDealersSaysSo() throws Exception {
        Activity dealers = AppRunner.openFromDrawer(AppRunner.signedInHome(), 6, DealerLocatorActivity.class);
        RecyclerView list = (RecyclerView) dealers.findViewById(R.id.recyclerDealers);
        pickCity(dealers, 1, "Mumbai");
        assertTrue(AppRunner.idleUntil(() -> list.getChildCount() == 2, 5000));
        // In Mumbai, the call icon of the second row shows a support AlertDialog whose message
        // holds that dealer's number.
        list.getChildAt(1).findViewById(R.id.btnCallDealerIcon).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Phone No. : 9820000202", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        pickCity(dealers, 2, "Pune");
        // Pune has no dealers, so the list empties and the empty-state text is searched for
        // anywhere visible in the window.
        assertTrue(AppRunner.idleUntil(() -> list.getChildCount() == 0, 5000));
        assertTrue(AppRunner.idleUntil(() -> shows(dealers.getWindow().getDecorView(), "No dealers are available"), 3000));

        AutoCompleteTextView city = (AutoCompleteTextView) dealers.findViewById(R.id.actvCity);
        // iconLeft is where the right drawable starts: width minus right padding minus drawable
        // width, for example 300 − 16 − 24 = 260. A tap at 255 keeps the text, and a tap at 265,
        // on the icon, clears it.
        int iconLeft = city.getWidth() - city.getPaddingRight() - city.getCompoundDrawables()[2].getBounds().width();
        city.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, iconLeft - 5, 10, 0));
        assertEquals("Pune", city.getText().toString());
        city.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, iconLeft + 5, 10, 0));
        assertEquals("", city.getText().toString());
    }

    /**
     * Requires three cities in the adapter. It opens the dropdown and reads AutoCompleteTextView's
     * private mPopup by reflection. It waits until the row at position is laid out, then clicks it
     * through the popup so the app's item-click handling runs.
     */
    private static void pickCity(Activity dealers, int position, String name) throws Exception {
        AutoCompleteTextView city = (AutoCompleteTextView) dealers.findViewById(R.id.actvCity);
        assertEquals(3, city.getAdapter().getCount());
        city.showDropDown();
        ListPopupWindow popup = ReflectionHelpers.getField(city, "mPopup");
        assertTrue(AppRunner.idleUntil(() -> popup.getListView().getChildCount() > position, 3000));
        assertTrue(popup.performItemClick(position));
        assertEquals(name, city.getText().toString());
    }

    /**
     * Depth-first search that is true if this view, or any view under it, is a TextView with
     * exactly this text and isShown, which also requires every ancestor to be visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
