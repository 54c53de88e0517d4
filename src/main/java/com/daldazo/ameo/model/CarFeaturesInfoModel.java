/*
 * Describes one car for comparison: a name plus a map from feature key to FeatureDetails. Each
 * FeatureDetails holds a display name, an image URL and a spec value, all as strings. The map is
 * null when the features key is missing.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class CarFeaturesInfoModel implements Serializable {
    @SerializedName("name")
    private String name;
    /**
     * LinkedHashMap keeps entries in the order Gson reads them from the JSON object. Iterating
     * features therefore gives the server's order rather than hash order.
     */
    @SerializedName("features")
    private LinkedHashMap<String, FeatureDetails> features;

    public String getName() {
        return name;
    }

    public LinkedHashMap<String, FeatureDetails> getFeatures() {
        return features;
    }

    @Override
    public String toString() {
        return "CarFeaturesInfoModel{" +
                "carName='" + name + '\'' +
                ", featuresMap=" + features +
                '}';
    }

    /**
     * Inner, non-static class holding one feature's name, URL and spec value.
     */
    public class FeatureDetails implements Serializable {

        @SerializedName("name")
        private String name;
        @SerializedName("url")
        private String url;
        /**
         * spec_value arrives as a string and is returned unparsed by getSpecValue.
         */
        @SerializedName("spec_value")
        private String specValue;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getSpecValue() {
            return specValue;
        }

        @Override
        public String toString() {
            return "FeatureDetails{" +
                    "featureName='" + name + '\'' +
                    ", featureImageUrl='" + url + '\'' +
                    ", specValue='" + specValue + '\'' +
                    '}';
        }
    }
}
