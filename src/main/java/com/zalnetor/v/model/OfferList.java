/*
 * Holds one offer record as Gson reads it: identifiers, texts, image names, flags, offering
 * details, price and category. Every field is a String that starts empty, so keys absent from the
 * JSON leave "" rather than null. Getters and setters pass values through unchanged. The one
 * exception is getValue, which parses price into a double on each call.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

public class OfferList {
    @SerializedName("offerId")
    String offerId="";
    @SerializedName("title")
    String title="";
    @SerializedName("body")
    String body="";
    @SerializedName("coverImage")
    String coverImage="";
    @SerializedName("activationCode")
    String activationCode="";
    /**
     * Kept as a String, so the JSON value arrives as text, not as a boolean. Callers must compare
     * the text themselves.
     */
    @SerializedName("disabled")
    String disabled="";
    @SerializedName("lastUpdatedStamp")
    String lastUpdatedStamp="";
    @SerializedName("offeringName")
    String offeringName="";
    /**
     * Gson reads this from the key expireDate. The annotation, not the field name expiryDate,
     * decides the mapping, so the field can be renamed while the key must stay.
     */
    @SerializedName("expireDate")
    String expiryDate="";
    @SerializedName("offeringId")
    String offeringId="";
    @SerializedName("effectiveDate")
    String effectiveDate="";
    public String getPurchasable() {
        return purchasable;
    }

    public void setPurchasable(String purchasable) {
        this.purchasable = purchasable;
    }

    /**
     * Like disabled, this flag is stored as text and is never turned into a boolean here.
     */
    @SerializedName("purchasable")
    String purchasable="";
    @SerializedName("externalId")
    String externalId="";

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @SerializedName("subtitle")
    String subtitle="";
    @SerializedName("subscriberTypeEnumId")
    String subscriberTypeEnumId="";
    @SerializedName("externalTitle")
    String externalTitle="";
    @SerializedName("detailImage")
    String detailImage="";

    public String getPurchaseSeq() {
        return purchaseSeq;
    }

    public void setPurchaseSeq(String purchaseSeq) {
        this.purchaseSeq = purchaseSeq;
    }

    @SerializedName("purchaseSeq")
    String purchaseSeq="";

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @SerializedName("categoryId")
    String categoryId="";

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Parses price on each call. For example, "12.50" gives 12.5 and " 7 " gives 7.0 because
     * surrounding spaces are trimmed. The default "" or any non-numeric text throws
     * NumberFormatException, and a null price throws NullPointerException.
     */
    public double getValue() {
        return Double.parseDouble(price);
    }

    /**
     * The price stays a String so that getPrice returns the JSON text unchanged. Only getValue
     * converts it.
     */
    @SerializedName("price")
    String price="";

    public String getDetailImage() {
        return detailImage;
    }

    public void setDetailImage(String detailImage) {
        this.detailImage = detailImage;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getSubscriberTypeEnumId() {
        return subscriberTypeEnumId;
    }

    public void setSubscriberTypeEnumId(String subscriberTypeEnumId) {
        this.subscriberTypeEnumId = subscriberTypeEnumId;
    }

    public String getExternalTitle() {
        return externalTitle;
    }

    public void setExternalTitle(String externalTitle) {
        this.externalTitle = externalTitle;
    }

    public String getOfferingName() {
        return offeringName;
    }

    public void setOfferingName(String offeringName) {
        this.offeringName = offeringName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getOfferingId() {
        return offeringId;
    }

    public void setOfferingId(String offeringId) {
        this.offeringId = offeringId;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(String lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }
}
