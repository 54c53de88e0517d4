/*
 * Keeps eight JSON pages of the app in the offline store, filled either from JSON files bundled as
 * assets or from server requests made when the system runs a sync. onPerformSync reads an integer
 * mode from the sync extras, and syncByMode uses it as a bit mask to choose which of the eight
 * page requests to start. Each request posts a body naming its method. On a reply whose status is
 * "T", the model is turned back into JSON with Gson, written by savePage under the key that
 * syncFromAssets and hasCachedData also use, and handed to SyncDataCache. Other statuses and
 * failed requests are only logged, so the stored page stays as it was.
 */
package com.daldazo.ameo.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.cache.OfflineDbHelper;
import com.daldazo.ameo.model.CarComparisonApiModel;
import com.daldazo.ameo.model.CityApiModel;
import com.daldazo.ameo.model.ColorApiModel;
import com.daldazo.ameo.model.ContactUsApiModel;
import com.daldazo.ameo.model.GalleryApiModel;
import com.daldazo.ameo.model.HomePageApiModel;
import com.daldazo.ameo.model.SpecsResponse;
import com.daldazo.ameo.model.UserProfileModel;
import com.daldazo.ameo.model.VariantColorsApiModel;
import com.daldazo.ameo.retrofit.ApiRequests;
import com.daldazo.ameo.util.Logger;
import com.daldazo.ameo.util.SessionStorage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AmeoSyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Kept only so that syncFromAssets can reach the app's assets.
     */
    private Context context;
    /**
     * Store shared by every write in this class, keyed by page names such as "getCity".
     */
    OfflineDbHelper pageStore;
    Gson gson;
    /**
     * Each field holds the last JSON written for its page, set either by syncFromAssets or by the
     * matching success callback; nothing in this class reads them back.
     */
    String cityJson, galleryJson, homePageJson, contactUsJson, colorJson, versionJson, specsJson, compareListJson;

    public AmeoSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
        pageStore = ApplicationController.getOfflineDb();
        // One Gson instance is shared by every success callback to serialize the received models.
        gson = new Gson();
    }

    /**
     * Reads a whole text asset and joins its lines with "\n", so the result has no trailing line
     * break; for example, "a\r\nb\n" comes back as "a\nb". An exception while opening or reading
     * is printed and swallowed. The result is "" if the open failed, or the text gathered so far
     * otherwise. An empty file gives null, because the first readLine already returns null.
     */
    public static String readAsset(AssetManager assetManager, String filename) {

        String line = "";
        InputStream fin = null;
        BufferedReader bfr = null;

        try {
            fin = assetManager.open(filename);
            bfr = new BufferedReader(new InputStreamReader(fin));
            // The first line is read outside the loop so that the joined text does not start with
            // "\n".
            line = bfr.readLine();
            String next;
            while ((next = bfr.readLine()) != null) {
                line += "\n" + next;
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            // Both streams are closed in finally so they are released after a read error too;
            // errors during close are ignored.
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (bfr != null) {
                try {
                    bfr.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        return line;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

        // An exception thrown while building or starting the requests, such as a JSONException
        // from JSONObject.put, is logged and reported to Crashlytics instead of escaping the sync
        // thread. syncResult is left untouched in every case.
        try {
            Logger.logError("VWAmeoSyncAdapter", "onPerformSync()..making req to get Model from server....");
            syncByMode(extras);

        } catch (Exception e) {
            Logger.logError("VWAmeoSyncAdapter", "exception: " + e.getMessage());
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns true only when all eight page keys hold a non-empty string. A single missing or
     * empty page, for example "getCity" saved as "", makes the whole result false.
     */
    public boolean hasCachedData() {

        // equalsIgnoreCase("") is true only for the empty string, so each of these tests works the
        // same as isEmpty.
        boolean isHomePageDataPresent = !ApplicationController.getOfflineDb().getJsonData("getHomePage").equalsIgnoreCase("");
        boolean isCityDataPresent = !ApplicationController.getOfflineDb().getJsonData("getCity").equalsIgnoreCase("");
        boolean isColorDataPresent = !ApplicationController.getOfflineDb().getJsonData("getColor").equalsIgnoreCase("");
        boolean isContactUsDataPresent = !ApplicationController.getOfflineDb().getJsonData("contactUs").equalsIgnoreCase("");
        boolean isGalleryDataPresent = !ApplicationController.getOfflineDb().getJsonData("getGallery").equalsIgnoreCase("");
        boolean isCompareListDataPresent = !ApplicationController.getOfflineDb().getJsonData("getCompareList").equalsIgnoreCase("");
        // The "getVersion" key holds the variant-color model saved by syncVersion.
        boolean isVariantcolorDataPresent = !ApplicationController.getOfflineDb().getJsonData("getVersion").equalsIgnoreCase("");
        boolean isSpecsDataPresent = !ApplicationController.getOfflineDb().getJsonData("getVersionSpec").equalsIgnoreCase("");

        boolean isCached = false;

        if (isHomePageDataPresent && isContactUsDataPresent && isColorDataPresent && isGalleryDataPresent && isCompareListDataPresent && isVariantcolorDataPresent && isCityDataPresent && isSpecsDataPresent) {
            isCached = true;
        }

        Logger.logMessage("VWAmeoSyncAdapter" + "data present in DB ?=" + isCached);
        Logger.logInfo("atar", "data present in DB ?=" + isCached);
        return isCached;

    }


    /**
     * Copies the eight bundled files from the bakin_data asset folder into the store, one file per
     * page, each named after its key. savePage overwrites any page that is already stored.
     * ApplicationController.loadCachedModels runs only after all eight writes, so it sees the
     * complete set.
     */
    public void syncFromAssets() {

        Logger.logMessage("VWAmeoSyncAdapter....Sync databases from assets");
        Logger.logInfo("atar", "Sync databases from assets...");

        String filePath = "bakin_data/";

        // If an asset cannot be opened, readAsset returns "". That value is still saved, which
        // leaves hasCachedData false for this page.
        contactUsJson = readAsset(context.getAssets(), filePath + "contactUs.json");
        savePage("contactUs", contactUsJson);

        cityJson = readAsset(context.getAssets(), filePath + "getCity.json");
        savePage("getCity", cityJson);

        galleryJson = readAsset(context.getAssets(), filePath + "getGallery.json");
        savePage("getGallery", galleryJson);

        homePageJson = readAsset(context.getAssets(), filePath + "getHomePage.json");
        savePage("getHomePage", homePageJson);

        colorJson = readAsset(context.getAssets(), filePath + "getColor.json");
        savePage("getColor", colorJson);

        versionJson = readAsset(context.getAssets(), filePath + "getVersion.json");
        savePage("getVersion", versionJson);

        specsJson = readAsset(context.getAssets(), filePath + "getVersionSpec.json");
        savePage("getVersionSpec", specsJson);

        compareListJson = readAsset(context.getAssets(), filePath + "getCompareList.json");
        savePage("getCompareList", compareListJson);

        ApplicationController.loadCachedModels();

    }


    /**
     * Writes json under the key what. It inserts when the store returns an empty value for that
     * key and updates otherwise. hasCachedData reads back the same key strings.
     */
    private void savePage(final String what, final String json) {

        Logger.logInfo("atar", "inserting  data in DB  filling for page " + what);
        if (pageStore.getJsonData(what).isEmpty()) {
            pageStore.insertJsonData(what, json);
        } else {
            pageStore.updateJsonData(what, json);
        }
    }

    // Each page is synced when all bits of its mask are set in the requested mode
    private void syncByMode(Bundle extras) throws Exception {

        // When extras are null or lack "extra_mode", the mode is 15 (bits 1, 2, 4 and 8), which
        // passes every check below and syncs all eight pages.
        int mode;
        if (extras != null) {
            mode = extras.getInt("extra_mode", 15);
        } else {
            mode = 15;
        }


        // Contact-us needs both bit 1 and bit 4. For example, mode 5 runs only contact-us and the
        // home page: 5&2=0, 5&3=1, 5&7=5, 5&9=1, 5&6=4 and 5&10=0 all fail their masks.
        if ((mode & 1) == 1 && (mode & 5) == 5) {
            syncContactUs();
        }

        if ((mode & 2) == 2) {
            syncCity();
        }

        // Gallery needs bits 1 and 2, so mode 3 runs city and gallery, while mode 2 runs city
        // alone.
        if ((mode & 3) == 3) {
            syncGallery();
        }

        if ((mode & 4) == 4) {
            syncHomePage();
        }

        // Colour needs bits 1, 2 and 4. Mode 7 runs every page except version and compare list,
        // because 7&9=1 and 7&10=2.
        if ((mode & 7) == 7) {
            syncColor();
        }

        // Version needs bits 1 and 8, and compare list needs bits 2 and 8. Mode 8 alone therefore
        // starts no request at all.
        if ((mode & 9) == 9) {
            syncVersion();
        }

        if ((mode & 6) == 6) {
            syncSpecs();
        }

        if ((mode & 10) == 10) {
            syncCompareList();
        }

    }

    /**
     * Requests the car comparison list with the body {"method":"getCompareList"} and stores the
     * reply under "getCompareList".
     */
    private void syncCompareList() throws Exception {

        JSONObject compareListObj = new JSONObject();
        compareListObj.put("method", "getCompareList");

        ApiRequests.requestCarComparison("ameo", "getCompareList", compareListObj, new Callback<CarComparisonApiModel>() {
            @Override
            public void success(CarComparisonApiModel carComparisonApiModel, Response response) {

                handleComparison(carComparisonApiModel, response);
            }

            public void handleComparison(CarComparisonApiModel carComparisonApiModel, Response response) {
                // Only a reply with status "T" changes anything; any other status is silently
                // dropped.
                if ("T".equals(carComparisonApiModel.getStatus())) {

                    // Gson serializes the parsed model again, so the saved page holds only the
                    // fields that the model class maps, not the raw response body.
                    compareListJson = gson.toJson(carComparisonApiModel);
                    savePage("getCompareList", compareListJson);
                    // The page is written to the store before the in-memory cache is updated.
                    SyncDataCache.setComparison(carComparisonApiModel);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request is only logged; the previously stored page and the cache stay
                // as they were.
                Logger.logError("VWAmeoSyncAdapter", "failed in get360Data resoponse error " + error.getMessage());


            }
        });

    }

    /**
     * Fetches the variant colours with method "getVersion" and stores them under that same key,
     * which hasCachedData treats as the variant-colour page.
     */
    private void syncVersion() throws Exception {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "getVersion");

        ApiRequests.requestVariantsColor("ameo", "getVersion", jsonObject, new Callback<VariantColorsApiModel>() {
            @Override
            public void success(VariantColorsApiModel variantColorsApiModel, Response response) {

                handleVersion(variantColorsApiModel, response);
            }

            public void handleVersion(VariantColorsApiModel variantColorsApiModel, Response response) {
                Logger.logInfo("jdoe", "variantColorsApiModel: " + variantColorsApiModel);
                // A non-"T" status leaves both the stored page and SyncDataCache unchanged.
                if ("T".equals(variantColorsApiModel.getStatus())) {

                    versionJson = gson.toJson(variantColorsApiModel);
                    savePage("getVersion", versionJson);
                    SyncDataCache.setVariantColors(variantColorsApiModel);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError("VWAmeoSyncAdapter", "failed in getVariantColorData resoponse error " + error.getMessage());


            }
        });
    }

    /**
     * Fetches the contact-us page with method "contactUs" and stores it under the key "contactUs".
     */
    private void syncContactUs() throws Exception {

        Logger.logInfo("atar", "sync start  for page " + "Contactus");

        JSONObject contactUsObj = new JSONObject();
        contactUsObj.put("method", "contactUs");

        ApiRequests.requestContactUs("ameo", "contactUs", contactUsObj, new Callback<ContactUsApiModel>() {

            @Override
            public void success(ContactUsApiModel contactUsApiModel, Response response) {
                handleContactUs(contactUsApiModel, response);

            }

            public void handleContactUs(ContactUsApiModel contactUsApiModel, Response response) {

                // The status must equal "T" exactly; "t" or a null status counts as no success.
                boolean success = "T".equals(contactUsApiModel.getStatus());
                if (success) {
                    Logger.logError("VWAmeoSyncAdapter", "SyncAdapter ....contactUsModel received");

                    contactUsJson = gson.toJson(contactUsApiModel);
                    savePage("contactUs", contactUsJson);
                    SyncDataCache.setContactUs(contactUsApiModel);


                }

            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError("VWAmeoSyncAdapter", "failed in getContactUsData  resoponse error " + error.getMessage());
            }
        });

    }

    /**
     * Fetches the gallery with method "getGallery"; on success it updates the store and
     * SyncDataCache.
     */
    private void syncGallery() throws Exception {

        JSONObject getGalleryDataObj = new JSONObject();
        getGalleryDataObj.put("method", "getGallery");

        ApiRequests.requestGallery("ameo", "getGallery", getGalleryDataObj, new Callback<GalleryApiModel>() {
            @Override
            public void success(GalleryApiModel galleryApiModel, Response response) {
                handleGallery(galleryApiModel, response);

            }

            public void handleGallery(GalleryApiModel galleryApiModel, Response response) {

                boolean success = "T".equals(galleryApiModel.getStatus());
                if (success) {
                    Logger.logError("VWAmeoSyncAdapter", "SyncAdapter ....galleryApiModel received");

                    galleryJson = gson.toJson(galleryApiModel);
                    savePage("getGallery", galleryJson);
                    SyncDataCache.setGallery(galleryApiModel);


                }

            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError("VWAmeoSyncAdapter", "failed in getGalleryData  resoponse error " + error.getMessage());
            }
        });
    }

    /**
     * Fetches the home page with method "getHomePage" and stores the reply under that key.
     */
    private void syncHomePage() throws Exception {

        Logger.logInfo("atar", "sync start  for page " + "HomePage");

        JSONObject homePageObj = new JSONObject();
        homePageObj.put("method", "getHomePage");

        ApiRequests.requestHomePageData("ameo", "getHomePage", homePageObj, new Callback<HomePageApiModel>() {
            @Override
            public void success(HomePageApiModel landingApiModel, Response response) {
                handleHomePage(landingApiModel, response);
            }

            public void handleHomePage(HomePageApiModel landingApiModel, Response response) {

                boolean success = "T".equals(landingApiModel.getStatus());
                if (success) {
                    Logger.logError("VWAmeoSyncAdapter", "SyncAdapter ....landingApiModel received");

                    // The home page model is saved in its Gson form, just like the other pages.
                    homePageJson = gson.toJson(landingApiModel);
                    savePage("getHomePage", homePageJson);
                    SyncDataCache.setHomePage(landingApiModel);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError("VWAmeoSyncAdapter", "failed in getLandingData  resoponse error " + error.getMessage());
            }
        });

    }

    /**
     * Fetches the city list. This is the only request here that sends a "data" object, {"user_id":
     * id}, alongside "method".
     */
    private void syncCity() throws Exception {

        // Stays "" when no login is saved, so the request then carries an empty user_id.
        String userId = "";
        UserProfileModel savedUser = SessionStorage.getLoginData(ApplicationController.getInstance());
        if (savedUser != null) {
            userId = savedUser.getUserId();
        }

        JSONObject loginDataObj = new JSONObject();
        loginDataObj.put("method", "getCity");

        JSONObject cityJsonData = new JSONObject();
        cityJsonData.put("user_id", userId);
        loginDataObj.put("data", cityJsonData);


        ApiRequests.requestCityList("ameo", "getCity", loginDataObj, new Callback<CityApiModel>() {
            @Override
            public void success(CityApiModel cityListModels, Response response) {
                handleCity(cityListModels, response);

            }

            public void handleCity(CityApiModel cityListModels, Response response) {
                // Unlike the status check below, this log line runs for every successful HTTP
                // reply, whatever its status.
                Logger.logError("VWAmeoSyncAdapter", "SyncAdapter ....cityListModels received");

                if ("T".equals(cityListModels.getStatus())) {

                    cityJson = gson.toJson(cityListModels);
                    savePage("getCity", cityJson);
                    SyncDataCache.setCityList(cityListModels);

                }

            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError("VWAmeoSyncAdapter", "failed in makeCityRequest  resoponse error " + error.getMessage());
            }
        });
    }

    /**
     * Fetches the colour list with method "getColor" and stores it under "getColor".
     */
    private void syncColor() throws Exception {

        Logger.logInfo("atar", "sync start  for page " + "Color");

        JSONObject colorModelsObj = new JSONObject();
        colorModelsObj.put("method", "getColor");

        ApiRequests.requestColorData("ameo", "getColor", colorModelsObj, new Callback<ColorApiModel>() {
            @Override
            public void success(ColorApiModel colorApiModel, Response response) {
                handleColor(colorApiModel, response);
            }

            public void handleColor(ColorApiModel colorApiModel, Response response) {
                Logger.logError("VWAmeoSyncAdapter", "SyncAdapter ....colorApiModel received");

                boolean success = "T".equals(colorApiModel.getStatus());

                if (success) {

                    colorJson = gson.toJson(colorApiModel);
                    savePage("getColor", colorJson);
                    SyncDataCache.setColors(colorApiModel);

                }

            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError("VWAmeoSyncAdapter", "failed in cityListModels  resoponse error " + error.getMessage());
            }
        });

    }

    /**
     * Fetches version specifications with method "getVersionSpec" and stores them under that key.
     */
    private void syncSpecs() throws Exception {

        Logger.logInfo("atar", "sync start  for page " + "Specs");

        JSONObject specsObj = new JSONObject();
        specsObj.put("method", "getVersionSpec");
        ApiRequests.requestSpecs("ameo", "getVersionSpec", specsObj, new Callback<SpecsResponse>() {
            @Override
            public void success(SpecsResponse specsResponse, Response response) {
                handleSpecs(specsResponse, response);
            }

            public void handleSpecs(SpecsResponse specsResponse, Response response) {
                Logger.logError("VWAmeoSyncAdapter", "SyncAdapter ....Specs received");

                boolean success = "T".equals(specsResponse.getStatus());

                if (success) {

                    specsJson = gson.toJson(specsResponse);
                    // The store keeps the whole response, status included.
                    savePage("getVersionSpec", specsJson);
                    // Only the data part of the response goes to SyncDataCache, unlike the other
                    // pages, which hand over the whole model.
                    SyncDataCache.setSpecs(specsResponse.getData());

                }

            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError("VWAmeoSyncAdapter", "failed in Specs  resoponse error " + error.getMessage());
            }
        });

    }
}
