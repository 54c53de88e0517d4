/*
 * Runs FormValidator over the sign-up form on LoginActivity and the code form on
 * VerifyOTPActivity, and reports the first rule that fails. validate writes four values into the
 * name, e-mail, mobile and city fields, and with builds those values from a valid set with one
 * entry replaced. run turns the validator's callbacks into one string, either "passed" or the rule
 * name with the view's id name. The expected strings fix which rule each bad value trips, and the
 * order in which fields and rules are checked.
 */
package com.daldazo.ameo.validation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;
import com.daldazo.ameo.ui.LoginActivity;
import com.daldazo.ameo.ui.VerifyOTPActivity;
import com.daldazo.ameo.validation.core.FormValidator;
import com.daldazo.ameo.validation.core.ValidationError;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules on the sign-up and OTP forms, run by FormValidator as the screens run it. */
public class FormRulesTest extends AppTest {

    @Test
    public void signUpRulesAcceptAndRejectInOrder() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[] valid = {"Asha Rao", "asha@mail.example", "6123456000", "Delhi"};
        assertEquals("passed", validate(login, valid));

        // Each case changes one field of the valid set, so only that field's rules can fail.
        assertEquals("LengthRule input_name", validate(login, with(valid, 0, "Al")));
        assertEquals("InvalidCharsRule input_name", validate(login, with(valid, 0, "Asha R4o")));
        assertEquals("RequiredRule input_email", validate(login, with(valid, 1, "")));
        // Both a short address that has an @ and a dot, and one with no @, must fail the e-mail
        // rule rather than the required rule.
        assertEquals("EmailRule input_email", validate(login, with(valid, 1, "a@b.io")));
        assertEquals("EmailRule input_email", validate(login, with(valid, 1, "asha.mail.example")));
        assertEquals("RequiredRule input_mobile", validate(login, with(valid, 2, "")));
        assertEquals("MobileLengthRule input_mobile", validate(login, with(valid, 2, "612345")));
        assertEquals("RequiredRule actvCity", validate(login, with(valid, 3, "")));

        // Failures are reported by order, one at a time: the name's before the e-mail's and the
        // digits rule (order 8) before the length rule (order 9) of the same field.
        assertEquals("RequiredRule input_name", validate(login, new String[]{"", "", "61", ""}));
        assertEquals("DigitsRule input_mobile", validate(login, with(valid, 2, "9a")));
    }

    @Test
    public void otpFormRulesCheckTheMobileBeforeTheExactCodeLength() {
        Activity otp = Robolectric.buildActivity(VerifyOTPActivity.class).setup().get();
        ((TextView) otp.findViewById(R.id.edit_mob_no)).setText("6123456000");
        ((TextView) otp.findViewById(R.id.input_otp)).setText("123");
        // With a valid mobile, a 3-digit code fails the code's length rule. When the mobile is
        // then emptied, its required rule is reported instead, so the mobile is checked first.
        assertEquals("LengthRule input_otp", run(otp));
        ((TextView) otp.findViewById(R.id.edit_mob_no)).setText("");
        assertEquals("RequiredRule edit_mob_no", run(otp));
        ((TextView) otp.findViewById(R.id.edit_mob_no)).setText("6123456000");
        ((TextView) otp.findViewById(R.id.input_otp)).setText("1234");
        // Four digits with a valid mobile pass every rule.
        assertEquals("passed", run(otp));
    }

    private static String[] with(String[] values, int index, String value) {
        // clone leaves the caller's array untouched, so every case starts again from the same
        // valid values.
        String[] copy = values.clone();
        copy[index] = value;
        return copy;
    }

    private static String validate(Activity login, String[] values) {
        // The ids follow the order of the values: name, e-mail, mobile, city.
        int[] ids = {R.id.input_name, R.id.input_email, R.id.input_mobile, R.id.actvCity};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) login.findViewById(ids[i])).setText(values[i]);
        }
        return run(login);
    }

    /** "passed", or the failed rule's name and the view's id name. */
    private static String run(Activity activity) {
        // A one-element array lets the anonymous listener store a result, since it can only
        // capture effectively final locals.
        String[] result = new String[1];
        FormValidator validator = new FormValidator(activity);
        validator.setValidationListener(new FormValidator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                result[0] = "passed";
            }

            @Override
            public void onViewValidationFailed(View view, ValidationError<?> error) {
                // replaceAll keeps only the word between rule= and the next comma; if toString has
                // no such part, the whole string is kept.
                String rule = error.toString().replaceAll(".*rule=(\\w+),.*", "$1");
                result[0] = rule + " " + activity.getResources().getResourceEntryName(view.getId());
            }

            @Override
            public void onViewValidationSucceeded(View view) {
            }
        });
        validator.validate();
        // The result is read as soon as validate returns, so a listener that has not been called
        // by then leaves null.
        return result[0];
    }
}
