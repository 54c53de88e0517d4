/*
 * Drives a test-drive booking from the signed-in home screen. The ivBookTestDrive button must open
 * TestDriveBookingActivity with the user's name filled in, and a city with dealers must let the
 * first dealer be picked. A city without dealers must give a toast, leave the dealer empty and
 * send no lead. An empty mobile number must set a field error and send no lead. A valid number
 * must save one TESTDRIVE lead for the session user and open a code dialog, and entering the last
 * code sent to that number must start ThankYouActivity and close the dialog.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Test-drive booking from the home screen's Test Drive button, against the API stand-in. */
public class TestDriveTest extends AppTest {

    @Test
    public void testDriveSendsLeadAndCodeOpensThankYou() throws Exception {
        Activity home = AppRunner.signedInHome();
        String userId = AppRunner.registerSessionUser();
        home.findViewById(R.id.ivBookTestDrive).performClick();
        Intent next = AppRunner.awaitNextStarted(5000);
        assertEquals(TestDriveBookingActivity.class.getName(), next.getComponent().getClassName());
        Activity testDrive = AppRunner.launch(next);
        assertEquals("Asha Rao", ((TextView) testDrive.findViewById(R.id.name)).getText().toString());
        AutoCompleteTextView city = (AutoCompleteTextView) testDrive.findViewById(R.id.actvCity);
        TextView dealer = (TextView) testDrive.findViewById(R.id.dealer);
        AppRunner.pickCityLoadingDealers(city, "Mum", "Mumbai");
        AppRunner.pickFromPopupList(dealer, 0);
        assertEquals("Harbour Auto", dealer.getText().toString());

        // The lead count is taken once here, so each failed attempt below is judged by whether the
        // count grew past it.
        int leadsBefore = server.leads().size();
        AppRunner.pickCityLoadingDealers(city, "Pun", "Pune");
        dealer.performClick();
        assertEquals("No dealers present in selected city", ShadowToast.getTextOfLatestToast());
        assertEquals("", dealer.getText().toString());
        testDrive.findViewById(R.id.testdrive_book_btn).performClick();
        // The assertion expects the condition to be still false when the wait ends, so no lead may
        // arrive from a booking with no dealer.
        assertFalse(AppRunner.idleUntil(() -> server.leads().size() > leadsBefore, 300));

        AppRunner.pickCityLoadingDealers(city, "Mum", "Mumbai");
        AppRunner.pickFromPopupList(dealer, 0);
        MaterialEditText mobile = (MaterialEditText) testDrive.findViewById(R.id.number);
        mobile.setText("");
        testDrive.findViewById(R.id.testdrive_book_btn).performClick();
        assertEquals("Please enter your mobile number.", mobile.getError());
        // Same check after the mobile error: a rejected form must send nothing.
        assertFalse(AppRunner.idleUntil(() -> server.leads().size() > leadsBefore, 300));

        mobile.setText("9801234567");
        testDrive.findViewById(R.id.testdrive_book_btn).performClick();
        assertTrue(AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.otp) != null, 5000));
        Map<String, JsonObject> leads = server.leads();
        // Takes the entry at position leadsBefore in the map's iteration order, the first one
        // after the earlier count, which is right only while the map keeps leads in the order they
        // were saved.
        JsonObject lead = leads.values().toArray(new JsonObject[0])[leadsBefore];
        assertEquals("TESTDRIVE", lead.get("lead_type").getAsString());
        assertEquals(userId, lead.get("user_id").getAsString());
        assertEquals("201", lead.get("dealer_id").getAsString());
        assertEquals("2", lead.get("city_id").getAsString());
        // The test-drive form must not send a color field at all.
        assertFalse(lead.has("color"));

        Dialog otp = ShadowDialog.getLatestDialog();
        // The last code in the list is used, because earlier sends to the same number would leave
        // older codes ahead of it.
        List<String> sent = server.codesSentTo("9801234567");
        ((TextView) otp.findViewById(R.id.otp)).setText(sent.get(sent.size() - 1));
        otp.findViewById(R.id.verify).performClick();
        Intent thanks = AppRunner.awaitNextStarted(5000);
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
        // By the time the thank-you screen has started, the code dialog must already be closed.
        assertFalse(otp.isShowing());
    }
}
