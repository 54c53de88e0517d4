/*
 * Carries one SpecsModel under the JSON key data, alongside the fields inherited from OtpResponse.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

public class SpecsResponse extends OtpResponse {

  @SerializedName("data")
  private SpecsModel data;

  public SpecsModel getData() {
    return data;
  }
}
