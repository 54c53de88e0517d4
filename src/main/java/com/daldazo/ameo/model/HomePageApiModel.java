/*
 * Gson target holding two lists of HomePageApiData: landing_image entries and service_data_html
 * entries.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomePageApiModel extends OtpResponse {
    @SerializedName("landing_image")
    private ArrayList<HomePageApiData> landingImages;

    /**
     * Uses the same item type as the landing list, and is left out of toString, which prints only
     * landingImages.
     */
    @SerializedName("service_data_html")
    private ArrayList<HomePageApiData> serviceDataHtml;

    public ArrayList<HomePageApiData> getLandingImages() {
        return landingImages;
    }

    @Override
    public String toString() {
        return "HomePageApiModel{" +
                "homePageApiDatas=" + landingImages +
                '}';
    }

    public ArrayList<HomePageApiData> getServiceDataHtml() {
        return serviceDataHtml;
    }
}
