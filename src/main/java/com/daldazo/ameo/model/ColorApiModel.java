/*
 * Gson target whose colordata array maps to a list of ColorModel entries. The list is null if the
 * key is missing.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ColorApiModel extends OtpResponse {

    @SerializedName("colordata")
    private ArrayList<ColorModel> colorData;

    public ArrayList<ColorModel> getColorData() {
        return colorData;
    }

    @Override
    public String toString() {
        return "ColorApiModel{" +
                "colordata=" + colorData +
                '}';
    }
}
