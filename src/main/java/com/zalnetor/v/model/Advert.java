/*
 * Gson fills advertList with AdvertItem records. The list starts empty, so a response without that
 * key leaves an empty list rather than null.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Advert {
    @SerializedName("advertList")
    ArrayList<AdvertItem> advertList=new ArrayList<>();

    public ArrayList<AdvertItem> getAdvertList() {
        return advertList;
    }

    public void setAdvertList(ArrayList<AdvertItem> advertList) {
        this.advertList = advertList;
    }
}
