package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Holds a primary offering's name, ID and date strings together with seven lists of OfferList
 * records that Gson fills from separate JSON keys. Every list starts empty and every String starts
 * as "", so a response that leaves out a key gives an empty value instead of null. Each getter
 * returns the stored list itself, so changes a caller makes to it show up in this object. Setters
 * swap the reference outright.
 */
public class PrimaryOffer {

    @SerializedName("offeringName")
    String offeringName="";
    /**
     * The JSON key is expireDate while the field and its accessors use expiryDate. The annotation
     * keeps the two apart, so the key must stay as written.
     */
    @SerializedName("expireDate")
    String expiryDate="";
    @SerializedName("offeringId")
    String offeringId="";

    @SerializedName("effectiveDate")
    String effectiveDate="";

    /**
     * offerList and offeringList arrive under different keys but hold the same OfferList type.
     * They are kept apart here and never merged.
     */
    @SerializedName("offerList")
    ArrayList<OfferList> offerListArrayList=new ArrayList<>();

    @SerializedName("offeringList")
    ArrayList<OfferList> offeringListArrayList=new ArrayList<>();

    /**
     * The five lists from here on each come from their own JSON key. A response may carry any
     * subset of them, and the absent ones stay empty.
     */
    @SerializedName("onNetMinsOfferList")
    ArrayList<OfferList> onNetMinsOfferList=new ArrayList<>();

    @SerializedName("offNetMinsOfferList")
    ArrayList<OfferList> offNetMinsOfferList=new ArrayList<>();

    @SerializedName("gprsOfferList")
    ArrayList<OfferList> gprsOfferList=new ArrayList<>();

    @SerializedName("onNetSmsOfferList")
    ArrayList<OfferList> onNetSmsOfferList=new ArrayList<>();

    @SerializedName("offNetSmsOfferList")
    ArrayList<OfferList> offNetSmsOfferList=new ArrayList<>();


    public ArrayList<OfferList> getOnNetMinsOfferList() {
        return onNetMinsOfferList;
    }

    public void setOnNetMinsOfferList(ArrayList<OfferList> onNetMinsOfferList) {
        this.onNetMinsOfferList = onNetMinsOfferList;
    }

    public ArrayList<OfferList> getOffNetMinsOfferList() {
        return offNetMinsOfferList;
    }

    public void setOffNetMinsOfferList(ArrayList<OfferList> offNetMinsOfferList) {
        this.offNetMinsOfferList = offNetMinsOfferList;
    }

    public ArrayList<OfferList> getGprsOfferList() {
        return gprsOfferList;
    }

    public void setGprsOfferList(ArrayList<OfferList> gprsOfferList) {
        this.gprsOfferList = gprsOfferList;
    }

    public ArrayList<OfferList> getOnNetSmsOfferList() {
        return onNetSmsOfferList;
    }

    public void setOnNetSmsOfferList(ArrayList<OfferList> onNetSmsOfferList) {
        this.onNetSmsOfferList = onNetSmsOfferList;
    }

    public ArrayList<OfferList> getOffNetSmsOfferList() {
        return offNetSmsOfferList;
    }

    public void setOffNetSmsOfferList(ArrayList<OfferList> offNetSmsOfferList) {
        this.offNetSmsOfferList = offNetSmsOfferList;
    }

    public ArrayList<OfferList> getOfferingListArrayList() {
        return offeringListArrayList;
    }

    public void setOfferingListArrayList(ArrayList<OfferList> offeringListArrayList) {
        this.offeringListArrayList = offeringListArrayList;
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

    public ArrayList<OfferList> getOfferListArrayList() {
        return offerListArrayList;
    }

    public void setOfferListArrayList(ArrayList<OfferList> offerListArrayList) {
        this.offerListArrayList = offerListArrayList;
    }
}
