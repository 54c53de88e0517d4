/*
 * One gallery category: its name and the ImageModel entries it contains.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GalleryModel extends OtpResponse {
    @SerializedName("images")
    private ArrayList<ImageModel> images;

    @SerializedName("category")
    private String category;

    /**
     * Returns the stored list itself, or null when images is absent.
     */
    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public String getCategory() {
        return category;
    }
    @Override
    public String toString() {
        return "GalleryModel{" +
                "images=" + images +
                ", category=" + category +
                '}';
    }

}
