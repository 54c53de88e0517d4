/*
 * Declares the API calls as asynchronous Retrofit form posts to /api/ameo/{method}. Each takes the
 * server method name for the path, a JSON string sent as the single form field "serviceData", and
 * a Callback that receives the response parsed into the named model type. Implementations come
 * from RestAdapter.create on an adapter such as the one ApiClientFactory builds, so every call
 * shares its endpoint, timeouts and error handler.
 */
package com.daldazo.ameo.retrofit;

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
import com.daldazo.ameo.model.VersionUpgradeModel;
import com.daldazo.ameo.model.Api360Model;
import com.daldazo.ameo.model.VariantColorsApiModel;
import com.daldazo.ameo.model.pricing.VariantResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Retrofit 1 runs void methods that take a Callback on its own executor and, on Android, delivers
 * success or failure on the main thread.
 */
public interface RequestInterface {

    /**
     * The URL is decided by the method argument, not by the Java method name; for example method
     * "getCity" posts to /api/ameo/getCity, and getCity and getCityList differ only in name.
     */
    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getCity(@Path("method") String method, @Field("serviceData") String jsonData, Callback<CityApiModel> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getCityList(@Path("method") String method, @Field("serviceData") String jsonData, Callback<CityApiModel> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getColorData(@Path("method") String method, @Field("serviceData") String jsonData, Callback<ColorApiModel> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getSpecsData(@Path("method") String method, @Field("serviceData") String jsonData, Callback<SpecsResponse> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getCarComparisonData(@Path("method") String method, @Field("serviceData") String jsonData, Callback<CarComparisonApiModel> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getHomePageData(@Path("method") String method, @Field("serviceData") String jsonData, Callback<HomePageApiModel> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getContactUsData(@Path("method") String method, @Field("serviceData") String jsonData, Callback<ContactUsApiModel> callback);

    /**
     * The response is parsed into VariantResponse from the pricing model package, unlike the other
     * calls whose models sit in the main model package.
     */
    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getPriceStaticData(@Path("method") String method, @Field("serviceData") String jsonData, Callback<VariantResponse> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void saveLead(@Path("method") String method, @Field("serviceData") String jsonData, Callback<SaveLeadModel> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getVariantsColor(@Path("method") String method, @Field("serviceData") String jsonData, Callback<VariantColorsApiModel> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void get360Info(@Path("method") String method, @Field("serviceData") String jsonData, Callback<Api360Model> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void makeGalleryRequest(@Path("method") String method, @Field("serviceData") String jsonData, Callback<GalleryApiModel> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getDealershipsInCity(@Path("method") String method, @Field("serviceData") String jsonData, Callback<DealershipModel> callback);

    /**
     * Sending an OTP and verifying it are two calls: this one's response maps to EmptyApiModel,
     * while getOTPVerified returns OtpResponse.
     */
    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getOTPRequest(@Path("method") String method, @Field("serviceData") String jsonData, Callback<EmptyApiModel> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getOTPVerified(@Path("method") String method, @Field("serviceData") String jsonData, Callback<OtpResponse> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void checkVersionUpdate(@Path("method") String method, @Field("serviceData") String jsonData, Callback<VersionUpgradeModel> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getDealersList(@Path("method") String method, @Field("serviceData") String jsonData, Callback<DealerApiModel> callback);

    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void getBookingAmount(@Path("method") String method, @Field("serviceData") String jsonData, Callback<BookingAmountApiModel> callback);

    /**
     * Booking OTP checks reuse OtpResponse, the same model as getOTPVerified.
     */
    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void verifyBookingOTP(@Path("method") String method, @Field("serviceData") String jsonData, Callback<OtpResponse> callback);

    /**
     * Form encoding escapes the serviceData JSON, so callers pass it as plain text.
     */
    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void newCustomerRequest(@Path("method") String method, @Field("serviceData") String jsonData, Callback<NewCustomerAddModel> callback);

    /**
     * With Object as the type, the default Gson converter yields plain maps, lists, strings,
     * numbers or booleans rather than a model.
     */
    @FormUrlEncoded
    @POST("/api/ameo/{method}")
    void checkUserLoggedin(@Path("method") String method, @Field("serviceData") String jsonData, Callback<Object> callback);
}
