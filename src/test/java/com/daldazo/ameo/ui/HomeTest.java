package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apistandin.ApiStandInServer;

/** The home screen and its navigation, signed in with the offline pages seeded. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        ApiStandInServer.ensureRunning();
    }

    @After
    public void tearDown() throws Exception {
        AppRunner.reset();
    }

    @Test
    public void homeShowsLandingImagesFromHomePage() throws Exception {
        Activity home = AppRunner.signedInHome();
        assertEquals(LandingActivity.class, home.getClass());
        assertTrue(((ViewPager) home.findViewById(R.id.landing_pager)).getAdapter().getCount() > 0);
    }
}
