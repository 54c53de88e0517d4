/*
 * Gson fills this model of a vehicle spec sheet: a list of variant names, a header image URL and
 * categories. Each category holds features, and each feature maps string keys to string values.
 * Every nested class implements Serializable, because Java serialization of a SpecsModel walks the
 * whole tree and would throw NotSerializableException at any member that does not.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SpecsModel implements Serializable {

  @SerializedName("variants")
  private ArrayList<String> variants;

  public ArrayList<String> getVariants() {
    return variants;
  }

  @SerializedName("categories") private ArrayList<Category> categories;

  public ArrayList<Category> getCategories() {
    return categories;
  }

  public String getHeaderImageUrl() {
    return headerImageUrl;
  }

  /**
   * The field is declared after its getter, which changes nothing for Gson. It is filled from the
   * JSON key header_url.
   */
  @SerializedName("header_url") private String headerImageUrl;

  @Override public String toString() {
    return "SpecsModel{" +
        "variants=" + variants +
        ", categories=" + categories +
        ", headerImageUrl='" + headerImageUrl + '\'' +
        '}';
  }

  public static class Feature implements Serializable {

    @SerializedName("featureName") private String featureName;
    /**
     * This field is read from the JSON key value as an object of string keys to string values. A
     * differently shaped value makes Gson fail the whole parse.
     */
    @SerializedName("value") private HashMap<String, String> featureAvailability;

    public String getFeatureName() {
      return featureName;
    }

    public HashMap<String, String> getFeatureAvailability() {
      return featureAvailability;
    }

    @Override public String toString() {
      return "Feature{" +
          "featureName='" + featureName + '\'' +
          ", featureAvailability=" + featureAvailability +
          '}';
    }
  }

  public static class Category implements Serializable {

    @SerializedName("categoryName") private String categoryName;
    @SerializedName("features") private ArrayList<Feature> features;

    public String getCategoryName() {
      return categoryName;
    }

    public ArrayList<Feature> getFeatures() {
      return features;
    }

    @Override public String toString() {
      return "Category{" +
          "categoryName='" + categoryName + '\'' +
          ", features=" + features +
          '}';
    }
  }
}
