/*
 * Wraps each backend call in a static method that turns a JSON object into a request body and
 * passes it, with a typed Retrofit callback, to one of two Retrofit interfaces created when the
 * class loads. Every method has the same four parameters: a type string, a method name, the JSON
 * payload and a callback. The interface is chosen by comparing two fixed string literals, which
 * differ, so each call goes through the live interface with only the method name and the body.
 * Results come back later through the callback, never as return values.
 */
package com.daldazo.ameo.retrofit;

import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.model.Api360Model;
import com.daldazo.ameo.model.BookingAmountApiModel;
import com.daldazo.ameo.model.CarComparisonApiModel;
import com.daldazo.ameo.model.CityApiModel;
import com.daldazo.ameo.model.ColorApiModel;
import com.daldazo.ameo.model.ContactUsApiModel;
import com.daldazo.ameo.model.DealerApiModel;
import com.daldazo.ameo.model.DealershipModel;
import com.daldazo.ameo.model.EmptyApiModel;
import com.daldazo.ameo.model.GalleryApiModel;
import com.daldazo.ameo.model.HomePageApiModel;
import com.daldazo.ameo.model.NewCustomerAddModel;
import com.daldazo.ameo.model.OtpResponse;
import com.daldazo.ameo.model.SaveLeadModel;
import com.daldazo.ameo.model.SpecsResponse;
import com.daldazo.ameo.model.VariantColorsApiModel;
import com.daldazo.ameo.model.VersionUpgradeModel;
import com.daldazo.ameo.model.pricing.VariantResponse;

import org.json.JSONObject;

import retrofit.Callback;

/**
 * ApiRequests are used to request responses from the different endpoints using the retrofit
 * request interfaces. The build environment decides whether the dev or the live interface is used.
 */

public class ApiRequests {
    /**
     * Created once, when the class loads, from its own createRestAdapter call and then shared by
     * every request method. Its methods take the method name, the body and the callback, but no
     * type string.
     */
    private static RequestInterface requestInterface = ApiClientFactory.createRestAdapter().create(RequestInterface.class);

    /**
     * Created the same way as the live interface. Its methods take the type string as an extra
     * first argument, ahead of the method name.
     */
    private static RequestInterfaceDev requestInterfaceDev = ApiClientFactory.createRestAdapter().create(RequestInterfaceDev.class);

