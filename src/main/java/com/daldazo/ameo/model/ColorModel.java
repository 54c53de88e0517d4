/*
 * One color option from colordata: a code, a display value and two image URLs, all kept as
 * strings.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

public class ColorModel extends OtpResponse {
    /**
     * colors_code and colors_val are separate keys; getColorCode and getColorsValue return them
     * exactly as received.
     */
    @SerializedName("colors_code")
    private String colorCode;
    @SerializedName("colors_val")
    private String colorsValue;
    /**
     * image_url is the value returned by getImageUrl; color_image is a separate key stored below.
     */
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("color_image")
    private String colorImageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getColorsValue() {
        return colorsValue;
    }

    public String getColorCode() {
        return colorCode;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ColorModel{");
        sb.append("colorCode='").append(colorCode).append('\'');
        sb.append(", colorsValue='").append(colorsValue).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", colorImageUrl='").append(colorImageUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
