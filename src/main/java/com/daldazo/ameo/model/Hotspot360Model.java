/*
 * One 360-degree view: a URL plus hotspot items keyed by string, each with an image and a
 * description.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class Hotspot360Model implements Serializable {

    @SerializedName("url")
    private String url;

    /**
     * HashMap does not keep the JSON order, so iterating items may not follow the order the server
     * sent.
     */
    @SerializedName("items")
    private HashMap<String, Hotspot360Item> items;


    public String getUrl() {
        return url;
    }

    public HashMap<String, Hotspot360Item> getItems() {
        return items;
    }



    /**
     * Inner, non-static class holding one hotspot's image and desc strings.
     */
    public class Hotspot360Item implements Serializable{
        @SerializedName("image")
        private String image;
        @SerializedName("desc")
        private String desc;

        public String getImage() {
            return image;
        }

        public String getDesc() {
            return desc;
        }
    }
}
