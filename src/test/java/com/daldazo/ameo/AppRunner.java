package com.daldazo.ameo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;

import com.daldazo.ameo.model.NewCustomerAddModel;
import com.daldazo.ameo.model.UserProfileModel;
import com.daldazo.ameo.retrofit.ApiRequests;
import com.daldazo.ameo.syncadapter.SyncDataCache;
import com.daldazo.ameo.ui.LoginActivity;
import com.daldazo.ameo.util.AnalyticsTrackers;
import com.daldazo.ameo.util.SessionStorage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Runs the app as Android would: screens started by the app are created in turn. */
public final class AppRunner {

    private AppRunner() {
    }

    /**
     * Clears the state that the app keeps statically across Application instances; run after each
     * test, since the next test's Application is created before its set-up.
     */
    public static void reset() throws Exception {
        // Dropped so the next test's Application starts without this test's AnalyticsTrackers
        // instance.
        ReflectionHelpers.setStaticField(AnalyticsTrackers.class, "instance", null);
        // SyncDataCache is process-wide: forget the models and screens this test left in it.
        for (Field field : SyncDataCache.class.getDeclaredFields()) {
            // Primitive statics are skipped because they cannot hold null; every object-typed
            // static, final or not, is cleared.
            if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                ReflectionHelpers.setStaticField(SyncDataCache.class, field.getName(), null);
            }
        }
    }

    /** Idles the main looper until the condition holds; false if the time runs out first. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The condition is checked before any idling, so one that already holds returns true at
        // once.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper();
            // The pause lets worker threads, such as those waiting on API replies, post their
            // results between idles.
            Thread.sleep(20);
        }
        return true;
    }

    /** Idles the main looper until the app starts another screen or the time runs out. */
    public static Intent awaitNextStarted(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The looper is idled before each check so work queued by the current screen runs first.
        // getNextStartedActivity takes the intent off the queue, so each started screen is
        // returned once; null means none started in time.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Creates, starts and resumes the screen the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; one without throws here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the screen through create, start, post-create, resume and visible in one
        // call.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the screen posted to the main looper while it was resuming.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Saves the session of a verified returning user who signed up directly. */
    public static void saveVerifiedUser() {
        UserProfileModel user = new UserProfileModel();
        user.setUserLoggedIn(true);
        user.setUserType("user");
        user.setLoginSource("DirectSource");
        user.setOtpVerified(true);
        user.setUserId("101");
        user.setProfileName("Asha Rao");
        user.setProfileEmail("asha@mail.example");
        user.setCityId("1");
        user.setCityName("Delhi");
        user.setMobileNumber("6123456000");
        SessionStorage.saveLoginData(RuntimeEnvironment.getApplication(), user);
    }

    /**
     * Signs in as a verified returning user and goes through the login screen, which seeds the
     * offline pages from the API and opens the home screen; returns the home screen.
     */
    public static Activity signedInHome() throws Exception {
        // The session is saved before the login screen starts, so that screen finds a logged-in,
        // verified user.
        saveVerifiedUser();
        launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // A long wait, since the login screen first fetches the offline pages from the API.
        Intent home = awaitNextStarted(10000);
        if (home == null) {
            throw new AssertionError("the login screen opened no home screen");
        }
        return launch(home);
    }

    /** Scrolls the list to the item and taps it, as a user would. */
    public static void tapItem(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for rows not laid out, so the row is scrolled
        // into view first.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lets a second of the screen's life pass, drawing it as it goes (drawer slides move as it is drawn). */
    public static void settle(Activity screen) {
        // The 1 by 1 bitmap only gives draw() a target; 20 rounds of 50 ms make the second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            screen.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Registers the signed-in user with the API (the app's addUser request) and keeps the user id
     * the server returned in the session, since the server numbers its users in the order they come.
     * The mobile is left out, so no code goes to the outbox for it.
     */
    public static String registerSessionUser() throws Exception {
        // Needs a saved session, as left by saveVerifiedUser.
        UserProfileModel user = SessionStorage.getLoginData(RuntimeEnvironment.getApplication());
        JSONObject data = new JSONObject();
        data.put("name", user.getProfileName());
        data.put("email", user.getProfileEmail());
        data.put("city", user.getCityId());
        data.put("source", user.getLoginSource());
        JSONObject request = new JSONObject();
        request.put("method", "addUser");
        request.put("data", data);
        // A one-slot array lets the callback hand the id back; null in it means no reply yet.
        final String[] userId = new String[1];
        ApiRequests.requestNewCustomer("ameo", "addUser", request, new Callback<NewCustomerAddModel>() {
            @Override
            public void success(NewCustomerAddModel reply, Response response) {
                userId[0] = reply.getUserId();
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError("addUser failed", error);
            }
        });
        if (!idleUntil(() -> userId[0] != null, 5000)) {
            throw new AssertionError("addUser got no reply");
        }
        // The id from the server replaces the one saved with the session, such as "101".
        user.setUserId(userId[0]);
        SessionStorage.saveLoginData(RuntimeEnvironment.getApplication(), user);
        return userId[0];
    }

    /**
     * Types into the field, waits until its list offers just the expected item and picks it, as a
     * user picking from the drop-down.
     */
    public static void pickCompletion(AutoCompleteTextView field, String typed, String item) throws Exception {
        field.setText(typed);
        // Waiting for exactly one offered item makes row 0 the wanted one.
        if (!idleUntil(() -> field.getAdapter().getCount() == 1 && item.equals(field.getAdapter().getItem(0)), 5000)) {
            throw new AssertionError("the list does not offer just " + item);
        }
        field.showDropDown();
        // mPopup is the field's own drop-down; performItemClick needs its rows laid out, hence the
        // wait for children.
        ListPopupWindow list = ReflectionHelpers.getField(field, "mPopup");
        if (!idleUntil(() -> list.getListView().getChildCount() > 0, 3000) || !list.performItemClick(0)) {
            throw new AssertionError("could not pick " + item);
        }
    }

    /** Picks the city on a booking screen and waits until its dealers have loaded. */
    public static void pickCityLoadingDealers(AutoCompleteTextView city, String typed, String name) throws Exception {
        pickCompletion(city, typed, name);
        // Read right after the pick, so it is the dialog the pick opened; any later dialog would
        // be taken instead.
        Dialog loadingDealers = ShadowDialog.getLatestDialog();
        if (!idleUntil(() -> !loadingDealers.isShowing(), 5000)) {
            throw new AssertionError("the dealers of " + name + " did not load");
        }
    }

    /** Clicks the view, waits for the list it pops up and picks the row at the position. */
    public static void pickFromPopupList(View anchor, int position) throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Kept so a popup left from an earlier pick is not taken for the new one.
        ListPopupWindow before = app.getLatestListPopupWindow();
        anchor.performClick();
        if (!idleUntil(() -> app.getLatestListPopupWindow() != before && app.getLatestListPopupWindow().isShowing()
                && app.getLatestListPopupWindow().getListView().getChildCount() > position, 3000)) {
            throw new AssertionError("no list popped up");
        }
        app.getLatestListPopupWindow().performItemClick(position);
    }

    /**
     * Opens the screen's drawer with its icon, taps the item at the position (as BaseNavigationActivity
     * maps it) and opens the screen it starts, which must be of the expected type.
     */
    public static Activity openFromDrawer(Activity screen, int position, Class<? extends Activity> expected) throws Exception {
        // settle lets the drawer slide open before the list is tapped.
        screen.findViewById(R.id.ivNavigation).performClick();
        settle(screen);
        tapItem((RecyclerView) screen.findViewById(R.id.navi_recycler_view), position);
        Intent next = awaitNextStarted(3000);
        // A null intent or another screen fails with both names in the message.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("drawer item " + position + " opened " + next + ", not " + expected.getSimpleName());
        }
        return launch(next);
    }

    /**
     * Swipes three quarters of a page to the left, then draws the screen frame by frame for about
     * a second as a device does (Robolectric draws no frames by itself), so the pagers' settling
     * scrolls run to their end.
     */
    public static void swipeToNextPage(ViewPager pager) {
        pager.beginFakeDrag();
        // The page width is the pager's width less its padding; negative moves the content left. A
        // 1080 px pager with no padding is dragged 810 px.
        pager.fakeDragBy(-(pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight()) * 3 / 4f);
        pager.endFakeDrag();
        View screen = pager.getRootView();
        // 60 frames of 16 ms come to about 960 ms; idleFor moves the clock forward so the scrolls
        // advance.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }
}
