/*
 * Gson target for a city list response; the data array maps to cities, each a CityListModel.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CityApiModel extends OtpResponse {
    @SerializedName("data")
    private ArrayList<CityListModel> cities;

    /**
     * Returns the stored list itself, or null when data is absent.
     */
    public ArrayList<CityListModel> getCities() {
        return cities;
    }


    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("CityApiModel{");
        sb.append("cities=").append(cities);
        sb.append('}');
        return sb.toString();
    }
}
