/*
 * One gallery media entry. It holds an image URL, a thumbnail, a 360 value, a description and
 * video fields, plus a like count and like flag, all as strings.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageModel implements Serializable {

    /**
     * count and is_like are strings with no getters, so they appear only in toString.
     */
    @SerializedName("count")
    private String count;
    @SerializedName("is_like")
    private String isLike;

    @SerializedName("url")
    private String url;
    @SerializedName("image_id")
    private String imageId;
    @SerializedName("thumb_url")
    private String thumbUrl;
    /**
     * The JSON key starts with a digit, which is not a legal Java identifier, so SerializedName
     * maps it to degree360.
     */
    @SerializedName("360degree")
    private String degree360;
    @SerializedName("description")
    private String description;

    /**
     * Video fields sit beside the image fields on the same object; an entry may fill one set and
     * leave the other null.
     */
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("video_thumb_url")
    private String videoThumbUrl;
    @SerializedName("video_id")
    private String videoId;

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoThumbUrl() {
        return videoThumbUrl;
    }

    /**
     * Labels differ from field names; for example, description prints as title and url prints as
     * imageurl.
     */
    @Override
    public String toString() {
        return "ImageModel{" +
                "count='" + count + '\'' +
                ", is_like='" + isLike + '\'' +
                ", imageurl='" + url + '\'' +
                ", image_id='" + imageId + '\'' +
                ", thumbnail='" + thumbUrl + '\'' +
                ", m360degree='" + degree360 + '\'' +
                ", title='" + description + '\'' +
                ", video_url='" + videoUrl + '\'' +
                ", video_thumb_url='" + videoThumbUrl + '\'' +
                ", video_id='" + videoId + '\'' +
                '}';
    }
}
