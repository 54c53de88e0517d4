/*
 * Contact details from the contact-us response. Each kind is a list of strings, so several emails,
 * phones, addresses or websites can come back.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactUsApiData {

    /**
     * Each list is null when its key is absent from the JSON.
     */
    @SerializedName("email")
    private List<String> email;
    @SerializedName("phone")
    private List<String> phone;
    @SerializedName("address")
    private List<String> address;


    public List<String> getEmail() {
        return email;
    }

    public List<String> getPhone() {
        return phone;
    }

    /**
     * Returns the public website field declared below, the same list object.
     */
    public List<String> getWebsite() {
        return website;
    }

    @SerializedName("website")
    public List<String> website;


    @Override
    public String toString() {
        return "ContactUsApiData{" +
                "email=" + email +
                ", phone=" + phone +
                ", address=" + address +
                ", website=" + website +
                '}';
    }
}
