/*
 * Refreshes the app's offline copies of backend data. syncByType chooses data sets by an integer
 * code, and each chosen sync method builds a JSON payload whose method field names the endpoint,
 * then sends it through ApiRequests with the type ameo. Requests are started one after another
 * without waiting, so responses may arrive in any order. A response with status T is serialised
 * with Gson, written to the offline database under the request's method name and published to
 * SyncDataCache. Failures are only logged, except for specs, which also tell SyncDataCache that
 * nothing arrived.
 */
package com.daldazo.ameo.syncadapter;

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

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;

public class DataSyncManager {
    /**
     * Log tag shared by every callback below.
     */
    private static String tag = "DataSyncManager";
    /**
     * One shared Gson instance serialises every model before it is cached.
     */
    private static Gson gson = new Gson();

    // type 0 syncs everything, any other type syncs only the matching data set
    public static void syncByType(final int type) throws Exception {
        // The codes are 1 city list, 2 gallery, 3 home page, 4 contact us, 5 specs, 6 colours, 7
        // variant colours and 8 comparison. For example, type 5 passes only the specs check, and a
        // code outside 0 to 8 matches nothing and syncs nothing. The checks run in a fixed order
        // that is not numeric order.
        if (type == 0 || type == 4) {
            // If building a payload throws, the exception leaves syncByType, and the data sets
            // checked after that point are never requested.
            syncContactUs();
        }
        if (type == 0 || type == 1) {
            syncCityList();
        }
        if (type == 0 || type == 2) {
            syncGallery();
        }
        if (type == 0 || type == 3) {
            syncHomePage();
        }
        if (type == 0 || type == 6) {
            syncColors();
        }
        if (type == 0 || type == 7) {
            syncVariantColors();
        }
        if (type == 0 || type == 5) {
            syncSpecs();
        }
        if (type == 0 || type == 8) {
            syncComparison();
        }
    }

    /**
     * Inserts when the database returns an empty result for the key and updates otherwise. The
     * first sync of getColor therefore inserts, and later syncs update the stored JSON.
     */
    private static void saveToCache(final String type, final String data) {
        OfflineDbHelper dbHelper = ApplicationController.getOfflineDb();
        if (dbHelper.getJsonData(type).isEmpty()) {
            dbHelper.insertJsonData(type, data);
        } else {
            dbHelper.updateJsonData(type, data);
        }
    }

