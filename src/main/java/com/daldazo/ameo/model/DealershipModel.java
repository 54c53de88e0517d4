/*
 * Gson target for a dealership list: the data array becomes Dealership objects. Each holds a
 * dealer's id, name, address, contact numbers, city, locality and coordinates as strings. Only the
 * id and the name have getters; the other fields appear only in toString.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DealershipModel extends OtpResponse {
    @SerializedName("data")
    private ArrayList<Dealership> dealerships;

    public ArrayList<Dealership> getDealerships() {
        return dealerships;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DealershipModel{");
        sb.append("dealerships=").append(dealerships);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Static nested, so instances exist without a DealershipModel. Every field is null when its
     * key is missing from the JSON.
     */
    public static class Dealership implements Serializable {
        @SerializedName("dealerid")
        private String dealerId;
        @SerializedName("dealername")
        private String dealerName;
        @SerializedName("address")
        private String address;
        /**
         * The mobile and three phone keys are independent, so any of the four may be null while
         * others are set.
         */
        @SerializedName("dealer_mobile")
        private String dealerMobile;
        /**
         * dealer_pincode maps to dealerPin and is kept as text.
         */
        @SerializedName("dealer_pincode")
        private String dealerPin;
        @SerializedName("dealer_email")
        private String dealerEmail;
        @SerializedName("city_name")
        private String cityName;
        @SerializedName("locality")
        private String locality;
        @SerializedName("dealer_phone1")
        private String dealerPhone1;
        @SerializedName("dealer_phone2")
        private String dealerPhone2;
        @SerializedName("dealer_phone3")
        private String dealerPhone3;
        @SerializedName("dealer_contactperson")
        private String contactPerson;
        @SerializedName("cardekho_ref_id")
        private String cardekhoRefId;
        /**
         * city_id is the same key CityListModel uses for its cityId field.
         */
        @SerializedName("city_id")
        private String cityId;
        /**
         * Latitude and longitude stay strings; numeric use needs parsing that copes with null or
         * empty values.
         */
        @SerializedName("latitude")
        private String latitude;
        @SerializedName("longitude")
        private String longitude;

        public String getDealerId() {
            return dealerId;
        }

        public String getDealerName() {
            return dealerName;
        }


        /**
         * Prints all sixteen fields, including those without getters, so a log line shows the
         * whole record.
         */
        @Override
        public String toString() {
            return "Dealership{" +
                    "dealerId='" + dealerId + '\'' +
                    ", dealerName='" + dealerName + '\'' +
                    ", address='" + address + '\'' +
                    ", dealerMobile='" + dealerMobile + '\'' +
                    ", dealerPin='" + dealerPin + '\'' +
                    ", dealerEmail='" + dealerEmail + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", locality='" + locality + '\'' +
                    ", dealerPhone1='" + dealerPhone1 + '\'' +
                    ", dealerPhone2='" + dealerPhone2 + '\'' +
                    ", dealerPhone3='" + dealerPhone3 + '\'' +
                    ", dealerContactPerson='" + contactPerson + '\'' +
                    ", cardekhoRefId='" + cardekhoRefId + '\'' +
                    ", cityId='" + cityId + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", longitude='" + longitude + '\'' +
                    '}';
        }

    }


}
