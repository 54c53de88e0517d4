/*
 * Gson target with two GalleryModel lists, gallery and adventure; only gallery has a getter.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GalleryApiModel extends OtpResponse {

    @SerializedName("gallery")
    private ArrayList<GalleryModel> gallery;

    @SerializedName("adventure")
    private ArrayList<GalleryModel> adventure;


    public ArrayList<GalleryModel> getGallery() {
        return gallery;
    }

    @Override
    public String toString() {
        // A null list prints as an empty string rather than the word null.
        return "GalleryApiModel{" +
                "model=" + ((gallery!=null)?gallery.toString():"") +
                "adventure=" + ((adventure!=null)?adventure.toString():"") +
                '}';
    }
}
