/*
 * Runs Facebook and Google sign-in from LoginActivity. Each is first cancelled and then completed
 * by handing a result to the shadow activity, as the sign-in screen would. A successful result
 * must store a logged-in profile and start the landing screen. A cancel must leave the user logged
 * out and the screen open. Event tracking through ApplicationController is checked against both
 * the tracker's sent hits and the AppsFlyer event list.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.model.UserProfileModel;
import com.daldazo.ameo.util.SessionStorage;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Facebook and Google sign-in through their stand-ins, and event tracking. */
public class SocialSignInTest extends AppTest {

    @After
    public void tearDown() throws Exception {
        // The current access token and profile are static, so they are cleared after each test to
        // keep one login from leaking into the next.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    @Test
    public void facebookLoginAddsUserAndOpensHomeAndCancelKeepsLogin() throws Exception {
        Activity login = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ShadowActivity shadow = Shadows.shadowOf(login);
        login.findViewById(R.id.facebook_layout).performClick();
        ShadowActivity.IntentForResult host = hostScreen(shadow);
        assertEquals(LoginManager.ACTION_LOGIN, host.intent.getAction());
        // Only the public_profile and email permissions are requested.
        assertEquals(Arrays.asList("public_profile", "email"), host.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        // receiveResult delivers the result to the login screen as if the host screen had
        // returned. Here it is a cancel with no data.
        shadow.receiveResult(host.intent, Activity.RESULT_CANCELED, null);
        assertNull(AppRunner.awaitNextStarted(300));
        assertFalse(SessionStorage.getLoginData(login).isUserLoggedIn());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.facebook_layout).performClick();
        host = hostScreen(shadow);
        // A successful result carries the token, user id, name and email as extras.
        shadow.receiveResult(host.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token-1").putExtra(LoginManager.EXTRA_USER_ID, "fb-7")
                .putExtra(LoginManager.EXTRA_NAME, "Meera Nair").putExtra(LoginManager.EXTRA_EMAIL, "meera@mail.example"));
        Intent next = AppRunner.awaitNextStarted(10000);
        assertNotNull(next);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        UserProfileModel user = SessionStorage.getLoginData(login);
        assertEquals("Facebook", user.getLoginSource());
        assertEquals("meera@mail.example", user.getProfileEmail());
        assertEquals("Meera Nair", user.getProfileName());
        // Only the presence of a user id is checked, not its value.
        assertNotNull(user.getUserId());
        assertTrue(user.isUserLoggedIn());
    }

    @Test
    public void googleAccountAddsUserAndOpensHomeAndFailureStays() throws Exception {
        Activity login = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ShadowActivity shadow = Shadows.shadowOf(login);
        login.findViewById(R.id.google_layout).performClick();
        ShadowActivity.IntentForResult host = hostScreen(shadow);
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, host.intent.getAction());
        // Google's cancel comes with an empty intent rather than null data.
        shadow.receiveResult(host.intent, Activity.RESULT_CANCELED, new Intent());
        assertNull(AppRunner.awaitNextStarted(300));
        assertFalse(SessionStorage.getLoginData(login).isUserLoggedIn());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.google_layout).performClick();
        host = hostScreen(shadow);
        shadow.receiveResult(host.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, "g-42").putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Kiran Das")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "kiran@mail.example"));
        Intent next = AppRunner.awaitNextStarted(10000);
        assertNotNull(next);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        UserProfileModel user = SessionStorage.getLoginData(login);
        assertEquals("Google", user.getLoginSource());
        assertEquals("kiran@mail.example", user.getProfileEmail());
        assertNotNull(user.getUserId());
    }

    @Test
    public void trackedEventReachesTrackerAndAppsFlyer() {
        // The arguments are the category, action and label, in that order.
        ApplicationController.getInstance().trackEvent("ContactUs Page", "Website Clicked", "Contact Us Website");
        List<Map<String, String>> hits = ApplicationController.getInstance().getTracker().getSentHits();
        // The last entry in the list is the hit just sent.
        Map<String, String> hit = hits.get(hits.size() - 1);
        // The hit keys &ec, &ea and &el hold the category, action and label.
        assertEquals("ContactUs Page", hit.get("&ec"));
        assertEquals("Website Clicked", hit.get("&ea"));
        assertEquals("Contact Us Website", hit.get("&el"));
        List<AppsFlyerLib.TrackedEvent> events = AppsFlyerLib.getInstance().getTrackedEvents();
        AppsFlyerLib.TrackedEvent event = events.get(events.size() - 1);
        assertEquals("Contact Us Website", event.name);
        assertEquals(1, event.values.size());
        // The AppsFlyer event is named after the label and carries one value, keyed by category.
        // That value is the label and action joined by a colon.
        assertEquals("Contact Us Website:Website Clicked", event.values.get("ContactUs Page"));
    }

    /** The host screen the login screen started for its result (also taken off the app's list). */
    private static ShadowActivity.IntentForResult hostScreen(ShadowActivity shadow) {
        // The same start is also drained from the application-level queue, so it is not left there
        // for a later read.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadow.getNextStartedActivityForResult();
    }
}
