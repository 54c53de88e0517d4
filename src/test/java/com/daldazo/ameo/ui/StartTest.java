/*
 * Checks the launch path: starting SplashActivity must, within the 6000 wait, start an intent for
 * LoginActivity. The test then launches the login screen from that intent itself and requires its
 * facebook_layout, google_layout and signup_button_layout views to be shown.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsSplashThenLoginChoices() throws Exception {
        AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Intent next = AppRunner.awaitNextStarted(6000);
        assertNotNull("splash opened no screen", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = AppRunner.launch(next);
        // isShown is true only when the view and every ancestor are visible and it is attached to
        // a window, so a hidden parent layout also fails these checks.
        assertTrue(login.findViewById(R.id.facebook_layout).isShown());
        assertTrue(login.findViewById(R.id.google_layout).isShown());
        assertTrue(login.findViewById(R.id.signup_button_layout).isShown());
    }
}
