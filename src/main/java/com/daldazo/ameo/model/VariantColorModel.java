/*
 * One color of a car variant: display name, color code and image reference, all as strings.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VariantColorModel implements Serializable {
    @SerializedName("name")
    private String colorName;
    /**
     * This class reads the key color_code, while ColorModel reads colors_code.
     */
    @SerializedName("color_code")
    private String colorCode;
    /**
     * The image key maps to colorImage, which getColorImage returns as received.
     */
    @SerializedName("image")
    private String colorImage;

    public String getColorName() {
        return colorName;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getColorImage() {
        return colorImage;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VariantColorModel{");
        sb.append("colorName='").append(colorName).append('\'');
        sb.append(", colorCode='").append(colorCode).append('\'');
        sb.append(", colorImage='").append(colorImage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
