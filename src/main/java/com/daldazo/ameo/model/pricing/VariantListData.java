/*
 * Holds the list of PriceStaticVariant rows plus a disclaimer string. Gson fills both from the
 * data object of a VariantResponse.
 */
package com.daldazo.ameo.model.pricing;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VariantListData implements Serializable{

   /**
    * The key must match the server's JSON spelling character for character. Otherwise Gson leaves
    * the list null.
    */
   @SerializedName("varient_list_static_data")
  private ArrayList<PriceStaticVariant> variantList;

   @SerializedName("disclaimer_text")
  private String disclaimerText;

    public ArrayList<PriceStaticVariant> getVariantList() {
        return variantList;
    }

    public String getDisclaimerText() {return disclaimerText;    }

}