    // retrofit request to load color data
    public static void requestColorData(String type, String method, JSONObject json,
                                        Callback<ColorApiModel> callback) {

        // Both sides are fixed literals that differ, so equals returns false and the else branch
        // runs. Every method repeats this check, so changing which interface is used means
        // changing the condition in each of them.
        if ("LIVE".equals("DEV")) {


            // The dev call passes type first and then method. Each call builds a new body from the
            // application instance and the caller's JSON.
            requestInterfaceDev
                    .getColorData(type, method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);


        } else {

            // On the live path type is dropped, and only method and the built body are sent.
            // Retrofit runs the call asynchronously and hands a ColorApiModel or a RetrofitError
            // to the callback.
            requestInterface
                    .getColorData(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }
    }

    /**
     * Loads home page data. On success the callback receives a HomePageApiModel, and the caller
     * gets nothing back from this method directly.
     */
    public static void requestHomePageData(String type, String method, JSONObject json,
                                           Callback<HomePageApiModel> callback) {

        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .getHomePageData(type, method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        } else {
            // The body is built before the interface method is called. Any exception thrown while
            // building it therefore reaches the caller of this method, not the callback.
            requestInterface
                    .getHomePageData(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }
    }

    // retrofit request to load contact us data
    public static void requestContactUs(String type, String method, JSONObject json,
                                        Callback<ContactUsApiModel> contactUsResponseCallback) {

        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .getContactUsData(type, method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            contactUsResponseCallback);
        } else {
            // Contact us data arrives as a ContactUsApiModel. DataSyncManager caches it and stores
            // it in SyncDataCache when its status is T.
            requestInterface
                    .getContactUsData(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            contactUsResponseCallback);
        }
    }

    /**
     * Sends a new customer record and reads the reply as a NewCustomerAddModel.
     */
    public static void requestNewCustomer(String type, String method, JSONObject json,
                                          Callback<NewCustomerAddModel> callback) {
        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .newCustomerRequest(type, method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        } else {
            requestInterface
                    .newCustomerRequest(method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }
    }

    // retrofit request to trigger an otp
    public static void requestOtp(String type, String method, JSONObject json,
                                  Callback<EmptyApiModel> callback) {

        // Triggering an OTP returns no payload of interest, so the callback is typed with
        // EmptyApiModel. Success only means that a response was received and parsed.
        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .getOTPRequest(type, method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        } else {
            requestInterface
                    .getOTPRequest(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }

    }

    // retrofit request to verify an otp
    public static void requestOtpVerified(String type, String method, JSONObject json,
                                          Callback<OtpResponse> callback) {

        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .getOTPVerified(type, method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        } else {
            // Verification is read into OtpResponse, the same type verifyBookingOtp uses, but
            // through a different interface method.
            requestInterface
                    .getOTPVerified(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }

    }

    // retrofit request to load variant and color data
    public static void requestVariantsColor(String type, String method, JSONObject json,
                                            Callback<VariantColorsApiModel> callback) {

        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .getVariantsColor(type, method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        } else {
            // Variant and colour data. DataSyncManager calls this with the method name getVersion.
            requestInterface
                    .getVariantsColor(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }

    }

    // retrofit request to load the booking amount
    public static void requestBookingAmount(String type, String method, JSONObject json,
                                            Callback<BookingAmountApiModel> callback) {

        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .getBookingAmount(type, method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        } else {
            // The json and method values are passed through without checks. What a null or empty
            // json produces depends on RequestParams.
            requestInterface
                    .getBookingAmount(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }

    }

    // retrofit request for booking otp
    public static void verifyBookingOtp(String type, String method, JSONObject json,
                                        Callback<OtpResponse> callback) {

        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .verifyBookingOTP(type, method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        } else {
            // Booking OTP verification goes through verifyBookingOTP, so its result comes from a
            // different endpoint than requestOtpVerified, even though both fill an OtpResponse.
            requestInterface
                    .verifyBookingOTP(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }
    }

    // retrofit request to save a lead
    public static void saveLead(String type, String method, JSONObject json,
                                Callback<SaveLeadModel> callback) {

        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .saveLead(type, method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        } else {
            // Saves a lead and reports the server's reply as a SaveLeadModel.
            requestInterface
                    .saveLead(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }
    }

    // retrofit request to load city info
    public static void requestCity(String type, String method, JSONObject json,
                                   Callback<CityApiModel> callback) {

        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .getCity(type, method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        } else {
            // This calls getCity on the interface, while requestCityList calls getCityList. Both
            // deliver a CityApiModel, so the callback type alone does not show which endpoint
            // answered.
            requestInterface
                    .getCity(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }

    }

    // retrofit request to load gallery data
    public static void requestGallery(String type, String method, JSONObject json,
                                      Callback<GalleryApiModel> callback) {
        // Always false.
        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .makeGalleryRequest(type, method,
                            new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        } else {
            // DataSyncManager receives the gallery through this call and caches it under the key
            // getGallery.
            requestInterface
                    .makeGalleryRequest(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }
    }

    // retrofit request to load the dealer list
    public static void requestDealersList(String type, String method, JSONObject jsonObject,
                                          Callback<DealerApiModel> callback) {

        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .getDealersList(type, method,
                            new RequestParams(ApplicationController.getInstance(), jsonObject).getRequestBody(),
                            callback);
        } else {
            // Same pattern as the other methods, except that the payload parameter is named
            // jsonObject.
            requestInterface
                    .getDealersList(method, new RequestParams(ApplicationController.getInstance(), jsonObject).getRequestBody(),
                            callback);
        }
    }

    // retrofit request for specifications
    public static void requestSpecs(String type, String method, JSONObject json,
                                    Callback<SpecsResponse> specsModelCallback) {

        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .getSpecsData(type, method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            specsModelCallback);
        } else {
            // The SpecsResponse wraps the specs data. DataSyncManager passes its getData() result
            // on to SyncDataCache.
            requestInterface
                    .getSpecsData(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            specsModelCallback);
        }

    }

    // retrofit request for 360 view info
    public static void request360Info(String type, String method, JSONObject json,
                                      Callback<Api360Model> callback) {

        // Always false.
        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .get360Info(type, method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        } else {
            // Delivers an Api360Model to the callback.
            requestInterface
                    .get360Info(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }
    }

    // retrofit request for dealerships in a city
    public static void requestDealershipsInCity(String type, String method, JSONObject json, Callback<DealershipModel> callback) {

        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .getDealershipsInCity(type, method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        } else {
            // Dealerships for a city, with the city chosen by whatever the caller put in the JSON
            // payload.
            requestInterface
                    .getDealershipsInCity(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                            callback);
        }
    }

    // retrofit request to load the city list
    public static void requestCityList(String type, String method, JSONObject jsonObject,
                                       Callback<CityApiModel> callback) {
        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .getCityList(type, method,
                            new RequestParams(ApplicationController.getInstance(), jsonObject)
                                    .getRequestBody(),
                            callback);
        } else {
            // DataSyncManager calls this with a payload that nests the user id under data.
            requestInterface
                    .getCityList(method, new RequestParams(ApplicationController.getInstance(), jsonObject)
                                    .getRequestBody(),
                            callback);
        }
    }

    // request check version update
    public static void requestVersionUpdate(String type, String method, JSONObject json, Callback<VersionUpgradeModel> versionUpgradeModelCallback) {
        if ("LIVE".equals("DEV")) {
            requestInterfaceDev.checkVersionUpdate(type, method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(), versionUpgradeModelCallback);
        } else {
            // The result of the version check arrives as a VersionUpgradeModel.
            requestInterface.checkVersionUpdate(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(), versionUpgradeModelCallback);
        }
    }

    // retrofit request for car comparison
    public static void requestCarComparison(String type, String method, JSONObject json, Callback<CarComparisonApiModel> callback) {
        if ("LIVE".equals("DEV")) {
            requestInterfaceDev
                    .getCarComparisonData(type, method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(), callback);
        } else {
            // Comparison data arrives as a CarComparisonApiModel. DataSyncManager caches it under
            // the key getCompareList.
            requestInterface
                    .getCarComparisonData(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(), callback);
        }
    }

    /**
     * Fetches static pricing and parses it into the pricing package's VariantResponse. It follows
     * the same pattern as the other request methods.
     */
    public static void requestPriceStatic(String type, String method, JSONObject json,
                                          Callback<VariantResponse> priceModelCallback) {

        if ("LIVE".equals("DEV")) {
            requestInterfaceDev.getPriceStaticData(type, method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                    priceModelCallback);
        } else {
            // The callback keeps the name priceModelCallback, but the model it receives is a
            // VariantResponse.
            requestInterface.getPriceStaticData(method, new RequestParams(ApplicationController.getInstance(), json).getRequestBody(),
                    priceModelCallback);
        }
    }
}
