/*
 * Covers the sign-up form on LoginActivity, the OTP screen it leads to, and a returning user who
 * skips both. openSignUpForm reveals the form, and fillForm enters the details and picks the first
 * city from the list the server sends. server.codesSentTo lists the codes sent to a mobile number,
 * so tests can type either a right or a wrong one.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;
import com.daldazo.ameo.syncadapter.AmeoSyncAdapter;
import com.daldazo.ameo.util.SessionStorage;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Sign-up, OTP verification and the returning user, from the login screen, against the API stand-in. */
public class SignUpTest extends AppTest {

    @Test
    public void signUpSendsUserAndOpensOtpScreenWithTheMobile() throws Exception {
        Activity login = openSignUpForm();
        // The name is left empty to trigger validation.
        fillForm(login, "", "asha@mail.example", "6123456000");
        login.findViewById(R.id.continue_btn).performClick();
        assertEquals("Please enter your name.", ((MaterialEditText) login.findViewById(R.id.input_name)).getError());
        // With the name missing, nothing starts within 300 ms and no code is sent. Validation
        // stops the request before it reaches the server.
        assertNull(AppRunner.awaitNextStarted(300));
        assertTrue(server.codesSentTo("6123456000").isEmpty());

        ((TextView) login.findViewById(R.id.input_name)).setText("Asha Rao");
        ((TextView) login.findViewById(R.id.actvCity)).setText("Mumbai");
        // A city typed by hand passes only if it is on the server's list. "Mumbai" is refused with
        // a toast, while "Delhi" below goes through.
        login.findViewById(R.id.continue_btn).performClick();
        assertEquals("Please enter city from list!", ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.awaitNextStarted(300));

        ((TextView) login.findViewById(R.id.actvCity)).setText("Delhi");
        login.findViewById(R.id.continue_btn).performClick();
        Intent next = AppRunner.awaitNextStarted(5000);
        assertEquals(VerifyOTPActivity.class.getName(), next.getComponent().getClassName());
        Activity otp = AppRunner.launch(next);
        assertEquals("6123456000", ((TextView) otp.findViewById(R.id.edit_mob_no)).getText().toString());
        // Exactly one code has gone to the entered number.
        assertEquals(1, server.codesSentTo("6123456000").size());
        // The chosen city is kept in the stored session.
        assertEquals("Delhi", SessionStorage.getLoginData(otp).getCityName());
    }

    @Test
    public void otpFromOutboxVerifiesSeedsPagesAndOpensHome() throws Exception {
        Activity login = openSignUpForm();
        fillForm(login, "Ravi Shetty", "ravi@mail.example", "9834560127");
        login.findViewById(R.id.continue_btn).performClick();
        Activity otp = AppRunner.launch(AppRunner.awaitNextStarted(5000));
        List<String> sent = server.codesSentTo("9834560127");

        // The wrong code is chosen so it can never equal the code sent. If "0000" was sent, "1111"
        // is typed instead.
        String wrong = sent.get(0).equals("0000") ? "1111" : "0000";
        enterCodeAndSubmit(otp, wrong);
        assertTrue(AppRunner.idleUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(otp.isFinishing());

        otp.findViewById(R.id.resend_otp).performClick();
        // Resend adds a second code, and the test submits that second one (index 1).
        assertTrue(AppRunner.idleUntil(() -> server.codesSentTo("9834560127").size() == 2, 5000));
        enterCodeAndSubmit(otp, server.codesSentTo("9834560127").get(1));
        Intent next = AppRunner.awaitNextStarted(10000);
        assertNotNull(next);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SessionStorage.getLoginData(otp).isOtpVerified());
        // After verification the sync adapter reports cached data, which shows the pages were
        // seeded.
        assertTrue(new AmeoSyncAdapter(otp.getApplicationContext(), true).hasCachedData());
        AppRunner.launch(next);
    }

    @Test
    public void returningVerifiedUserGoesStraightHome() throws Exception {
        // The verified user is stored before LoginActivity starts, so the screen moves straight to
        // the landing screen and finishes itself.
        AppRunner.saveVerifiedUser();

        Activity login = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Intent next = AppRunner.awaitNextStarted(10000);
        assertNotNull(next);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        AppRunner.launch(next);
    }

    private Activity openSignUpForm() throws Exception {
        Activity login = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.signup_button_layout).performClick();
        assertTrue(login.findViewById(R.id.input_name).isShown());
        return login;
    }

    /** Fills the form and picks the first city of the list the server returned. */
    private void fillForm(Activity login, String name, String email, String mobile) throws Exception {
        ((TextView) login.findViewById(R.id.input_name)).setText(name);
        ((TextView) login.findViewById(R.id.input_email)).setText(email);
        ((TextView) login.findViewById(R.id.input_mobile)).setText(mobile);
        AutoCompleteTextView city = (AutoCompleteTextView) login.findViewById(R.id.actvCity);
        // Clicking the city field starts loading the list. The adapter stays null until the list
        // arrives.
        city.performClick();
        assertTrue("no city list", AppRunner.idleUntil(() -> city.getAdapter() != null, 5000));
        city.showDropDown();
        // The dropdown is read from the private mPopup field so that a row can be clicked
        // directly.
        ListPopupWindow list = ReflectionHelpers.getField(city, "mPopup");
        assertTrue(AppRunner.idleUntil(() -> list.getListView().getChildCount() > 0, 3000));
        assertTrue(list.performItemClick(0));
        // The first city in the list is expected to be "Delhi".
        assertEquals("Delhi", city.getText().toString());
    }

    private void enterCodeAndSubmit(Activity otp, String code) {
        ((TextView) otp.findViewById(R.id.input_otp)).setText(code);
        otp.findViewById(R.id.submit).performClick();
    }
}
