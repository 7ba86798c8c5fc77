/*
 * Holds a user account record mapped from JSON by Gson, with one String field per key, each
 * defaulting to the empty string. The disabled, hasLoggedOut, resetPassword and
 * requirePasswordChange flags, the successiveFailedLogins count and the date and stamp fields are
 * all text, so any test against them is a string comparison. Every accessor pair reads or replaces
 * its own field with no checks or conversions.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

/**
 * Field access is package-level, so other classes in the same package can set values without the
 * setters. No equals or hashCode is declared.
 */
public class UserProfile {

    @SerializedName("resetPassword")
    String resetPassword = "";
    @SerializedName("userId")
    String userId = "";
    @SerializedName("passwordHint")
    String passwordHint = "";
    @SerializedName("locale")
    String locale = "";
    @SerializedName("username")
    String username = "";
    @SerializedName("emailAddress")
    String emailAddress = "";
    @SerializedName("profileImage")
    String profileImage = "";
    @SerializedName("userGroupId")
    String userGroupId = "";
    @SerializedName("disabledDateTime")
    String disabledDateTime = "";
    @SerializedName("mobileNumber")
    String mobileNumber = "";
    @SerializedName("hasLoggedOut")
    String hasLoggedOut = "";
    /**
     * disabled and disabledDateTime are independent fields; setting one never changes the other.
     */
    @SerializedName("disabled")
    String disabled = "";
    /**
     * The password-related fields (salt, hash type, set date, hint, current password) are plain
     * strings. Nothing here hashes, compares or clears them, and Gson writes any non-null value
     * back out when this object is serialized.
     */
    @SerializedName("passwordSalt")
    String passwordSalt = "";
    @SerializedName("passwordSetDate")
    String passwordSetDate = "";
    @SerializedName("lastUpdatedStamp")
    String lastUpdatedStamp = "";
    @SerializedName("displayName")
    String displayName = "";
    /**
     * The failed-login count is text, so callers wanting a number must parse it. The empty default
     * makes Integer.parseInt throw NumberFormatException.
     */
    @SerializedName("successiveFailedLogins")
    String successiveFailedLogins = "";
    @SerializedName("userFullName")
    String userFullName = "";
    @SerializedName("genderEnumId")
    String genderEnumId = "";
    @SerializedName("timeZone")
    String timeZone = "";
    @SerializedName("passwordHashType")
    String passwordHashType = "";
    @SerializedName("currentPassword")
    String currentPassword = "";
    @SerializedName("currencyUomId")
    String currencyUomId = "";
    @SerializedName("externalUserId")
    String externalUserId = "";
    @SerializedName("requirePasswordChange")
    String requirePasswordChange = "";
    /**
     * apiKey is declared last but its accessors come first. Field order in the class has no effect
     * on how Gson matches keys, which is done by name.
     */
    @SerializedName("apiKey")
    String apiKey="";

    /**
     * Returns the stored key as text, which stays the empty string until the JSON or the setter
     * supplies one.
     */
    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getResetPassword() {
        return resetPassword;
    }

    public void setResetPassword(String resetPassword) {
        this.resetPassword = resetPassword;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPasswordHint() {
        return passwordHint;
    }

    public void setPasswordHint(String passwordHint) {
        this.passwordHint = passwordHint;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }

    public String getDisabledDateTime() {
        return disabledDateTime;
    }

    public void setDisabledDateTime(String disabledDateTime) {
        this.disabledDateTime = disabledDateTime;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Returns the logout flag as received. A test such as "true".equals(getHasLoggedOut()) turns
     * it into a boolean and treats null and "" as false.
     */
    public String getHasLoggedOut() {
        return hasLoggedOut;
    }

    public void setHasLoggedOut(String hasLoggedOut) {
        this.hasLoggedOut = hasLoggedOut;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getPasswordSalt() {
        return passwordSalt;
    }

    public void setPasswordSalt(String passwordSalt) {
        this.passwordSalt = passwordSalt;
    }

    public String getPasswordSetDate() {
        return passwordSetDate;
    }

    public void setPasswordSetDate(String passwordSetDate) {
        this.passwordSetDate = passwordSetDate;
    }

    public String getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(String lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the raw count string. No increment or reset logic exists in this class, so any
     * change goes through the setter.
     */
    public String getSuccessiveFailedLogins() {
        return successiveFailedLogins;
    }

    public void setSuccessiveFailedLogins(String successiveFailedLogins) {
        this.successiveFailedLogins = successiveFailedLogins;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getGenderEnumId() {
        return genderEnumId;
    }

    public void setGenderEnumId(String genderEnumId) {
        this.genderEnumId = genderEnumId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getPasswordHashType() {
        return passwordHashType;
    }

    public void setPasswordHashType(String passwordHashType) {
        this.passwordHashType = passwordHashType;
    }

    /**
     * Returns whatever password text was last set or received, unchanged.
     */
    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getCurrencyUomId() {
        return currencyUomId;
    }

    public void setCurrencyUomId(String currencyUomId) {
        this.currencyUomId = currencyUomId;
    }

    public String getExternalUserId() {
        return externalUserId;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    /**
     * Returns the flag text. Like the other flags it is compared as a string, so "True" and "true"
     * differ under equals.
     */
    public String getRequirePasswordChange() {
        return requirePasswordChange;
    }

    /**
     * The class has no toString, so printing a profile shows only the default Object
     * representation rather than its field values.
     */
    public void setRequirePasswordChange(String requirePasswordChange) {
        this.requirePasswordChange = requirePasswordChange;
    }
}
