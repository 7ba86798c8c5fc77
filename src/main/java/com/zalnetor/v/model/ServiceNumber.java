/*
 * Holds the list that Gson reads from serviceNumberList, whose elements are ServiceNumberList
 * records. The list starts empty, so a missing key gives an empty list instead of null.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceNumber {
    @SerializedName("serviceNumberList")
    ArrayList<ServiceNumberList> serviceNumberList=new ArrayList<>();

    public ArrayList<ServiceNumberList> getServiceNumberList() {
        return serviceNumberList;
    }

    public void setServiceNumberList(ArrayList<ServiceNumberList> serviceNumberList) {
        this.serviceNumberList = serviceNumberList;
    }
}
