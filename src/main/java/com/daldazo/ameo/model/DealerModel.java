/*
 * One dealer record, holding user fields and dealer fields, all as strings. Getters exist only for
 * the dealer's name, address, phone, mobile, email and coordinates. The user fields are set only
 * by Gson.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

public class DealerModel extends OtpResponse {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("dealer_id")
    private String dealerId;
    /**
     * The JSON key is the camelCase cityId, unlike the snake_case keys around it, so the payload
     * must use exactly that spelling.
     */
    @SerializedName("cityId")
    private String cityId;

    @SerializedName("dealername")
    private String dealerName;
    @SerializedName("address")
    private String address;
    /**
     * dealer_phone1 and dealer_mobile are separate keys with separate getters; either may be null
     * on its own.
     */
    @SerializedName("dealer_phone1")
    private String dealerPhone1;

    @SerializedName("dealer_mobile")
    private String dealerMobile;
    @SerializedName("dealer_email")
    private String dealerEmail;

    /**
     * Coordinates are kept as strings. Any numeric use needs a parse that handles null or
     * non-numeric text.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;


    @Override
    public String toString() {
        return "DealerModel{" +
                "dealerid='" + userId + '\'' +
                ", dealername='" + name + '\'' +
                ", address='" + email + '\'' +
                ", dealer_phone1='" + mobile + '\'' +
                ", dealer_phone2='" + userType + '\'' +
                ", dealer_phone3='" + dealerId + '\'' +
                ", dealer_mobile='" + cityId + '\'' +
                '}';
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getAddress() {
        return address;
    }

    public String getDealerPhone1() {
        return dealerPhone1;
    }

    public String getDealerMobile() {
        return dealerMobile;
    }

    public String getDealerEmail() {
        return dealerEmail;
    }
}
