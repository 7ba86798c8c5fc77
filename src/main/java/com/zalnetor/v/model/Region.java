/*
 * Holds two lists that Gson reads from regionList and cityList, both with RegionList as the
 * element type. Each starts empty, so a missing key leaves an empty list rather than null.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Region {
    @SerializedName("regionList")
    ArrayList<RegionList> regionLists=new ArrayList<>();
    @SerializedName("cityList")
    ArrayList<RegionList> cityList=new ArrayList<>();

    public ArrayList<RegionList> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<RegionList> cityList) {
        this.cityList = cityList;
    }

    public ArrayList<RegionList> getRegionLists() {
        return regionLists;
    }

    public void setRegionLists(ArrayList<RegionList> regionLists) {
        this.regionLists = regionLists;
    }
}
