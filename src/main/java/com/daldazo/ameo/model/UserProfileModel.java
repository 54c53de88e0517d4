/*
 * Holds a user's profile in memory. It covers social login details, user and dealer ids, the
 * mobile number, the selected city, and login and OTP flags. Only the five social fields carry
 * SerializedName. Gson still writes the others under their Java field names, since by default it
 * includes every non-transient field.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

public class UserProfileModel implements Serializable {

    @SerializedName("loginSource")
    private String loginSource;
    @SerializedName("profileName")
    private String profileName;
    @SerializedName("profilePic")
    private String profilePic;
    @SerializedName("profileEmail")
    private String profileEmail;
    @SerializedName("socialId")
    private String socialId;
    /**
     * Set and read only through its accessors.
     */
    private String userType;
    /**
     * Both ids start as the string "0", so getUserId returns "0" rather than null until setUserId
     * runs. dealerId has no accessor and appears only in toString.
     */
    private String dealerId = "0", userId = "0";
    private String mobileNumber;
    /**
     * Both boolean flags start false until their setters run.
     */
    private boolean userLoggedIn;
    /**
     * Only setDeviceName writes it and only toString reads it.
     */
    private String deviceName;
    private String cityId;
    private String cityName;
    private boolean otpVerified;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    public void setUserLoggedIn(boolean userLoggedIn) {
        this.userLoggedIn = userLoggedIn;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
        this.loginSource.toUpperCase(Locale.ENGLISH);
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getProfileEmail() {
        return profileEmail;
    }

    public void setProfileEmail(String profileEmail) {
        this.profileEmail = profileEmail;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Replaces the "0" default; passing null makes getUserId return null.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCityId() {
        return cityId;
    }

    /**
     * cityId and cityName have separate setters, and nothing here keeps the two in step.
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isOtpVerified() {
        return otpVerified;
    }

    public void setOtpVerified(boolean otpVerified) {
        this.otpVerified = otpVerified;
    }

    /**
     * Prints every field except socialId; profilePic, deviceName and dealerId have no getters and
     * show only here.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("UserProfileModel{");
        sb.append("loginSource='").append(loginSource).append('\'');
        sb.append(", profileName='").append(profileName).append('\'');
        sb.append(", profilePic='").append(profilePic).append('\'');
        sb.append(", profileEmail='").append(profileEmail).append('\'');
        sb.append(", userType='").append(userType).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", dealerId=").append(dealerId);
        sb.append(", mobileNumber='").append(mobileNumber).append('\'');
        sb.append(", userLoggedIn=").append(userLoggedIn);
        sb.append(", deviceName='").append(deviceName).append('\'');
        sb.append(", cityId='").append(cityId).append('\'');
        sb.append(", cityName='").append(cityName).append('\'');
        sb.append(", otpVerified=").append(otpVerified);
        sb.append('}');
        return sb.toString();
    }
}
