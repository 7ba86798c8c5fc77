package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

/**
 * An element of advertList. fromDate, toDate and advertImage stay null when absent: callers test
 * the dates for null, and an image-less advert needs a null URL.
 */
public class AdvertItem {
    @SerializedName("fromDate")
    String fromDate;
    @SerializedName("toDate")
    String toDate;
    @SerializedName("title")
    String title="";
    @SerializedName("subtitle")
    String subtitle="";
    @SerializedName("advertImage")
    String advertImage;
    @SerializedName("tapUrl")
    String tapUrl="";

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAdvertImage() {
        return advertImage;
    }

    public String getTapUrl() {
        return tapUrl;
    }
}
