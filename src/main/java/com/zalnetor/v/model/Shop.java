/*
 * Holds one shop record as read from JSON by Gson. Each field's @SerializedName gives its JSON
 * key, and each getter and setter pair only reads or replaces that one field, with no checks or
 * conversions. Every value, coordinates and codes included, is kept as a String. Each field starts
 * as the empty string, so a key missing from the JSON leaves "" rather than null when Gson builds
 * the object through the implicit no-argument constructor. Location data comes in three parallel
 * sets of fields, for city, region and country, each with an id, a geo id, names, codes and a type
 * id.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

/**
 * Fields have package access, so other classes in com.zalnetor.v.model can read or assign them
 * directly without the accessors below. No equals or hashCode is declared, so two shops with the
 * same shopId are still distinct objects for comparison and in hash collections.
 */
public class Shop  {

    @SerializedName("cityGeoNameLocal")
    String cityGeoNameLocal = "";
    @SerializedName("cityGeoId")
    String cityGeoId = "";
    @SerializedName("regionId")
    String regionId = "";
    /**
     * Longitude and latitude are text, so code needing numbers must parse them. The default empty
     * string makes Double.parseDouble throw NumberFormatException, so a missing coordinate has to
     * be checked for before parsing.
     */
    @SerializedName("longitude")
    String longitude = "";
    @SerializedName("mobileNumber")
    String mobileNumber = "";
    @SerializedName("regionGeoCodeNumeric")
    String regionGeoCodeNumeric = "";
    /**
     * The city, region and country WellKnownText fields are carried as plain strings; nothing in
     * this class parses or validates their content.
     */
    @SerializedName("regionWellKnownText")
    String regionWellKnownText = "";
    @SerializedName("regionGeoNameLocal")
    String regionGeoNameLocal = "";
    @SerializedName("cityGeoTypeEnumId")
    String cityGeoTypeEnumId = "";
    @SerializedName("regionGeoTypeEnumId")
    String regionGeoTypeEnumId = "";
    @SerializedName("regionGeoId")
    String regionGeoId = "";
    @SerializedName("countryWellKnownText")
    String countryWellKnownText = "";
    /**
     * shopId and externalId are separate fields with no link between them kept here; setting one
     * never updates the other.
     */
    @SerializedName("shopId")
    String shopId = "";
    @SerializedName("cityGeoName")
    String cityGeoName = "";
    @SerializedName("countryGeoName")
    String countryGeoName = "";
    @SerializedName("countryGeoNameLocal")
    String countryGeoNameLocal = "";
    /**
     * Each of the three levels has a GeoCodeAlpha2, a GeoCodeAlpha3 and a GeoCodeNumeric field.
     * The numeric one is also a String, so a quoted value such as "004" keeps its leading zeros.
     */
    @SerializedName("regionGeoCodeAlpha3")
    String regionGeoCodeAlpha3 = "";
    @SerializedName("regionGeoCodeAlpha2")
    String regionGeoCodeAlpha2 = "";
    /**
     * The address is a single free-form string; city, region and country are not derived from it,
     * and it is not rebuilt from them.
     */
    @SerializedName("address")
    String address = "";
    @SerializedName("regionGeoName")
    String regionGeoName = "";
    @SerializedName("countryGeoId")
    String countryGeoId = "";
    @SerializedName("countryGeoTypeEnumId")
    String countryGeoTypeEnumId = "";
    @SerializedName("externalId")
    String externalId = "";
    @SerializedName("shopName")
    String shopName = "";
    @SerializedName("countryGeoCodeAlpha2")
    String countryGeoCodeAlpha2 = "";
    @SerializedName("cityId")
    String cityId = "";
    @SerializedName("cityGeoCodeAlpha3")
    String cityGeoCodeAlpha3 = "";
    @SerializedName("countryGeoCodeNumeric")
    String countryGeoCodeNumeric = "";
    @SerializedName("cityWellKnownText")
    String cityWellKnownText = "";
    @SerializedName("countryId")
    String countryId = "";
    @SerializedName("cityGeoCodeAlpha2")
    String cityGeoCodeAlpha2 = "";
    @SerializedName("cityGeoCodeNumeric")
    String cityGeoCodeNumeric = "";
    @SerializedName("latitude")
    String latitude = "";
    @SerializedName("countryGeoCodeAlpha3")
    String countryGeoCodeAlpha3 = "";

    /**
     * Accessors return the stored reference as is, which may be null if a setter was given null,
     * so the empty-string default is not guaranteed once setters have run.
     */
    public String getCityGeoNameLocal() {
        return cityGeoNameLocal;
    }

    /**
     * Setters store the argument without trimming, copying or null checks, and the stored value
     * replaces the old one for any later serialization.
     */
    public void setCityGeoNameLocal(String cityGeoNameLocal) {
        this.cityGeoNameLocal = cityGeoNameLocal;
    }

    public String getCityGeoId() {
        return cityGeoId;
    }

