/*
 * Sets up crash reporting, install attribution, fonts, Facebook app events, the offline JSON
 * store, push notifications, ActiveAndroid and analytics once when the app process starts, then
 * exposes itself and the store through static getters. During that start it creates the offline
 * store and refills SyncDataCache from JSON strings saved under request names, so screens can show
 * previously stored data. trackEvent sends each event to both Google Analytics and AppsFlyer. The
 * static fields are assigned in onCreate, so the static getters return null before it runs.
 */
package com.daldazo.ameo;

import android.app.Application;

import io.fabric.sdk.android.Fabric;

import com.activeandroid.ActiveAndroid;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.onesignal.OneSignal;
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

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import org.json.JSONObject;

public class ApplicationController extends Application {

    /**
     * Assigned in onCreate and returned by getInstance, giving code without a Context access to
     * the application.
     */
    private static ApplicationController instance;
    /**
     * Shared by the static loadCachedModels and getOfflineDb; it stays null until onCreate creates
     * it.
     */
    private static OfflineDbHelper offlineDb;

    public static OfflineDbHelper getOfflineDb() {
        return offlineDb;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();
        // The core is built with disabled(false), so crash reporting is active on every build.
        Fabric.with(this, new Crashlytics.Builder().core(core).build(), new Crashlytics());

        // The two literals never match, so this condition is always true and AppsFlyer tracking
        // starts on every launch.
        if (!"LIVE".equals("DEV")) {
            AppsFlyerLib.getInstance().startTracking(this, getString(R.string.apps_flyer_key));
            AppsFlyerLib.getInstance().setGCMProjectNumber(getResources().getString(R.string.google_project_number));
        }
        // Sets the default typeface used by Calligraphy; views can name a different font through
        // the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/VMHead-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        instance = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Must come before loadCachedModels, which reads this through getOfflineDb.
        offlineDb = new OfflineDbHelper(ApplicationController.this);
        loadCachedModels();

        //For Push Notification
        OneSignal.startInit(this).init();
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler()).init();

        OneSignal.sendTag("name", "sample_user");
        //For Database
        ActiveAndroid.initialize(this);
        AnalyticsTrackers.initialize(this);
    }

    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(String title, JSONObject additionalData, boolean isActive) {
        }
    }

    public static void loadCachedModels() {
        // The stored city list serves as the check that data was saved. When its JSON is empty,
        // none of the models are parsed and SyncDataCache keeps its current values.
        if (!getOfflineDb().getJsonData("getCity").equalsIgnoreCase("")) {
            Logger.logInfo("atar", " initialising momdels from DB  ");
            // Each model is parsed with Gson from the JSON stored under its own key, and the
            // result replaces the matching SyncDataCache entry.
            SyncDataCache.setVariantColors(new Gson().fromJson(getOfflineDb().getJsonData("getVersion"), VariantColorsApiModel.class));
            SyncDataCache.setColors(new Gson().fromJson(getOfflineDb().getJsonData("getColor"), ColorApiModel.class));
            SyncDataCache.setContactUs(new Gson().fromJson(getOfflineDb().getJsonData("contactUs"), ContactUsApiModel.class));
            SyncDataCache.setCityList(new Gson().fromJson(getOfflineDb().getJsonData("getCity"), CityApiModel.class));
            SyncDataCache.setGallery(new Gson().fromJson(getOfflineDb().getJsonData("getGallery"), GalleryApiModel.class));
            SyncDataCache.setComparison(new Gson().fromJson(getOfflineDb().getJsonData("getCompareList"), CarComparisonApiModel.class));
            SyncDataCache.setHomePage(new Gson().fromJson(getOfflineDb().getJsonData("getHomePage"), HomePageApiModel.class));
            // Only the result of getData is cached, not the whole parsed response.
            SyncDataCache.setSpecs(new Gson().fromJson(getOfflineDb().getJsonData("getVersionSpec"), SpecsResponse.class).getData());
            SyncDataCache.setInfo360(new Gson().fromJson(getOfflineDb().getJsonData("get360"), Api360Model.class));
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
    synchronized public Tracker getTracker() {
        // Returns a tracker for one of the targets. AnalyticsTrackers.initialize in onCreate runs
        // before any event can be sent.
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        // The two literals never match, so this always returns the APP target's tracker. It is
        // synchronized so that concurrent callers fetch the tracker one at a time.
        return "release".equalsIgnoreCase("debug")
                ? analyticsTrackers.getTracker(AnalyticsTrackers.AnalyticsTarget.DEBUG)
                : analyticsTrackers.getTracker(AnalyticsTrackers.AnalyticsTarget.APP);
    }

    /**
     * For example, trackEvent("Home", "Click", "Banner") sends a Google Analytics event with those
     * three fields. It also logs an AppsFlyer event named "Banner" whose one parameter is "Home"
     * mapped to "Banner:Click".
     */
    public void trackEvent(String category, String action, String label) {
        sendAnalyticsEvent(category, action, label);
        Map<String, Object> eventValues = new HashMap<>();
        // Because the category is the map key, each AppsFlyer event carries exactly one parameter.
        eventValues.put(category, label + ":" + action);
        logAppsFlyerEvent(label, eventValues);
    }

    /**
     * Sends an analytics event with the given category, action and label.
     */
    public void sendAnalyticsEvent(String category, String action, String label) {
        // Uses the same tracker that getTracker selects, so every event goes to the APP target.
        Tracker tracker = getTracker();
        // Build and send an Event.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build()
        );
    }

    public void logAppsFlyerEvent(String eventName, Map<String, Object> eventParams) {
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), eventName, eventParams);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the ActiveAndroid database set up in onCreate; Android calls onTerminate only
        // in emulated process environments.
        ActiveAndroid.dispose();
    }
}
