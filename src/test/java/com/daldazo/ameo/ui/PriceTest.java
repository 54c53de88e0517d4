/*
 * Drives the price screen, whose list is filled from the server's getMetadata call. One test opens
 * it from drawer position 5, checks the variant rows, then switches the city spinner and expects
 * every price to change. The other starts PriceActivity directly while the server refuses the
 * call, then fails it with a message. Because results arrive later, the tests poll with
 * AppRunner.idleUntil under millisecond limits instead of reading views at once.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The price screen, from the home screen's drawer, against the API stand-in's getMetadata. */
public class PriceTest extends AppTest {

    @Test
    public void drawerPriceListsEachVariantWithTheChosenCitysPrice() throws Exception {
        Activity home = AppRunner.signedInHome();
        Activity price = AppRunner.openFromDrawer(home, 5, PriceActivity.class);

        RecyclerView list = (RecyclerView) price.findViewById(R.id.recyclerViewPriceList);
        // The rows are only there once the response has been bound, so the test waits up to 5000
        // ms for three children.
        assertTrue(AppRunner.idleUntil(() -> list.getChildCount() == 3, 5000));
        assertEquals("Ex-showroom prices, for reference only. Prices may change without notice.",
                text(price, R.id.disclaimer_text));
        assertEquals("Hatchback", text(list.getChildAt(0), R.id.car_name));
        // The leading space is part of the expected variant text.
        assertEquals(" Trendline", text(list.getChildAt(0), R.id.car_variant));
        // Prices use two-digit grouping above the thousands, so 549000 reads as "5,49,000".
        assertEquals("5,49,000", text(list.getChildAt(0), R.id.car_price));
        assertEquals("6,89,000", text(list.getChildAt(2), R.id.car_price));

        ((Spinner) price.findViewById(R.id.city_spinner)).setSelection(1);
        // Choosing city 1 reprices every row. The first row goes from 5,49,000 to 5,62,000, and
        // the third from 6,89,000 to 7,04,000.
        assertTrue(AppRunner.idleUntil(() -> "5,62,000".equals(text(list.getChildAt(0), R.id.car_price)), 3000));
        assertEquals("7,04,000", text(list.getChildAt(2), R.id.car_price));
    }

    @Test
    public void noServerOffersRetryAndARefusalShowsTheServersMessage() throws Exception {
        // A refusal leads to the no_network text with a visible retry button. A server failure
        // message, set below, leads to that message with retry hidden.
        server.refuse("getMetadata");
        Activity price = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), PriceActivity.class));
        View retry = price.findViewById(R.id.pricescreen_btn_retry);
        assertTrue(AppRunner.idleUntil(() -> retry.getVisibility() == View.VISIBLE, 10000));
        assertEquals(price.getString(R.string.no_network), text(price, R.id.pricescreen_emptyText));

        // The refusal is lifted before failWith so that the retry actually reaches the server and
        // gets its message back.
        server.restore();
        server.failWith("getMetadata", "Price list is being updated");
        retry.performClick();
        assertTrue(AppRunner.idleUntil(() -> "Price list is being updated".equals(text(price, R.id.pricescreen_emptyText)), 5000));
        // Retry becomes INVISIBLE rather than GONE, and the list stays empty.
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertEquals(0, ((RecyclerView) price.findViewById(R.id.recyclerViewPriceList)).getChildCount());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
