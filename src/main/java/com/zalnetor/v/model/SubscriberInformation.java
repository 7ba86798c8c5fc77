/*
 * Carries subscriber details from JSON through Gson, with every field, flags and dates included,
 * kept as a String that defaults to the empty string. Every accessor reads or replaces its field
 * directly, except getIsPrepaid, which reports "true" whenever the hybrid flag is set. The prepaid
 * answer therefore depends on both isHybrid and isPrepaid.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

public class SubscriberInformation {

    @SerializedName("subscriberId")
    String subscriberId = "";
    @SerializedName("subscriberStatus")
    String subscriberStatus = "";
    @SerializedName("subscriberType")
    String subscriberType = "";
    @SerializedName("networkType")
    String networkType = "";
    @SerializedName("effectiveDate")
    String effectiveDate = "";
    @SerializedName("expireDate")
    String expireDate = "";
    /**
     * This is the raw prepaid value. Gson reads and writes this field directly, so serialized
     * output shows what was received, not the hybrid-adjusted answer from getIsPrepaid.
     */
    @SerializedName("isPrepaid")
    String isPrepaid = "";
    @SerializedName("isPostpaid")
    String isPostpaid = "";
    @SerializedName("isHybrid")
    String isHybrid = "";
    @SerializedName("isActive")
    String isActive = "";


    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getSubscriberStatus() {
        return subscriberStatus;
    }

    public void setSubscriberStatus(String subscriberStatus) {
        this.subscriberStatus = subscriberStatus;
    }

    public String getSubscriberType() {
        return subscriberType;
    }

    public void setSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * For example, an isHybrid of " true " trims to "true" and returns "true" even if isPrepaid is
     * "false". An isHybrid of "TRUE" or null fails the case-sensitive test and returns isPrepaid
     * unchanged.
     */
    public String getIsPrepaid() {

        // Hybrid subscribers are reported as prepaid
        if(isHybrid != null && isHybrid.trim().equals("true"))
            return "true";

        return isPrepaid;
    }

    public void setIsPrepaid(String isPrepaid) {
        this.isPrepaid = isPrepaid;
    }

    public String getIsPostpaid() {
        return isPostpaid;
    }

    public void setIsPostpaid(String isPostpaid) {
        this.isPostpaid = isPostpaid;
    }

    /**
     * Returns the raw hybrid flag. Code in this package that reads isPrepaid directly skips the
     * hybrid rule that getIsPrepaid applies.
     */
    public String getIsHybrid() {
        return isHybrid;
    }

    public void setIsHybrid(String isHybrid) {
        this.isHybrid = isHybrid;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
