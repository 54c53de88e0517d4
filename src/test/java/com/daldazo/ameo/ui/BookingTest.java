/*
 * Drives the booking flow under Robolectric. A signed-in home screen's Book Now button starts
 * BookingActivity, and the test checks the prefilled profile fields and amount. It then runs the
 * form's validation one rule at a time, submits, checks the PREBOOK lead recorded by the test
 * server, and uses the OTP dialog to reach ThankYouActivity. A second test opens
 * PostBookingActivity directly with a lead_id extra. Both tests use AppTest's server and
 * AppRunner's launch, idle and await helpers, so each screen is built from the intent the previous
 * screen started.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Pre-booking from the home screen's Book Now button, and the post-booking screen. */
public class BookingTest extends AppTest {

    /**
     * The session user is registered after the home screen is shown, and its id is what the lead's
     * user_id must carry at the end.
     */
    @Test
    public void bookNowSendsPrebookLeadAndCodeOpensThankYou() throws Exception {
        Activity home = AppRunner.signedInHome();
        String userId = AppRunner.registerSessionUser();
        home.findViewById(R.id.ivBookOption).performClick();
        // awaitNextStarted returns the intent the click started, waiting up to 5000 ms, and launch
        // builds the activity from that intent.
        Intent next = AppRunner.awaitNextStarted(5000);
        assertEquals(BookingActivity.class.getName(), next.getComponent().getClassName());
        Activity booking = AppRunner.launch(next);
        assertEquals("Asha Rao", text(booking, R.id.name));
        assertEquals("6123456000", text(booking, R.id.number));
        assertEquals("asha@mail.example", text(booking, R.id.email));
        // The amount label is read only once it is shown, so the looper is idled until then
        // instead of reading it at once.
        assertTrue(AppRunner.idleUntil(() -> booking.findViewById(R.id.bookingAmtLbl).isShown(), 5000));
        assertEquals(" \u20b911000", text(booking, R.id.bookingAmtLbl));

        // Typing the prefix and choosing the suggestion loads that city's dealers, and position 1
        // of the dealer popup must then be Bayside Auto.
        AppRunner.pickCityLoadingDealers((AutoCompleteTextView) booking.findViewById(R.id.actvCity), "Mum", "Mumbai");
        AppRunner.pickFromPopupList(booking.findViewById(R.id.dealer), 1);
        assertEquals("Bayside Auto", text(booking, R.id.dealer));

        ((TextView) booking.findViewById(R.id.number)).setText("9876543210");
        // The lead count is captured before any submit, so each rejected click can be shown to
        // post no lead.
        int leadsBefore = server.leads().size();
        booking.findViewById(R.id.book_btn).performClick();
        // With no color chosen, the click is rejected with a toast before the city is checked.
        assertEquals("Please select a color", ShadowToast.getTextOfLatestToast());
        RecyclerView colors = (RecyclerView) booking.findViewById(R.id.colorRV);
        // Two swatches must be bound, and clicking the one at index 1 selects Pure White.
        assertTrue(AppRunner.idleUntil(() -> colors.getChildCount() == 2, 3000));
        colors.getChildAt(1).performClick();
        assertTrue(AppRunner.idleUntil(() -> "Pure White".equals(text(booking, R.id.booking_color_name)), 3000));
        assertEquals(leadsBefore, server.leads().size());
        AutoCompleteTextView city = (AutoCompleteTextView) booking.findViewById(R.id.actvCity);
        // Delhi is typed rather than picked from the suggestions, so the city check rejects it.
        city.setText("Delhi");
        booking.findViewById(R.id.book_btn).performClick();
        assertEquals("Please enter city from list!", ShadowToast.getTextOfLatestToast());
        assertEquals(leadsBefore, server.leads().size());
        // Clearing the city and clicking the field must also clear the chosen dealer, so a dealer
        // cannot outlive its city.
        city.setText("");
        city.performClick();
        assertEquals("", text(booking, R.id.dealer));
        // Mumbai is set as text and the dealer is picked again, which makes the form valid for the
        // real submit.
        city.setText("Mumbai");
        AppRunner.pickFromPopupList(booking.findViewById(R.id.dealer), 1);

        booking.findViewById(R.id.book_btn).performClick();
        // A valid submit opens a dialog holding an otp field, and the lead already exists by then,
        // so it is checked before any code is entered.
        assertTrue(AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.otp) != null, 5000));
        Map<String, JsonObject> leads = server.leads();
        assertEquals(leadsBefore + 1, leads.size());
        // The new lead is taken as the value at position leadsBefore in the iteration order of the
        // map returned by leads().
        JsonObject lead = leads.values().toArray(new JsonObject[0])[leadsBefore];
        assertEquals("PREBOOK", lead.get("lead_type").getAsString());
        assertEquals(userId, lead.get("user_id").getAsString());
        // dealer_id and city_id must be the ids of the dealer and city picked above.
        assertEquals("202", lead.get("dealer_id").getAsString());
        assertEquals("2", lead.get("city_id").getAsString());
        assertEquals("Pure White", lead.get("color").getAsString());

        Dialog otp = ShadowDialog.getLatestDialog();
        // The last code sent to the edited number is the valid one. The wrong code is 1111 when
        // the real code is 0000 and 0000 otherwise, so it never matches.
        List<String> sent = server.codesSentTo("9876543210");
        String code = sent.get(sent.size() - 1);
        enterCode(otp, code.equals("0000") ? "1111" : "0000");
        assertTrue(AppRunner.idleUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A rejected code leaves the dialog open for another try.
        assertTrue(otp.isShowing());
        enterCode(otp, code);
        Intent thanks = AppRunner.awaitNextStarted(5000);
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
        // Back from the thank-you screen starts LandingActivity rather than returning to the form.
        AppRunner.launch(thanks).onBackPressed();
        assertEquals(LandingActivity.class.getName(), AppRunner.awaitNextStarted(5000).getComponent().getClassName());
    }

    @Test
    public void postBookingShowsTheLeadAndBackGoesHome() throws Exception {
        AppRunner.signedInHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostBookingActivity.class);
        intent.putExtra("lead_id", "5042");
        Activity post = AppRunner.launch(intent);
        assertEquals("Booking reference: 5042", text(post, R.id.post_booking_reference));
        post.onBackPressed();
        assertEquals(LandingActivity.class.getName(), AppRunner.awaitNextStarted(5000).getComponent().getClassName());
    }

    /**
     * Types a code into the dialog's otp field and presses verify. Callers then wait for the toast
     * or for the next started intent.
     */
    private static void enterCode(Dialog otp, String code) {
        ((TextView) otp.findViewById(R.id.otp)).setText(code);
        otp.findViewById(R.id.verify).performClick();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not found on the screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
