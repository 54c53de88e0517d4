/*
 * Gson fills one row of static price data: a variant suffix, a variant name, and a price for each
 * of two cities. The getters return the raw strings and toString prints all four.
 */
package com.daldazo.ameo.model.pricing;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PriceStaticVariant implements Serializable {

    @SerializedName("variant_suffix")
    private String variantSuffix;

    @SerializedName("variant_name")
    private String variantName;

    /**
     * Prices are kept as strings exactly as the server sends them. Any formatting, currency text
     * or empty value passes through unchanged, so callers must parse a price before comparing or
     * doing arithmetic on it.
     */
    @SerializedName("delhi_price")
    private String delhiPrice;

    @SerializedName("mumbai_price")
    private String mumbaiPrice;

    public String getVariantSuffix() {
        return variantSuffix;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getDelhiPrice() {
        return delhiPrice;
    }

    public String getMumbaiPrice() {
        return mumbaiPrice;
    }

    @Override
    public String toString() {
        return "PriceStaticVariantList{" +
                "variantSuffix='" + variantSuffix + '\'' +
                ", variant_name='" + variantName + '\'' +
                ", delhi_price='" + delhiPrice + '\'' +
                ", mumbai_price='" + mumbaiPrice + '\'' +
                '}';
    }
}
