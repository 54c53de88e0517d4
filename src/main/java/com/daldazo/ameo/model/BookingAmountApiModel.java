/*
 * Gson target for a response that carries a pre-booking amount under the key Prebookingamount.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

public class BookingAmountApiModel extends OtpResponse {
    @SerializedName("Prebookingamount")
    private String bookingAmount;

    /**
     * Returns the text exactly as sent, unparsed, or null when the key was absent.
     */
    public String getBookingAmount() {
        return bookingAmount;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BookingAmountApiModel{");
        sb.append("bookingAmount='").append(bookingAmount).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
