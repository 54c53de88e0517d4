/*
 * Wraps VariantListData under the JSON key data, in addition to the fields inherited from
 * OtpResponse.
 */
package com.daldazo.ameo.model.pricing;

import com.google.gson.annotations.SerializedName;
import com.daldazo.ameo.model.OtpResponse;

public class VariantResponse extends OtpResponse{

  @SerializedName("data")
  private VariantListData data;

  public VariantListData getData() {
    return data;
  }
}
