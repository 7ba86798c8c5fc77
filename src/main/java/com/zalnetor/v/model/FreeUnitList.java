/*
 * Holds one free-unit entry as Gson reads it: type and measure-unit codes with their names,
 * initial and unused amounts, and an offering's name, ID and date strings. Every String field
 * starts empty and both amounts start at 0, so keys missing from the JSON leave those defaults
 * rather than null. Getters and setters read and replace each field without checks.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

public class FreeUnitList {
    @SerializedName("freeUnitType")
    String freeUnitType="";
    @SerializedName("freeUnitTypeName")
    String freeUnitTypeName="";
    @SerializedName("measureUnit")
    String measureUnit="";
    @SerializedName("measureUnitName")
    String measureUnitName="";
    /**
     * Both amounts are doubles, so a JSON number such as 1024.5 keeps its fraction. A missing key
     * leaves 0.
     */
    @SerializedName("totalInitialAmount")
    double totalInitialAmount=0;
    @SerializedName("totalUnusedAmount")
    double totalUnusedAmount=0;

    public String getOfferingName() {
        return offeringName;
    }

    public void setOfferingName(String offeringName) {
        this.offeringName = offeringName;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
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

    /**
     * Gson matches on the annotation, not on the field's name or its place in the class, so these
     * four fields map just like the ones declared above the getters. The dates stay as raw
     * strings; nothing here parses them.
     */
    @SerializedName("offeringName")

    String offeringName="";
    @SerializedName("expireDate")
    String expireDate="";
    @SerializedName("offeringId")
    String offeringId="";
    @SerializedName("effectiveDate")
    String effectiveDate="";

    public String getFreeUnitType() {
        return freeUnitType;
    }

    public void setFreeUnitType(String freeUnitType) {
        this.freeUnitType = freeUnitType;
    }

    public String getFreeUnitTypeName() {
        return freeUnitTypeName;
    }

    public void setFreeUnitTypeName(String freeUnitTypeName) {
        this.freeUnitTypeName = freeUnitTypeName;
    }

    public String getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(String measureUnit) {
        this.measureUnit = measureUnit;
    }

    public String getMeasureUnitName() {
        return measureUnitName;
    }

    public void setMeasureUnitName(String measureUnitName) {
        this.measureUnitName = measureUnitName;
    }

    public double getTotalInitialAmount() {
        return totalInitialAmount;
    }

    public void setTotalInitialAmount(double totalInitialAmount) {
        this.totalInitialAmount = totalInitialAmount;
    }

    public double getTotalUnusedAmount() {
        return totalUnusedAmount;
    }

    public void setTotalUnusedAmount(double totalUnusedAmount) {
        this.totalUnusedAmount = totalUnusedAmount;
    }
}
