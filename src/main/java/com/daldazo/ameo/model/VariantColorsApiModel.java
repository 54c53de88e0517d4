/*
 * Gson target for a variants response. data gives VariantModel entries with their colors, next to
 * the lead_source and dealer_payment_mod string lists.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VariantColorsApiModel extends OtpResponse {
    @SerializedName("lead_source")
    private ArrayList<String> leadSource;

    public ArrayList<String> getLeadSource() {
        return leadSource;
    }

    /**
     * Each list is null when its key is missing; toString prints only variants.
     */
    @SerializedName("dealer_payment_mod")
    private ArrayList<String> dealerPaymentModes;

    public ArrayList<String> getDealerPaymentModes() {
        return dealerPaymentModes;
    }

    public ArrayList<VariantModel> getVariants() {
        return variants;
    }

    @SerializedName("data")
    private ArrayList<VariantModel> variants;


    @Override
    public String toString() {
        return "VariantColorsApiModel{" +
                "variants=" + variants +
                '}';
    }


}
