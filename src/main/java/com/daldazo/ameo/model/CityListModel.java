/*
 * One city entry from the city list. It holds an id, a name, state fields, a booking flag and a
 * type, all as strings. Only the id and the name can be read through getters.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

public class CityListModel extends BaseModel {

    /**
     * Has no SerializedName and no setter, so it stays 0 unless the JSON has a key spelled listId;
     * toString prints it under the label id.
     */
    private int listId;

    @SerializedName("city_id")
    private String cityId;

    @SerializedName("cityname")
    private String cityName;

    @SerializedName("state_name")
    private String stateName;

    @SerializedName("state_code")
    private String stateCode;

    /**
     * is_booking arrives as a string flag, not a boolean, and like the state fields it appears
     * only in toString.
     */
    @SerializedName("is_booking")
    private String isBooking;

    @SerializedName("type")
    private String type;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    @Override
    public String toString() {
        return "CityListModel{" +
                "id=" + listId +
                ", city_Id='" + cityId + '\'' +
                ", city_Name='" + cityName + '\'' +
                ", state_name='" + stateName + '\'' +
                ", state_code='" + stateCode + '\'' +
                ", is_booking='" + isBooking + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
