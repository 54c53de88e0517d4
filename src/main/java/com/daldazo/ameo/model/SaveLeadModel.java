/*
 * Gson fills this response model from the JSON keys user_id, lead_id, otp_send and txn_id, on top
 * of the fields inherited from OtpResponse. Callers read the lead id and the OTP flag, and
 * toString prints all four fields.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

public class SaveLeadModel extends OtpResponse {

  @SerializedName("user_id")
  private String userId;

  @SerializedName("lead_id")
  private String leadId;

  /**
   * The JSON key is otp_send. Gson matches it exactly, so if the key is absent the flag keeps its
   * default of false.
   */
  @SerializedName("otp_send")
  private boolean otpSent;

  @SerializedName("txn_id")
  private String txnId;

  public boolean isOtpSent() {
    return otpSent;
  }

  public String getLeadId() {
    return leadId;
  }

  @Override public String toString() {
    final StringBuffer sb = new StringBuffer("SaveLeadModel{");
    sb.append("userId='").append(userId).append('\'');
    sb.append(", leadId='").append(leadId).append('\'');
    sb.append(", otpSent=").append(otpSent);
    sb.append(", txnId='").append(txnId).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
