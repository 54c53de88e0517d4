/*
 * One home page item with image, title, subtitle and description strings. HomePageApiModel uses it
 * for both its landing-image list and its service list.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomePageApiData implements Serializable {
    /**
     * image_title holds the image reference that getImageTitle returns; toString labels it image.
     */
    @SerializedName("image_title")
    private String imageTitle;
    @SerializedName("title")
    private String title;
    @SerializedName("subtitle")
    private String subtitle;
    /**
     * description has a getter but is left out of toString.
     */
    @SerializedName("description")
    private String description;

    public String getImageTitle() {
        return imageTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String toString() {
        return "HomePageApiData{" +
                "image='" + imageTitle + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                '}';
    }

    public String getDescription() {
        return description;
    }
}
