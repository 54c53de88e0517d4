package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every API reply. The server answers with status "T" on success and "F" on failure; a
 * failure carries its reason in "message" (some replies name it "error" instead).
 * Serializable through BaseModel because some replies, such as GalleryModel, travel in bundles.
 */
public class OtpResponse extends BaseModel {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("error")
    private String error;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The reason of a failed reply: the "error" field when the server sent one, otherwise the
     * "message" field.
     */
    public String getErrorMessage() {
        if (error != null && !error.isEmpty()) {
            return error;
        }
        return message;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("OtpResponse{");
        sb.append("status='").append(status).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append(", error='").append(error).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
