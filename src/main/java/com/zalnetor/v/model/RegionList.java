package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one geographic entry as Gson reads it: an ID, a type, names, code strings, a text field,
 * an update stamp and a selection flag. The String fields have no initial value, so any key
 * missing from the JSON leaves them null. Callers must check for null before using them.
 */
public class RegionList {
    @SerializedName("geoId")
    String geoId;
    /**
     * The only field with a default: a boxed Boolean that starts false. An explicit JSON null
     * still replaces it with null.
     */
    @SerializedName("selected")
    Boolean selected=false;
    @SerializedName("geoTypeEnumId")
    String geoTypeEnumId;
    @SerializedName("geoName")
    String geoName;
    @SerializedName("geoNameLocal")
    String geoNameLocal;
    @SerializedName("geoCodeAlpha2")
    String geoCodeAlpha2;
    @SerializedName("geoCodeAlpha3")
    String geoCodeAlpha3;
    @SerializedName("geoCodeNumeric")
    String geoCodeNumeric;
    @SerializedName("wellKnownText")
    String wellKnownText;
    @SerializedName("lastUpdatedStamp")
    String lastUpdatedStamp;

    /**
     * Returns the boxed value. Unboxing it in an if or a boolean assignment throws
     * NullPointerException once it holds null.
     */
    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getGeoId() {
        return geoId;
    }

    public void setGeoId(String geoId) {
        this.geoId = geoId;
    }

    public String getGeoTypeEnumId() {
        return geoTypeEnumId;
    }

    public void setGeoTypeEnumId(String geoTypeEnumId) {
        this.geoTypeEnumId = geoTypeEnumId;
    }

    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    public String getGeoNameLocal() {
        return geoNameLocal;
    }

    public void setGeoNameLocal(String geoNameLocal) {
        this.geoNameLocal = geoNameLocal;
    }

    public String getGeoCodeAlpha2() {
        return geoCodeAlpha2;
    }

    public void setGeoCodeAlpha2(String geoCodeAlpha2) {
        this.geoCodeAlpha2 = geoCodeAlpha2;
    }

    public String getGeoCodeAlpha3() {
        return geoCodeAlpha3;
    }

    public void setGeoCodeAlpha3(String geoCodeAlpha3) {
        this.geoCodeAlpha3 = geoCodeAlpha3;
    }

    public String getGeoCodeNumeric() {
        return geoCodeNumeric;
    }

    public void setGeoCodeNumeric(String geoCodeNumeric) {
        this.geoCodeNumeric = geoCodeNumeric;
    }

    public String getWellKnownText() {
        return wellKnownText;
    }

    public void setWellKnownText(String wellKnownText) {
        this.wellKnownText = wellKnownText;
    }

    public String getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(String lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }
}
