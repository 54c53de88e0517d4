/*
 * Gson target for a customer-add response, holding the new user's id and user type as strings.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

public class NewCustomerAddModel extends OtpResponse {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_type")
    private String userType;

    /**
     * Only the id is exposed, and it is null if user_id is absent; userType has no getter.
     */
    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("NewCustomerAddModel{");
        sb.append("userId='").append(userId).append('\'');
        sb.append(", userType='").append(userType).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
