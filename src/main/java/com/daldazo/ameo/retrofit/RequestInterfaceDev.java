/*
 * Declares the same calls with the same response models as RequestInterface, but every URL has an
 * extra leading segment filled by the make argument, giving /api/{make}/{method}. One interface
 * can therefore address any path prefix chosen at call time. Arguments are positional: make comes
 * before method, then the JSON form field "serviceData", then the Callback. As with
 * RequestInterface, implementations come from a RestAdapter and run asynchronously.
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

public interface RequestInterfaceDev {

    /**
     * With make "ameo" and method "getCity", this posts to /api/ameo/getCity, the same URL
     * RequestInterface.getCity reaches when given only "getCity".
     */
    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getCity(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<CityApiModel> callback);

    /**
     * Swapping make and method still compiles, since both are strings, but posts to a different
     * path.
     */
    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getCityList(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<CityApiModel> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getColorData(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<ColorApiModel> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getSpecsData(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<SpecsResponse> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getCarComparisonData(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<CarComparisonApiModel> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getHomePageData(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<HomePageApiModel> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getContactUsData(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<ContactUsApiModel> callback);

    /**
     * Like RequestInterface.getPriceStaticData, the reply is parsed into the pricing
     * VariantResponse.
     */
    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getPriceStaticData(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<VariantResponse> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void saveLead(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<SaveLeadModel> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getVariantsColor(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<VariantColorsApiModel> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void get360Info(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<Api360Model> callback);

    /**
     * The parameter is named serviceData here and jsonData in RequestInterface, but both send the
     * same form field.
     */
    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void makeGalleryRequest(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<GalleryApiModel> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getDealershipsInCity(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<DealershipModel> callback);

    /**
     * Requesting an OTP maps its reply to EmptyApiModel; getOTPVerified and verifyBookingOTP both
     * parse OtpResponse.
     */
    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getOTPRequest(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<EmptyApiModel> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getOTPVerified(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<OtpResponse> callback);

    /**
     * Path values are URL-encoded by Retrofit, so a make or method containing a slash is sent
     * escaped rather than as extra segments.
     */
    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void checkVersionUpdate(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<VersionUpgradeModel> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getDealersList(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<DealerApiModel> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void getBookingAmount(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<BookingAmountApiModel> callback);

    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void verifyBookingOTP(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<OtpResponse> callback);

    /**
     * The interface keeps no state between requests, so make must be passed again on every call.
     */
    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void newCustomerRequest(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<NewCustomerAddModel> callback);

    /**
     * The Object callback gets the untyped result of the default Gson converter, as in
     * RequestInterface.checkUserLoggedin.
     */
    @FormUrlEncoded
    @POST("/api/{make}/{method}")
    void checkUserLoggedin(@Path("make") String make, @Path("method") String method, @Field("serviceData") String serviceData, Callback<Object> callback);
}