    public void setCityGeoId(String cityGeoId) {
        this.cityGeoId = cityGeoId;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Any string is accepted, including ones that are not numbers; no range check limits it.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getRegionGeoCodeNumeric() {
        return regionGeoCodeNumeric;
    }

    public void setRegionGeoCodeNumeric(String regionGeoCodeNumeric) {
        this.regionGeoCodeNumeric = regionGeoCodeNumeric;
    }

    public String getRegionWellKnownText() {
        return regionWellKnownText;
    }

    public void setRegionWellKnownText(String regionWellKnownText) {
        this.regionWellKnownText = regionWellKnownText;
    }

    public String getRegionGeoNameLocal() {
        return regionGeoNameLocal;
    }

    public void setRegionGeoNameLocal(String regionGeoNameLocal) {
        this.regionGeoNameLocal = regionGeoNameLocal;
    }

    public String getCityGeoTypeEnumId() {
        return cityGeoTypeEnumId;
    }

    public void setCityGeoTypeEnumId(String cityGeoTypeEnumId) {
        this.cityGeoTypeEnumId = cityGeoTypeEnumId;
    }

    public String getRegionGeoTypeEnumId() {
        return regionGeoTypeEnumId;
    }

    public void setRegionGeoTypeEnumId(String regionGeoTypeEnumId) {
        this.regionGeoTypeEnumId = regionGeoTypeEnumId;
    }

    public String getRegionGeoId() {
        return regionGeoId;
    }

    public void setRegionGeoId(String regionGeoId) {
        this.regionGeoId = regionGeoId;
    }

    public String getCountryWellKnownText() {
        return countryWellKnownText;
    }

    public void setCountryWellKnownText(String countryWellKnownText) {
        this.countryWellKnownText = countryWellKnownText;
    }

    /**
     * Returns the shop's id exactly as received; an id never set reads as the empty string.
     */
    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getCityGeoName() {
        return cityGeoName;
    }

    public void setCityGeoName(String cityGeoName) {
        this.cityGeoName = cityGeoName;
    }

    public String getCountryGeoName() {
        return countryGeoName;
    }

    public void setCountryGeoName(String countryGeoName) {
        this.countryGeoName = countryGeoName;
    }

    public String getCountryGeoNameLocal() {
        return countryGeoNameLocal;
    }

    public void setCountryGeoNameLocal(String countryGeoNameLocal) {
        this.countryGeoNameLocal = countryGeoNameLocal;
    }

    public String getRegionGeoCodeAlpha3() {
        return regionGeoCodeAlpha3;
    }

    public void setRegionGeoCodeAlpha3(String regionGeoCodeAlpha3) {
        this.regionGeoCodeAlpha3 = regionGeoCodeAlpha3;
    }

    public String getRegionGeoCodeAlpha2() {
        return regionGeoCodeAlpha2;
    }

    public void setRegionGeoCodeAlpha2(String regionGeoCodeAlpha2) {
        this.regionGeoCodeAlpha2 = regionGeoCodeAlpha2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegionGeoName() {
        return regionGeoName;
    }

    public void setRegionGeoName(String regionGeoName) {
        this.regionGeoName = regionGeoName;
    }

    public String getCountryGeoId() {
        return countryGeoId;
    }

    public void setCountryGeoId(String countryGeoId) {
        this.countryGeoId = countryGeoId;
    }

    public String getCountryGeoTypeEnumId() {
        return countryGeoTypeEnumId;
    }

    public void setCountryGeoTypeEnumId(String countryGeoTypeEnumId) {
        this.countryGeoTypeEnumId = countryGeoTypeEnumId;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCountryGeoCodeAlpha2() {
        return countryGeoCodeAlpha2;
    }

    public void setCountryGeoCodeAlpha2(String countryGeoCodeAlpha2) {
        this.countryGeoCodeAlpha2 = countryGeoCodeAlpha2;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityGeoCodeAlpha3() {
        return cityGeoCodeAlpha3;
    }

    public void setCityGeoCodeAlpha3(String cityGeoCodeAlpha3) {
        this.cityGeoCodeAlpha3 = cityGeoCodeAlpha3;
    }

    public String getCountryGeoCodeNumeric() {
        return countryGeoCodeNumeric;
    }

    public void setCountryGeoCodeNumeric(String countryGeoCodeNumeric) {
        this.countryGeoCodeNumeric = countryGeoCodeNumeric;
    }

    public String getCityWellKnownText() {
        return cityWellKnownText;
    }

    public void setCityWellKnownText(String cityWellKnownText) {
        this.cityWellKnownText = cityWellKnownText;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCityGeoCodeAlpha2() {
        return cityGeoCodeAlpha2;
    }

    public void setCityGeoCodeAlpha2(String cityGeoCodeAlpha2) {
        this.cityGeoCodeAlpha2 = cityGeoCodeAlpha2;
    }

    public String getCityGeoCodeNumeric() {
        return cityGeoCodeNumeric;
    }

    public void setCityGeoCodeNumeric(String cityGeoCodeNumeric) {
        this.cityGeoCodeNumeric = cityGeoCodeNumeric;
    }

    /**
     * Returns the raw latitude text. Pair it with getLongitude when both coordinates are needed,
     * as they are stored and set independently.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCountryGeoCodeAlpha3() {
        return countryGeoCodeAlpha3;
    }

    /**
     * The class ends without a toString, so logging a Shop prints only the default Object
     * representation.
     */
    public void setCountryGeoCodeAlpha3(String countryGeoCodeAlpha3) {
        this.countryGeoCodeAlpha3 = countryGeoCodeAlpha3;
    }
}