    private static void syncContactUs() throws Exception {
        //region parameters
        JSONObject requestJson = new JSONObject();
        // The contact us payload holds only the method name; no user data is sent.
        requestJson.put("method", "contactUs");
        //endregion

        ApiRequests.requestContactUs("ameo", "contactUs", requestJson, new Callback<ContactUsApiModel>() {
            @Override
            public void success(ContactUsApiModel model, retrofit.client.Response response) {
                // success only forwards to the handler. The handler is a plain method on the
                // anonymous callback, so Retrofit never calls it directly.
                handleContactUs(model, response);
            }

            public void handleContactUs(ContactUsApiModel model, retrofit.client.Response response) {
                // Any status other than T is dropped without a trace: nothing is cached, published
                // or logged, so the previously cached data stays in place.
                if ("T".equals(model.getStatus())) {

                    Logger.logError(tag, "SyncAdapter ....contactUsModel received");

                    // save to cache
                    saveToCache("contactUs", gson.toJson(model));

                    // update callers
                    SyncDataCache.setContactUs(model);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError(tag, "failed in getContactUsData response error " + error.getMessage());
            }
        });
    }

    private static void syncCityList() throws Exception {
        String userId;
        UserProfileModel profile = SessionStorage.getLoginData(ApplicationController.getInstance());
        // When there is no login profile the user id is empty, so the city list is still requested
        // for users who are not signed in.
        userId = null != profile ? profile.getUserId() : "";
        //region parameters
        JSONObject requestJson = new JSONObject();
        requestJson.put("method", "getCity");

        // The user id is nested under data, which gives the payload the shape {method: getCity,
        // data: {user_id: ...}}.
        JSONObject jsonData = new JSONObject();
        jsonData.put("user_id", userId);
        requestJson.put("data", jsonData);
        //endregion

        ApiRequests.requestCityList("ameo", "getCity", requestJson, new Callback<CityApiModel>() {
            @Override
            public void success(CityApiModel model, retrofit.client.Response response) {
                handleCityList(model, response);
            }

            public void handleCityList(CityApiModel model, retrofit.client.Response response) {
                // The cache key getCity matches the request's method name, as it does in every
                // sync method here.
                if ("T".equals(model.getStatus())) {

                    Logger.logError(tag, "SyncAdapter ....cityListModels received");

                    // save to cache
                    saveToCache("getCity", gson.toJson(model));

                    // update callers
                    SyncDataCache.setCityList(model);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError(tag, "failed in makeCityRequest response error " + error.getMessage());
            }
        });
    }

    private static void syncGallery() throws Exception {
        //region parameters
        JSONObject requestJson = new JSONObject();
        requestJson.put("method", "getGallery");
        //endregion

        ApiRequests.requestGallery("ameo", "getGallery", requestJson, new Callback<GalleryApiModel>() {
            @Override
            public void success(GalleryApiModel model, retrofit.client.Response response) {
                handleGallery(model, response);
            }

            public void handleGallery(GalleryApiModel model, retrofit.client.Response response) {
                // Only status T updates the cache; a failure keeps the previously stored gallery.
                if ("T".equals(model.getStatus())) {

                    Logger.logError(tag, "SyncAdapter ....galleryApiModel received");

                    // save to cache
                    saveToCache("getGallery", gson.toJson(model));

                    // update callers
                    SyncDataCache.setGallery(model);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError(tag, "failed in getGalleryData response error " + error.getMessage());
            }
        });
    }

    private static void syncHomePage() throws Exception {
        //region parameters
        JSONObject requestJson = new JSONObject();
        requestJson.put("method", "getHomePage");
        //endregion

        ApiRequests.requestHomePageData("ameo", "getHomePage", requestJson, new Callback<HomePageApiModel>() {
            @Override
            public void success(HomePageApiModel model, retrofit.client.Response response) {
                handleHomePage(model, response);
            }

            public void handleHomePage(HomePageApiModel model, retrofit.client.Response response) {
                // When the status is T, the home page model replaces both its cache entry and the
                // copy in SyncDataCache.
                if ("T".equals(model.getStatus())) {

                    Logger.logError(tag, "SyncAdapter ....landingApiModel received");

                    // save to cache
                    saveToCache("getHomePage", gson.toJson(model));

                    // update callers
                    SyncDataCache.setHomePage(model);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError(tag, "failed in getLandingData response error " + error.getMessage());
            }
        });
    }

    private static void syncColors() throws Exception {
        //region parameters
        JSONObject requestJson = new JSONObject();
        requestJson.put("method", "getColor");
        //endregion

        ApiRequests.requestColorData("ameo", "getColor", requestJson, new Callback<ColorApiModel>() {
            @Override
            public void success(ColorApiModel model, retrofit.client.Response response) {
                handleColors(model, response);
            }

            public void handleColors(ColorApiModel model, retrofit.client.Response response) {
                // Colour data is cached and published only when the status is T.
                if ("T".equals(model.getStatus())) {
                    Logger.logError(tag, "SyncAdapter ....colorApiModel received");

                    // save to cache
                    saveToCache("getColor", gson.toJson(model));

                    // update callers
                    SyncDataCache.setColors(model);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError(tag, "failed in cityListModels response error " + error.getMessage());
            }
        });
    }

    private static void syncVariantColors() throws Exception {
        //region parameters
        JSONObject requestJson = new JSONObject();
        // Variant colour data is requested with the method name getVersion, which is also its
        // cache key.
        requestJson.put("method", "getVersion");
        //endregion

        ApiRequests.requestVariantsColor("ameo", "getVersion", requestJson, new Callback<VariantColorsApiModel>() {
            @Override
            public void success(VariantColorsApiModel model, retrofit.client.Response response) {
                handleVariantColors(model, response);
            }

            public void handleVariantColors(VariantColorsApiModel model, retrofit.client.Response response) {
                if ("T".equals(model.getStatus())) {
                    // Unlike the other handlers, this success path logs at debug level and
                    // includes the model's string form.
                    Logger.logDebug(tag, "variantColorsApiModel: " + model);

                    // save to cache
                    saveToCache("getVersion", gson.toJson(model));

                    // update callers
                    SyncDataCache.setVariantColors(model);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError(tag, "failed in getVariantColorData response error " + error.getMessage());
            }
        });
    }

    private static void syncSpecs() throws Exception {
        //region parameters
        JSONObject requestJson = new JSONObject();
        requestJson.put("method", "getVersionSpec");
        //endregion

        ApiRequests.requestSpecs("ameo", "getVersionSpec", requestJson, new Callback<SpecsResponse>() {
            @Override
            public void success(SpecsResponse model, retrofit.client.Response response) {
                handleSpecs(model, response);
            }

            public void handleSpecs(SpecsResponse model, retrofit.client.Response response) {
                if ("T".equals(model.getStatus())) {
                    Logger.logDebug(tag, "SyncAdapter ....Specs received");

                    // The getVersionSpec flag is set in SessionStorage before the cache write, so
                    // it is already true even if that write throws.
                    SessionStorage.saveBoolean(ApplicationController.getInstance(), "getVersionSpec", true);

                    // save to cache
                    saveToCache("getVersionSpec", gson.toJson(model));

                    // update callers
                    SyncDataCache.setSpecs(model.getData());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Passing null keeps any specs SyncDataCache already holds, but it disables paging
                // on a registered specification screen; see setSpecs.
                SyncDataCache.setSpecs(null);

                Logger.logError(tag, "failed in Specs response error " + error.getMessage());
            }
        });
    }

    private static void syncComparison() throws Exception {
        //region parameters
        JSONObject requestJson = new JSONObject();
        // Comparison data is requested as getCompareList and cached under that same key.
        requestJson.put("method", "getCompareList");
        //endregion

        ApiRequests.requestCarComparison("ameo", "getCompareList", requestJson, new Callback<CarComparisonApiModel>() {
            @Override
            public void success(CarComparisonApiModel model, retrofit.client.Response response) {
                handleComparison(model, response);
            }

            public void handleComparison(CarComparisonApiModel model, retrofit.client.Response response) {
                if ("T".equals(model.getStatus())) {
                    Logger.logError(tag, "SyncAdapter ....Comparison data received");

                    // save to cache
                    saveToCache("getCompareList", gson.toJson(model));

                    // update callers
                    SyncDataCache.setComparison(model);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logError(tag, "failed in Comparison response error " + error.getMessage());
            }
        });
    }
}
