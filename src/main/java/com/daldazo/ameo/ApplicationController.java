package com.daldazo.ameo;

import android.app.Application;

import b.a.a.a.c_2;

import com.activeandroid.ActiveAndroid;
import com.appsflyer.e;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.u;
import com.daldazo.ameo.cache.OfflineDbHelper;
import com.daldazo.ameo.model.CarComparisonApiModel;
import com.daldazo.ameo.model.CityApiModel;
import com.daldazo.ameo.model.ColorApiModel;
import com.daldazo.ameo.model.ContactUsApiModel;
import com.daldazo.ameo.model.Api360Model;
import com.daldazo.ameo.model.GalleryApiModel;
import com.daldazo.ameo.model.HomePageApiModel;
import com.daldazo.ameo.model.SpecsResponse;
import com.daldazo.ameo.model.VariantColorsApiModel;
import com.daldazo.ameo.syncadapter.SyncDataCache;
import com.daldazo.ameo.util.AnalyticsTrackers;
import com.daldazo.ameo.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplicationController extends Application {

    private static ApplicationController instance;
    private static OfflineDbHelper preferences;

    public static OfflineDbHelper getPreferences() {
        return preferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();
        c_2.a(this, new Crashlytics.Builder().core(core).build(), new Crashlytics());

        // Both operands are literals and differ, so this block always runs.
        if (!"LIVE".equals("DEV")) {
            e.a().a(this, getString(R.string.apps_flyer_key));
            e.a().a(getResources().getString(R.string.google_project_number));
        }
        d.a.a.a.a_2.a(new d.a.a.a.a_2.a_3()
                .a("fonts/VMHead-Regular.ttf")
                .a(R.attr.fontPath)
                .a());

        // Static handle returned by getInstance; it is null until this point in onCreate.
        instance = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Must come before loadCachedModels, which reads this through getPreferences.
        preferences = new OfflineDbHelper(ApplicationController.this);
        loadCachedModels();

        //For Push Notification
        u.a(this).a();
        u.a(this)
                .a(new NotificationHandler()).a();

        u.a("name", "sample_user");
        //For Database
        ActiveAndroid.initialize(this);
        AnalyticsTrackers.initialize2(this);
    }

    private class NotificationHandler implements u.e {
        @Override
        public void a(String title, JSONObject additionalData, boolean isActive) {
        }
    }

    public static void loadCachedModels() {
        // Uses the "getCity" entry as the marker that a cache was saved; if it is empty, nothing
        // is loaded and the SyncDataCache setters are not called.
        if (!getPreferences().getJsonData("getCity").equalsIgnoreCase("")) {
            Logger.logInfo("atar", " initialising momdels from DB  ");
            SyncDataCache.setVariantColors(new com.google.a.e().a(getPreferences().getJsonData("getVersion"), VariantColorsApiModel.class));
            SyncDataCache.setColors(new com.google.a.e().a(getPreferences().getJsonData("getColor"), ColorApiModel.class));
            SyncDataCache.setContactUs(new com.google.a.e().a(getPreferences().getJsonData("contactUs"), ContactUsApiModel.class));
            SyncDataCache.setCityList(new com.google.a.e().a(getPreferences().getJsonData("getCity"), CityApiModel.class));
            SyncDataCache.setGallery(new com.google.a.e().a(getPreferences().getJsonData("getGallery"), GalleryApiModel.class));
            SyncDataCache.setComparison(new com.google.a.e().a(getPreferences().getJsonData("getCompareList"), CarComparisonApiModel.class));
            SyncDataCache.setHomePage(new com.google.a.e().a(getPreferences().getJsonData("getHomePage"), HomePageApiModel.class));
            // Only the result of getSpecs is cached, not the whole parsed response.
            SyncDataCache.setSpecs(new com.google.a.e().a(getPreferences().getJsonData("getVersionSpec"), SpecsResponse.class).getSpecs());
            SyncDataCache.setInfo360(new com.google.a.e().a(getPreferences().getJsonData("get360"), Api360Model.class));
        }
    }

    public static ApplicationController getInstance() {
        return instance;
    }

    /**
     * Gets the default tracker for this application.
     *
     * @return tracker
     */
    synchronized public com.google.android.gms.analytics.i getTracker() {
        // Returns a tracker for one of the targets. AnalyticsTrackers.initialize2 in onCreate runs
        // before any event can be sent.
        AnalyticsTrackers analyticsTrackers2 = AnalyticsTrackers.getInstance2();
        // The literals never match, so the APP tracker is always the one used.
        return "release".equalsIgnoreCase("debug")
                ? analyticsTrackers2.getTracker(AnalyticsTrackers.AnalyticsTarget.DEBUG)
                : analyticsTrackers2.getTracker(AnalyticsTrackers.AnalyticsTarget.APP);
    }

    /**
     * Sends the same event to both analytics services.
     */
    public void trackEvent(String category, String action, String label) {
        sendAnalyticsEvent(category, action, label);
        Map<String, Object> eventValues = new HashMap<>();
        // For category "Nav", action "tap" and label "Home", the map is {"Nav": "Home:tap"}, and
        // AppsFlyer gets an event named "Home".
        eventValues.put(category, label + ":" + action);
        logAppsFlyerEvent(label, eventValues);
    }

    /**
     * Sends an analytics event with the given category, action and label.
     */
    public void sendAnalyticsEvent(String category, String action, String label) {
        com.google.android.gms.analytics.i tracker = getTracker();
        // Build and send an Event.
        tracker.a(new com.google.android.gms.analytics.f.a_2()
                .a(category)
                .b(action)
                .c(label)
                .a()
        );
    }

    /**
     * Uses the application context, so it can be called from any screen.
     */
    public void logAppsFlyerEvent(String eventName, Map<String, Object> eventParams) {
        e.a().a(getApplicationContext(), eventName, eventParams);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the ActiveAndroid database that was set up in onCreate.
        ActiveAndroid.dispose();
    }
}
