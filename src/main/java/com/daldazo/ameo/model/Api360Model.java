/*
 * Gson target for a response whose data object holds two 360-degree hotspot sets, one interior and
 * one exterior. Each set is a Hotspot360Model with an image URL and hotspot items keyed by string.
 * The class extends OtpResponse and adds only this data field.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Api360Model extends OtpResponse {
    @SerializedName("data")
    private Api360Data data;

    public Api360Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "_360ApiModel{" +
                "ameo360uri=" + data +
                '}';
    }


    /**
     * Static nested, so instances exist without an enclosing Api360Model; either side stays null
     * when its key is missing from the JSON.
     */
    public static class Api360Data implements Serializable {

        @SerializedName("interior_360_hotspot")
        private Hotspot360Model interior360;
        @SerializedName("exterior_360_hotspot")
        private Hotspot360Model exterior360;

        public Hotspot360Model getInterior360() {
            return interior360;
        }

        public Hotspot360Model getExterior360() {
            return exterior360;
        }

        @Override
        public String toString() {
            return "_360ApiData{" +
                    "interior_360='" + interior360 + '\'' +
                    ", exterior_360='" + exterior360 + '\'' +
                    '}';
        }
    }
}
