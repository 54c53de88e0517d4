/*
 * One car variant: its version id and name plus its list of VariantColorModel colors.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VariantModel implements Serializable {
    @SerializedName("versionid")
    private String versionId;
    @SerializedName("versionname")
    private String versionName;

    @SerializedName("color")
    private ArrayList<VariantColorModel> colors;

    /**
     * Only the color list has a getter, and it returns null when color is absent; the id and name
     * appear only in toString.
     */
    public ArrayList<VariantColorModel> getColors() {
        return colors;
    }

    @Override
    public String toString() {
        return "Variant{" +
                "versionId='" + versionId + '\'' +
                ", versionName='" + versionName + '\'' +
                ", colors=" + colors +
                '}';
    }
}
