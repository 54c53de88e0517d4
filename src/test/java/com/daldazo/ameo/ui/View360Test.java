/*
 * Exercises Ameo360ViewActivity, the 360 view screen. Once its data arrives it must show an
 * Exterior and an Interior tab, each tab's page must load its own URL in a web view, and a hotspot
 * call through a page's JavaScript bridge must open a dialog with that hotspot's title and
 * description. When the get360 request is refused, the screen must show a retry button with the
 * no-network text; retrying after the server is restored must load both tabs and hide the progress
 * container. The pages' web views must also follow the screen through pause and resume. start
 * launches the screen, and shadowOfPage reaches a page's web view through the tag the pager gives
 * its fragment.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The 360 view screen, started directly, against the API stand-in's get360. */
public class View360Test extends AppTest {

    @Test
    public void tabsLoadTheirPagesAndAHotspotCallOpensItsDialog() throws Exception {
        AppCompatActivity view360 = start();
        TabLayout tabs = (TabLayout) view360.findViewById(R.id.webview_tabs);
        assertTrue(AppRunner.idleUntil(() -> tabs.getTabCount() == 2, 5000));
        assertEquals("Exterior", tabs.getTabAt(0).getText().toString());
        assertEquals("Interior", tabs.getTabAt(1).getText().toString());
        assertEquals("https://view360.example/exterior.html", shadowOfPage(view360, 0).getLastLoadedUrl());

        tabs.getTabAt(1).select();
        // The result of this wait is not asserted; if the pager never reaches page 1, the lookup
        // or the URL check below fails instead.
        AppRunner.idleUntil(() -> ((ViewPager) view360.findViewById(R.id.webview_viewpager)).getCurrentItem() == 1, 2000);
        ShadowWebView interior = shadowOfPage(view360, 1);
        assertEquals("https://view360.example/interior.html", interior.getLastLoadedUrl());

        // The page calls its JavaScript interface on a thread of its own.
        Object bridge = interior.getJavascriptInterface("Android");
        // The bridge's class is not known here, so the method is found by name and called by
        // reflection; setAccessible lets the call through even when that class is not public.
        Method hotSpotData = bridge.getClass().getMethod("hotSpotData", String.class, String.class);
        hotSpotData.setAccessible(true);
        // The call is made from a separate thread, so the screen has to get its dialog onto the
        // main thread itself; join makes sure the call has returned before the wait starts.
        Thread page = new Thread(() -> {
            try {
                hotSpotData.invoke(bridge, "1", "Steering Wheel");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        page.start();
        page.join();
        // getLatestDialog gives null until some dialog has been shown, which is what the wait
        // polls for.
        assertTrue(AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Steering Wheel", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Multi-function steering wheel.", ((TextView) dialog.findViewById(R.id.hotspot_description)).getText().toString());
    }

    @Test
    public void noServerOffersRetryWhichLoadsTheTabs() throws Exception {
        // The refusal covers get360 only, so only the screen's 360 data request fails.
        server.refuse("get360");
        AppCompatActivity view360 = start();
        View retry = view360.findViewById(R.id.ameo360_btn_retry);
        assertTrue(AppRunner.idleUntil(() -> retry.getVisibility() == View.VISIBLE, 10000));
        assertEquals(view360.getString(R.string.no_network),
                ((TextView) view360.findViewById(R.id.ameo360_emptyText)).getText().toString());

        // The refusal has to be lifted before the click, or the retry would fail the same way.
        server.restore();
        retry.performClick();
        TabLayout tabs = (TabLayout) view360.findViewById(R.id.webview_tabs);
        assertTrue(AppRunner.idleUntil(() -> tabs.getTabCount() == 2, 5000));
        assertEquals(View.GONE, view360.findViewById(R.id.ameo360_pbar_container).getVisibility());
    }

    @Test
    public void pagesResumeWithTheScreen() throws Exception {
        // Built with an ActivityController instead of start, because the test must drive pause and
        // resume itself.
        ActivityController<Ameo360ViewActivity> screen = Robolectric.buildActivity(Ameo360ViewActivity.class).setup();
        TabLayout tabs = (TabLayout) screen.get().findViewById(R.id.webview_tabs);
        assertTrue(AppRunner.idleUntil(() -> tabs.getTabCount() == 2, 5000));
        screen.pause().resume();
        // The flags on page 0's shadow web view show its onPause and onResume were called.
        assertTrue(shadowOfPage(screen.get(), 0).wasOnPauseCalled());
        assertTrue(shadowOfPage(screen.get(), 0).wasOnResumeCalled());
    }

    private static AppCompatActivity start() throws Exception {
        return (AppCompatActivity) AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), Ameo360ViewActivity.class));
    }

    /** The web view of the pager's page at this position (FragmentPagerAdapter tags its pages by id and position). */
    private static ShadowWebView shadowOfPage(AppCompatActivity view360, int position) {
        // The page is null, and the next line throws, if the pager has not yet created the
        // fragment at that position.
        Fragment page = view360.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.webview_viewpager + ":" + position);
        return Shadows.shadowOf((WebView) page.getView().findViewById(R.id.webview));
    }
}
