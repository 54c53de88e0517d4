package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every API reply. The server answers with status "T" on success and "F" on failure; a
 * failure carries its reason in "message".
 * Serializable through BaseModel because some replies, such as GalleryModel, travel in bundles.
 */
public class OtpResponse extends BaseModel {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The reason of a failed reply.
     */
    public String getErrorMessage() {
        // Reads the same field as getMessage. Gson leaves it null when the reply has no "message".
        return message;
    }

    @Override
    public String toString() {
        // A null field is printed as null.
        final StringBuffer sb = new StringBuffer("OtpResponse{");
        sb.append("status='").append(status).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
