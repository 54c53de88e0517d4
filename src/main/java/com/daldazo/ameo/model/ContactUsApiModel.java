/*
 * Gson target for the contact-us response; data maps to a single ContactUsApiData, or null when
 * absent.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

public class ContactUsApiModel extends OtpResponse {
    @SerializedName("data")
    private ContactUsApiData data;

    public ContactUsApiData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ContactUsApiModel{" +
                "data=" + data +
                '}';
    }
}
