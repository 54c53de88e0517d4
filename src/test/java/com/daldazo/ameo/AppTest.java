package com.daldazo.ameo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apistandin.ApiStandInServer;

/**
 * Base of the app's Robolectric tests: one API stand-in server for the whole run, answering
 * normally again and the app's static state cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiStandInServer server;

    @Before
    public void startServer() throws Exception {
        // Reuses the server if an earlier test already started it.
        server = ApiStandInServer.ensureRunning();
    }

    @After
    public void resetApp() throws Exception {
        // Undoes any refusals set up with server.refuse before the static state is cleared, so the
        // next test gets normal answers.
        server.restore();
        AppRunner.reset();
    }
}
