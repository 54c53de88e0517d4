/*
 * Gson target for a dealer list response; the data array maps to DealerModel entries, which
 * getDealers exposes.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DealerApiModel extends OtpResponse {
    @SerializedName("data")
    private ArrayList<DealerModel> data;

    /**
     * Returns the stored list itself, or null when data is absent.
     */
    public ArrayList<DealerModel> getDealers() {
        return data;
    }

    @Override
    public String toString() {
        return "DealerApiModel{" +
                "dealerModel=" + data +
                '}';
    }
}
